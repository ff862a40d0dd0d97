// Part of the stand-in server: the console. It runs one line at a time (typed, piped from a file, or sent by a test)
// and turns each into what a server does for that action: the events a real client's action fires, then the change
// unless a handler cancelled it. What players and the console are sent is printed by the players themselves
// ("[Alice] text") and by ConsoleOut. The lines are listed in the README ("Start").
package org.bukkit.craftbukkit.v1_12_R1.console;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutOpenSignEditor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.craftbukkit.v1_12_R1.ConsoleOut;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftMobs;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Runs console lines one at a time: blank lines and # lines do nothing, stop, wait and tick act on
 * the calling thread, and every other line goes through server.runSync. "Name: action" acts as
 * that online player: say goes to chat, and other actions fire the events a client would cause,
 * then apply the change unless a handler cancelled it. Other lines are slash commands or console
 * actions such as join, spawn and show. Argument errors reaching run are printed as console
 * messages, other runtime failures are logged, and run returns whether the server still runs.
 */
public class Console {

    private static final Pattern PLAYER_LINE = Pattern.compile("^([A-Za-z0-9_]{1,16}):\\s*(.*)$");
    private static final double REACH = 2.5;

    private final CraftServer server;

    public Console(CraftServer server) {
        this.server = server;
    }

    /** Runs one console line; false once the line was "stop" (or the server stopped). */
    public boolean run(String rawLine) {
        String line = rawLine.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return server.isRunning();
        }
        ConsoleOut.print("> " + line);
        try {
            return dispatch(line);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
            say(ex.getMessage() == null ? "Cannot run: " + line : ex.getMessage());
        } catch (RuntimeException ex) {
            server.getLogger().log(java.util.logging.Level.SEVERE, "Console line failed: " + line, ex);
        }
        return server.isRunning();
    }

    private boolean dispatch(String line) {
        Matcher playerLine = PLAYER_LINE.matcher(line);
        if (playerLine.matches()) {
            String action = playerLine.group(2).trim();
            if (action.startsWith("say ")) {
                server.chat(player(playerLine.group(1)), action.substring(4));
            } else {
                server.runSync(() -> playerAction(player(playerLine.group(1)), action));
            }
            return server.isRunning();
        }
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "stop":
                server.shutdown();
                server.awaitStop();
                return false;
            case "wait":
                sleep((long) (Double.parseDouble(arg(words, 1)) * 1000));
                return server.isRunning();
            case "tick":
                server.waitTicks(Long.parseLong(arg(words, 1)));
                return server.isRunning();
            default:
                server.runSync(() -> consoleAction(line, words));
                return server.isRunning();
        }
    }

    private void consoleAction(String line, String[] words) {
        if (line.startsWith("/")) {
            if (!server.dispatchCommand(server.getConsoleSender(), line.substring(1))) {
                server.getConsoleSender().sendMessage("Unknown command. Type \"/help\" for help.");
            }
            return;
        }
        switch (words[0]) {
            case "join":
                server.join(arg(words, 1));
                break;
            case "quit":
                server.quit(player(arg(words, 1)));
                break;
            case "op":
                server.setOp(arg(words, 1), true);
                say("Made " + arg(words, 1) + " a server operator");
                break;
            case "deop":
                server.setOp(arg(words, 1), false);
                say("Made " + arg(words, 1) + " no longer a server operator");
                break;
            case "perm":
                ((CraftPlayer) player(arg(words, 1))).addPermission(arg(words, 2));
                say("Granted " + arg(words, 2) + " to " + arg(words, 1));
                break;
            case "show":
                show(player(arg(words, 1)));
                break;
            case "entities":
                entities(words.length > 1 ? world(words[1]) : null);
                break;
            case "block":
                showBlock(block(words, 1, words.length > 4 ? world(words[4]) : server.getWorlds().get(0)));
                break;
            case "ping":
                ping();
                break;
            case "tab":
                say("Completions: " + server.tabComplete(server.getConsoleSender(), line.substring(4)));
                break;
            case "spawn":
                spawnMob(words);
                break;
            case "plugin":
                plugin(arg(words, 1), arg(words, 2));
                break;
            default:
                say("Unknown console line: " + line);
        }
    }

    private void playerAction(Player player, String action) {
        if (action.startsWith("/")) {
            server.playerCommand(player, action);
            return;
        }
        String[] words = action.split("\\s+");
        switch (words[0]) {
            case "hold":
                hold(player, Integer.parseInt(arg(words, 1)));
                break;
            case "give":
                give(player, words);
                break;
            case "use":
                interact(player, words.length >= 4 ? block(words, 1, player.getWorld()) : null, true);
                break;
            case "hit":
                interact(player, block(words, 1, player.getWorld()), false);
                break;
            case "break":
                breakBlock(player, block(words, 1, player.getWorld()));
                break;
            case "place":
                place(player, block(words, 1, player.getWorld()));
                break;
            case "sign":
                writeSign(player, block(words, 1, player.getWorld()), action.split("\\s+", 5).length > 4
                        ? action.split("\\s+", 5)[4] : "");
                break;
            case "signinput":
                signInput(player, action.length() > 10 ? action.substring(10) : "");
                break;
            case "click":
                click(player, Integer.parseInt(arg(words, 1)), words.length > 2 ? words[2] : "left");
                break;
            case "close":
                player.closeInventory();
                break;
            case "interact":
                interactEntity(player, entity(arg(words, 1)));
                break;
            case "attack":
                attack(player, entity(arg(words, 1)));
                break;
            case "shoot":
                shoot(player);
                break;
            case "drop":
                drop(player);
                break;
            case "pickup":
                pickup(player);
                break;
            case "tp":
                teleport(player, words);
                break;
            case "food":
                food(player, Integer.parseInt(arg(words, 1)));
                break;
            case "die":
                player.setHealth(0);
                break;
            case "respawn":
                ((CraftPlayer) player).respawn();
                break;
            case "tab":
                player.sendMessage("Completions: " + server.tabComplete(player, action.substring(4).replaceFirst("^/", "")));
                break;
            default:
                say("Unknown player action: " + action);
        }
    }

    // ----- player actions -----

    private void hold(Player player, int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("The held slot is 0 to 8");
        }
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(player, player.getInventory().getHeldItemSlot(), slot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            player.getInventory().setHeldItemSlot(slot);
        }
    }

    private void give(Player player, String[] words) {
        String name = arg(words, 1);
        Material material = name.matches("\\d+") ? Material.getMaterial(Integer.parseInt(name)) : Material.matchMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("Unknown material " + name);
        }
        int amount = words.length > 2 ? Integer.parseInt(words[2]) : 1;
        short data = words.length > 3 ? Short.parseShort(words[3]) : 0;
        Map<Integer, ItemStack> left = player.getInventory().addItem(new ItemStack(material, amount, data));
        say("Gave " + amount + " " + material + (data != 0 ? ":" + data : "") + " to " + player.getName()
                + (left.isEmpty() ? "" : " (" + left.values().iterator().next().getAmount() + " did not fit)"));
    }

    private static ItemStack hand(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        return item == null || item.getType() == Material.AIR ? null : item;
    }

    /** Right click (use) or left click (hit) on a block, or right click on air when block is null. */
    private void interact(Player player, Block block, boolean right) {
        Action action = block == null ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR)
                : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
        // The clicked face is always UP, and the block is null for air, whereas a client reports
        // the face it actually clicked.
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, hand(player), block,
                block == null ? null : BlockFace.UP));
    }

    /** The player hits the block (PlayerInteractEvent; cancelled, nothing breaks), then BlockBreakEvent, then it breaks. */
    private void breakBlock(Player player, Block block) {
        if (block.getType() == Material.AIR) {
            throw new IllegalArgumentException("There is no block at " + where(block));
        }
        PlayerInteractEvent hit = new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, hand(player), block, BlockFace.UP);
        server.getPluginManager().callEvent(hit);
        if (hit.isCancelled()) {
            return;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        // The drop is one of the block itself with its data, whatever tool is held; the Minecraft
        // server drops by the block's own drop rules, so stone would give cobblestone.
        ItemStack drop = new ItemStack(block.getType(), 1, block.getData());
        block.setType(Material.AIR);
        if (event.isDropItems() && player.getGameMode() != GameMode.CREATIVE && drop.getType() != Material.AIR) {
            block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), drop);
        }
    }

    /**
     * The player right-clicks the top of the block below (PlayerInteractEvent; cancelled, nothing is placed), then the
     * held block appears at the position and BlockPlaceEvent may undo it. One item is used up outside creative mode.
     */
    private void place(Player player, Block block) {
        ItemStack item = hand(player);
        // A sign item is placed as a standing sign block.
        Material type = item != null && item.getType() == Material.SIGN ? Material.SIGN_POST : item == null ? null : item.getType();
        if (type == null || !type.isBlock()) {
            throw new IllegalArgumentException(player.getName() + " holds no block");
        }
        PlayerInteractEvent use = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, item,
                block.getRelative(BlockFace.DOWN), BlockFace.UP);
        server.getPluginManager().callEvent(use);
        if (use.isCancelled()) {
            return;
        }
        BlockState replaced = block.getState();
        // The item's durability becomes the block data, so no facing is taken from the player's
        // position as the server does for stairs or sign posts. canBuild below is always true,
        // where CraftBukkit derives it from spawn protection.
        block.setTypeIdAndData(type.getId(), (byte) item.getDurability(), true);
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), item, player, true);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            replaced.update(true, false);
            return;
        }
        if (player.getGameMode() != GameMode.CREATIVE) {
            if (item.getAmount() > 1) {
                item.setAmount(item.getAmount() - 1);
                player.getInventory().setItemInMainHand(item);
            } else {
                player.getInventory().setItemInMainHand(null);
            }
        }
    }

    private static String[] signLines(String text) {
        String[] given = text.split("\\|", -1);
        String[] lines = new String[] {"", "", "", ""};
        for (int i = 0; i < Math.min(4, given.length); i++) {
            lines[i] = given[i];
        }
        return lines;
    }

    /** The player finishes writing the sign at the block: SignChangeEvent, then the lines unless cancelled. */
    private void writeSign(Player player, Block block, String text) {
        SignChangeEvent event = new SignChangeEvent(block, player, signLines(text));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        BlockState state = block.getState();
        if (state instanceof Sign) {
            for (int i = 0; i < 4; i++) {
                ((Sign) state).setLine(i, event.getLine(i) == null ? "" : event.getLine(i));
            }
            state.update();
        }
    }

    /** Answers the sign editor the player was last shown: the edit of the sign at that position. */
    private void signInput(Player player, String text) {
        List<Packet> received = new ArrayList<>(((CraftPlayer) player).getHandle().playerConnection.received);
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i) instanceof PacketPlayOutOpenSignEditor) {
                PacketPlayOutOpenSignEditor editor = (PacketPlayOutOpenSignEditor) received.get(i);
                writeSign(player, player.getWorld().getBlockAt(editor.getPosition().getX(), editor.getPosition().getY(),
                        editor.getPosition().getZ()), text);
                return;
            }
        }
        throw new IllegalArgumentException(player.getName() + " has no sign editor open");
    }

    /**
     * A click on a raw slot of the open window (the player's own inventory when none is open): InventoryClickEvent,
     * then, unless cancelled, what the click does with the cursor (left: take or put all, right: half or one, shift:
     * move to the other inventory).
     */
    private void click(Player player, int rawSlot, String how) {
        InventoryView view = player.getOpenInventory();
        ClickType click = how.equals("right") ? ClickType.RIGHT : how.equals("shift") ? ClickType.SHIFT_LEFT : ClickType.LEFT;
        Inventory clicked = view.getInventory(rawSlot);
        if (clicked == null) {
            throw new IllegalArgumentException("Slot " + rawSlot + " is outside the window");
        }
        SlotType type = view instanceof CraftInventoryView ? ((CraftInventoryView) view).getSlotType(rawSlot)
                : SlotType.CONTAINER;
        ItemStack current = empty(view.getItem(rawSlot)) ? null : view.getItem(rawSlot);
        ItemStack cursor = empty(view.getCursor()) ? null : view.getCursor();
        InventoryAction action;
        if (click == ClickType.SHIFT_LEFT) {
            action = current == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
        } else if (cursor == null) {
            action = current == null ? InventoryAction.NOTHING
                    : click == ClickType.RIGHT ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
        } else if (current == null) {
            action = click == ClickType.RIGHT ? InventoryAction.PLACE_ONE : InventoryAction.PLACE_ALL;
        } else {
            action = current.isSimilar(cursor) ? (click == ClickType.RIGHT ? InventoryAction.PLACE_ONE
                    : InventoryAction.PLACE_ALL) : InventoryAction.SWAP_WITH_CURSOR;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, type, rawSlot, click, action);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || player.getOpenInventory() != view) {
            return;
        }
        switch (action) {
            case PICKUP_ALL:
                view.setCursor(current);
                view.setItem(rawSlot, null);
                break;
            case PICKUP_HALF: {
                ItemStack taken = current.clone();
                taken.setAmount((current.getAmount() + 1) / 2);
                current.setAmount(current.getAmount() - taken.getAmount());
                view.setItem(rawSlot, current.getAmount() == 0 ? null : current);
                view.setCursor(taken);
                break;
            }
            case PLACE_ALL:
            case PLACE_ONE: {
                // Room counts only the cursor's maximum stack size, not the inventory's own limit,
                // which the server's container logic also applies; for example 40 on the cursor
                // onto 30 of the same item gives room 64 - 30 = 34, so 34 move and 6 stay on the
                // cursor.
                int room = current == null ? cursor.getMaxStackSize() : cursor.getMaxStackSize() - current.getAmount();
                int moved = Math.min(room, action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount());
                ItemStack placed = cursor.clone();
                placed.setAmount((current == null ? 0 : current.getAmount()) + moved);
                view.setItem(rawSlot, placed);
                cursor.setAmount(cursor.getAmount() - moved);
                view.setCursor(cursor.getAmount() == 0 ? null : cursor);
                break;
            }
            case SWAP_WITH_CURSOR:
                view.setItem(rawSlot, cursor);
                view.setCursor(current);
                break;
            case MOVE_TO_OTHER_INVENTORY: {
                Inventory other = clicked == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
                Map<Integer, ItemStack> left = other.addItem(current.clone());
                view.setItem(rawSlot, left.isEmpty() ? null : left.values().iterator().next());
                break;
            }
            default:
                break;
        }
    }

    private static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    private void interactEntity(Player player, Entity entity) {
        server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, entity));
    }

    /** A melee hit with the held item: EntityDamageByEntityEvent, then the damage (and death at 0 health). */
    private void attack(Player player, Entity target) {
        if (!(target instanceof LivingEntity)) {
            throw new IllegalArgumentException(describe(target) + " cannot be attacked");
        }
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player, target, DamageCause.ENTITY_ATTACK,
                meleeDamage(hand(player)));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        target.setLastDamageCause(event);
        ((LivingEntity) target).damage(event.getFinalDamage(), player);
    }

    /** The attack damage of an item: a sword or axe by its material, anything else 1 (a fist). */
    static double meleeDamage(ItemStack item) {
        if (item == null) {
            return 1;
        }
        String name = item.getType().name();
        // Enchantments, attack cooldown and critical hits are not counted, unlike server damage:
        // an iron sword gives 4 + 2 = 6, a gold sword 4 and a stone axe 9.
        double tier = name.startsWith("DIAMOND_") ? 3 : name.startsWith("IRON_") ? 2 : name.startsWith("STONE_") ? 1 : 0;
        if (name.endsWith("_SWORD")) {
            return 4 + tier;
        }
        if (name.endsWith("_AXE")) {
            return name.startsWith("GOLD_") || name.startsWith("WOOD_") ? 7 : 9;
        }
        return 1;
    }

    /**
     * Shoots the held bow: an arrow leaves the eyes, EntityShootBowEvent (a handler may cancel it or swap the
     * projectile), then ProjectileLaunchEvent for the arrow. Outside creative mode one arrow is used up.
     */
    private void shoot(Player player) {
        ItemStack bow = hand(player);
        if (bow == null || bow.getType() != Material.BOW) {
            throw new IllegalArgumentException(player.getName() + " holds no bow");
        }
        if (player.getGameMode() != GameMode.CREATIVE && !player.getInventory().contains(Material.ARROW)) {
            throw new IllegalArgumentException(player.getName() + " has no arrows");
        }
        Location eye = player.getEyeLocation();
        Arrow arrow = player.getWorld().spawnArrow(eye, eye.getDirection(), 3, 0);
        arrow.setShooter(player);
        // Force is always 1.0, a full draw, and the arrow speed 3, where the server derives both
        // from how long the bow was drawn.
        EntityShootBowEvent event = new EntityShootBowEvent(player, bow, arrow, 1.0f);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            arrow.remove();
            return;
        }
        if (event.getProjectile() != arrow) {
            arrow.remove();
        } else {
            ProjectileLaunchEvent launch = new ProjectileLaunchEvent(arrow);
            server.getPluginManager().callEvent(launch);
            if (launch.isCancelled()) {
                arrow.remove();
                return;
            }
        }
        // One arrow is taken even from a bow with Infinity, which on the server uses none.
        if (player.getGameMode() != GameMode.CREATIVE) {
            player.getInventory().removeItem(new ItemStack(Material.ARROW, 1));
        }
    }

    /** Drops the held stack: PlayerDropItemEvent; cancelled, the stack comes back. */
    private void drop(Player player) {
        ItemStack item = hand(player);
        if (item == null) {
            throw new IllegalArgumentException(player.getName() + " holds nothing");
        }
        player.getInventory().setItemInMainHand(null);
        Item dropped = player.getWorld().dropItem(player.getEyeLocation(), item);
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, dropped);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            dropped.remove();
            player.getInventory().setItemInMainHand(item);
        }
    }

    /** Picks up the items lying near the player: PlayerPickupItemEvent and EntityPickupItemEvent for each. */
    /** The food level changes (hunger or eating): FoodLevelChangeEvent, then the change unless cancelled. */
    private void food(Player player, int level) {
        FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, level);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            player.setFoodLevel(event.getFoodLevel());
        }
        say(player.getName() + "'s food level is " + player.getFoodLevel());
    }

    /** A mob appears by itself (spawn TYPE x y z [world]): CreatureSpawnEvent NATURAL, then the mob unless cancelled. */
    private void spawnMob(String[] words) {
        CraftWorld world = (CraftWorld) (words.length > 5 ? world(words[5]) : server.getWorlds().get(0));
        CraftEntity mob = CraftMobs.create(world, new Location(world, Double.parseDouble(arg(words, 2)),
                Double.parseDouble(arg(words, 3)), Double.parseDouble(arg(words, 4))), org.bukkit.entity.EntityType.valueOf(arg(words, 1)));
        if (!(mob instanceof LivingEntity)) {
            throw new IllegalArgumentException(arg(words, 1) + " is no mob");
        }
        CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) mob, CreatureSpawnEvent.SpawnReason.NATURAL);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            say("The " + arg(words, 1) + " did not spawn");
            return;
        }
        world.addEntity(mob);
        say("Spawned " + describe(mob));
    }

    private void pickup(Player player) {
        int count = 0;
        for (Entity entity : player.getNearbyEntities(REACH, REACH, REACH)) {
            if (!(entity instanceof Item) || entity.isDead()) {
                continue;
            }
            Item item = (Item) entity;
            // Both events get 0 as the remaining count and fire even when nothing fits, while the
            // server passes how many would be left over and fires only when some fit.
            PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item, 0);
            server.getPluginManager().callEvent(event);
            EntityPickupItemEvent entityEvent = new EntityPickupItemEvent(player, item, 0);
            entityEvent.setCancelled(event.isCancelled());
            server.getPluginManager().callEvent(entityEvent);
            if (entityEvent.isCancelled()) {
                continue;
            }
            Map<Integer, ItemStack> left = player.getInventory().addItem(item.getItemStack().clone());
            if (left.isEmpty()) {
                item.remove();
                count++;
            } else {
                item.setItemStack(left.values().iterator().next());
            }
        }
        say(player.getName() + " picked up " + count + " item stack(s)");
    }

    /** Teleports the player (the player fires PlayerChangedWorldEvent when the world changes). */
    private void teleport(Player player, String[] words) {
        World world = words.length > 4 ? world(words[4]) : player.getWorld();
        Location to = new Location(world, Double.parseDouble(arg(words, 1)), Double.parseDouble(arg(words, 2)),
                Double.parseDouble(arg(words, 3)), player.getLocation().getYaw(), player.getLocation().getPitch());
        player.teleport(to);
    }

    // ----- console views -----

    private void ping() {
        // The motd is always the text given here, not a configured one.
        ServerListPingEvent event = new ServerListPingEvent(InetAddress.getLoopbackAddress(), "A Minecraft Server",
                server.getOnlinePlayers().size(), server.getMaxPlayers());
        server.getPluginManager().callEvent(event);
        say("Ping: \"" + event.getMotd() + "\" " + event.getNumPlayers() + "/" + event.getMaxPlayers());
    }

    private void show(Player player) {
        List<String> out = new ArrayList<>();
        Location at = player.getLocation();
        out.add("== " + player.getName() + (player.isOp() ? " (op)" : "") + " ==");
        out.add("  location: " + at.getWorld().getName() + String.format(" %.2f %.2f %.2f yaw %.0f pitch %.0f",
                at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch()));
        out.add(String.format("  health: %.1f/%.1f  food: %d  mode: %s  level: %d  exp: %.2f  held slot: %d",
                player.getHealth(), player.getMaxHealth(), player.getFoodLevel(), player.getGameMode(), player.getLevel(),
                player.getExp(), player.getInventory().getHeldItemSlot()));
        PlayerInventory inventory = player.getInventory();
        out.add("  inventory:");
        slots(out, inventory.getContents());
        ItemStack[] armour = inventory.getArmorContents();
        String[] armourNames = {"boots", "leggings", "chestplate", "helmet"};
        for (int i = 0; i < armour.length && i < 4; i++) {
            if (!empty(armour[i])) {
                out.add("    " + armourNames[i] + ": " + describe(armour[i]));
            }
        }
        if (!empty(player.getItemOnCursor())) {
            out.add("  cursor: " + describe(player.getItemOnCursor()));
        }
        InventoryView view = player.getOpenInventory();
        if (view != null && view.getTopInventory() != null && view.getTopInventory() != inventory
                && view.getType() != org.bukkit.event.inventory.InventoryType.CRAFTING) {
            out.add("  open inventory \"" + view.getTitle() + "\" (" + view.getTopInventory().getSize() + " slots):");
            slots(out, view.getTopInventory().getContents());
        }
        org.bukkit.inventory.Merchant merchant = ((org.bukkit.craftbukkit.v1_12_R1.entity.CraftHumanEntity) player).getOpenMerchant();
        if (merchant != null) {
            for (org.bukkit.inventory.MerchantRecipe recipe : merchant.getRecipes()) {
                out.add("    trade: " + recipe.getIngredients().stream().map(Console::describe)
                        .collect(java.util.stream.Collectors.joining(" + ")) + " -> " + describe(recipe.getResult()));
            }
        }
        Scoreboard board = player.getScoreboard();
        Objective sidebar = board == null ? null : board.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            out.add("  sidebar \"" + sidebar.getDisplayName() + "\":");
            List<Score> scores = new ArrayList<>();
            for (String entry : board.getEntries()) {
                Score score = sidebar.getScore(entry);
                if (score.isScoreSet()) {
                    scores.add(score);
                }
            }
            scores.sort((a, b) -> Integer.compare(b.getScore(), a.getScore()));
            for (Score score : scores) {
                Team team = board.getEntryTeam(score.getEntry());
                String text = team == null ? score.getEntry() : team.getPrefix() + score.getEntry() + team.getSuffix();
                out.add("    " + text + " (" + score.getScore() + ")");
            }
        }
        List<String> tab = new ArrayList<>();
        for (Player other : server.getOnlinePlayers()) {
            if (other == player || player.canSee(other)) {
                tab.add(other.getPlayerListName());
            }
        }
        out.add("  tab list: " + String.join(", ", tab));
        Collection<PotionEffect> effects = player.getActivePotionEffects();
        if (!effects.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (PotionEffect effect : effects) {
                names.add(effect.getType().getName() + " " + (effect.getAmplifier() + 1) + " (" + effect.getDuration() + " ticks)");
            }
            out.add("  effects: " + String.join(", ", names));
        }
        String particles = ((CraftPlayer) player).getHandle().playerConnection.particles();
        if (particles != null) {
            out.add("  particles: " + particles);
        }
        for (String line : out) {
            ConsoleOut.print(line);
        }
    }

    private static void slots(List<String> out, ItemStack[] contents) {
        for (int i = 0; i < contents.length; i++) {
            if (!empty(contents[i])) {
                out.add("    " + i + ": " + describe(contents[i]));
            }
        }
    }

    /** MATERIAL[:data] xN "name" {lore / lore} */
    public static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType().name());
        if (item.getDurability() != 0) {
            text.append(':').append(item.getDurability());
        }
        text.append(" x").append(item.getAmount());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) {
                text.append(" \"").append(meta.getDisplayName()).append('"');
            }
            if (meta.hasLore()) {
                text.append(" {").append(String.join(" / ", meta.getLore())).append('}');
            }
        }
        if (!item.getEnchantments().isEmpty()) {
            text.append(' ').append(item.getEnchantments());
        }
        return text.toString();
    }

    private void entities(World only) {
        for (World world : server.getWorlds()) {
            if (only != null && world != only) {
                continue;
            }
            for (Entity entity : world.getEntities()) {
                if (!(entity instanceof Player)) {
                    ConsoleOut.print("  " + describe(entity));
                }
            }
        }
    }

    private static String describe(Entity entity) {
        Location at = entity.getLocation();
        String extra = entity instanceof Item ? " " + describe(((Item) entity).getItemStack())
                : entity instanceof LivingEntity ? String.format(" health %.1f", ((LivingEntity) entity).getHealth()) : "";
        return "#" + entity.getEntityId() + " " + entity.getType() + (entity.getCustomName() != null
                ? " \"" + entity.getCustomName() + "\"" : "") + " at " + at.getWorld().getName()
                + String.format(" %.1f %.1f %.1f", at.getX(), at.getY(), at.getZ()) + extra;
    }

    private static void showBlock(Block block) {
        StringBuilder text = new StringBuilder(where(block) + ": " + block.getType());
        if (block.getData() != 0) {
            text.append(':').append(block.getData());
        }
        BlockState state = block.getState();
        if (state instanceof Sign) {
            text.append(" [").append(String.join("|", ((Sign) state).getLines())).append(']');
        }
        if (state instanceof Skull && ((Skull) state).hasOwner()) {
            text.append(" owner ").append(((Skull) state).getOwner());
        }
        ConsoleOut.print(text.toString());
    }

    // ----- parsing -----

    private static String where(Block block) {
        return block.getWorld().getName() + " " + block.getX() + " " + block.getY() + " " + block.getZ();
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("No world named " + name);
        }
        return world;
    }

    private static Block block(String[] words, int from, World world) {
        return world.getBlockAt((int) Math.floor(Double.parseDouble(arg(words, from))),
                (int) Math.floor(Double.parseDouble(arg(words, from + 1))),
                (int) Math.floor(Double.parseDouble(arg(words, from + 2))));
    }

    /** An online player by name, else an entity by id in any world. */
    private Entity entity(String nameOrId) {
        Player player = server.getPlayerExact(nameOrId);
        if (player != null) {
            return player;
        }
        if (nameOrId.matches("#?\\d+")) {
            int id = Integer.parseInt(nameOrId.replace("#", ""));
            for (World world : server.getWorlds()) {
                for (Entity entity : world.getEntities()) {
                    if (entity.getEntityId() == id) {
                        return entity;
                    }
                }
            }
        }
        throw new IllegalArgumentException("No player or entity " + nameOrId);
    }

    /** plugin enable|disable <name>: enables a plugin (first loading the stand-in of that name if none is loaded), or disables it. */
    private void plugin(String what, String name) {
        PluginManager manager = server.getPluginManager();
        Plugin plugin = manager.getPlugin(name);
        if (what.equals("enable")) {
            if (plugin == null) {
                List<Plugin> loaded = manager.loadPlugins(List.of(), List.of(), List.of(name));
                plugin = loaded.isEmpty() ? null : loaded.get(0);
            }
            if (plugin == null) {
                throw new IllegalArgumentException("No plugin named " + name);
            }
            manager.enablePlugin(plugin);
        } else if (what.equals("disable") && plugin != null) {
            manager.disablePlugin(plugin);
        } else {
            throw new IllegalArgumentException("Usage: plugin enable|disable <loaded plugin or stand-in name>");
        }
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) {
            throw new IllegalArgumentException("Missing argument " + index + " in: " + String.join(" ", words));
        }
        return words[index];
    }

    private static void say(String message) {
        ConsoleOut.print("[console] " + message);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
