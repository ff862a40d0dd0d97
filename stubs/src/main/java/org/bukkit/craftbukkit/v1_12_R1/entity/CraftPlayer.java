// Stand-in for the server's player (CraftBukkit's CraftPlayer): name, UUID, location, health,
// food, experience, game mode, flight, visibility, scoreboard, permissions and what the player's
// client is sent. Chat messages, titles and action-bar texts print through ConsoleOut as
// "[Name] text", "[Name title] text" ("[Name subtitle] text") and "[Name bar] text" (colour codes
// stripped) and are kept in the public lists below for tests (titles and bars sent as packets are
// added by the player's connection); plugin messages are kept too and print as "[Name plugin message]
// channel: strings". A player does not move by itself: only teleport (which fires no event) changes
// its location.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EnumParticle;
import net.minecraft.server.v1_12_R1.PacketPlayOutWorldParticles;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.ConsoleOut;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftHumanEntity implements Player {
    private final CraftServer server;
    private final String name;
    private EntityPlayer handle;

    /** Chat messages received (colour codes stripped), in order. */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    /** Titles and subtitles received (colour codes stripped), in order. */
    public final List<String> titles = Collections.synchronizedList(new ArrayList<>());
    /** Action-bar texts received (colour codes stripped), in order. */
    public final List<String> actionBars = Collections.synchronizedList(new ArrayList<>());
    /** Chat components received through spigot().sendMessage, in order. */
    public final List<BaseComponent[]> components = Collections.synchronizedList(new ArrayList<>());
    /** Plugin messages sent to this player's client: "channel" and the bytes. */
    public final List<Object[]> pluginMessages = Collections.synchronizedList(new ArrayList<>());
    /** The last kick message, or null. */
    public volatile String kickMessage;

    private final Set<String> permissions = Collections.synchronizedSet(new LinkedHashSet<>());
    private boolean op;
    private String displayName;
    private String playerListName;
    private String locale = "en_us";
    private final Set<UUID> hiddenPlayers = Collections.synchronizedSet(new HashSet<>());
    private Scoreboard scoreboard;
    private Location compassTarget;
    private Location bedSpawn;
    private boolean sneaking;
    private boolean sprinting;
    private int foodLevel = 20;
    private float saturation = 5;
    private float exhaustion;
    private float exp;
    private int level;
    private int totalExperience;
    private boolean allowFlight;
    private boolean flying;
    private float flySpeed = 0.1f;
    private float walkSpeed = 0.2f;
    private long playerTime;
    private boolean playerTimeRelative = true;
    private WeatherType playerWeather;
    private boolean healthScaled;
    private double healthScale = 20;

    public CraftPlayer(CraftServer server, String name, UUID uuid) {
        super(EntityType.PLAYER, uuid, server.getWorlds().isEmpty() ? null : server.getWorlds().get(0).getSpawnLocation());
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.playerListName = name;
    }

    /** The server's handle of this player (created once). */
    public synchronized EntityPlayer getHandle() {
        if (handle == null) {
            handle = new EntityPlayer(this);
        }
        return handle;
    }

    private static String strip(String text) {
        return text == null ? "" : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    private void print(String tag, String text, List<String> into) {
        String plain = strip(text);
        into.add(plain);
        for (String line : plain.split("\n", -1)) {
            ConsoleOut.print("[" + name + tag + "] " + line);
        }
    }

    // ----- identity -----

    @Override
    public String getName() { return name; }

    @Override
    public Server getServer() { return server; }

    @Override
    public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }

    @Override
    public Player getPlayer() { return isOnline() ? this : null; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public void setDisplayName(String name) { displayName = name == null ? this.name : name; }

    @Override
    public String getPlayerListName() { return playerListName; }

    @Override
    public void setPlayerListName(String name) { playerListName = name == null ? this.name : name; }

    @Override
    public String getLocale() { return locale; }

    /** Sets the client's language (as a client reports it, e.g. "es_es"); an online player's change fires PlayerLocaleChangeEvent first. */
    public void setLocale(String locale) {
        String changed = locale.toLowerCase(Locale.ROOT);
        if (isOnline() && !changed.equals(this.locale)) {
            server.getPluginManager().callEvent(new org.bukkit.event.player.PlayerLocaleChangeEvent(this, changed));
        }
        this.locale = changed;
    }

    @Override
    public InetSocketAddress getAddress() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    }

    // ----- permissions -----

    @Override
    public boolean isOp() { return op; }

    @Override
    public void setOp(boolean value) { op = value; }

    /** Grants a permission node. */
    public void addPermission(String node) { permissions.add(node.toLowerCase(Locale.ROOT)); }

    /** Takes a granted permission node away. */
    public void removePermission(String node) { permissions.remove(node.toLowerCase(Locale.ROOT)); }

    /**
     * The nodes granted to the player count first; then a registered node's plugin.yml default (and the children of
     * a granted registered node); any other node only ops have.
     */
    @Override
    public boolean hasPermission(String node) {
        if (node == null) {
            return false;
        }
        synchronized (permissions) {
            // Granted nodes, then the plugin.yml defaults and children of registered nodes; ops have the rest.
            return server.getPluginManager().hasPermission(node, op, permissions);
        }
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> result = new LinkedHashSet<>();
        synchronized (permissions) {
            for (String node : permissions) {
                result.add(new PermissionAttachmentInfo(this, node, true));
            }
        }
        return result;
    }

    // ----- messages -----

    @Override
    public void sendMessage(String message) {
        print("", message, messages);
    }

    @Override
    public void sendMessage(String[] lines) {
        for (String line : lines) {
            sendMessage(line);
        }
    }

    @Override
    public void sendRawMessage(String message) {
        sendMessage(message);
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    /** The title and, when there is one, the subtitle each print on a line of their own. */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title != null && !title.isEmpty()) {
            print(" title", title, titles);
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            print(" subtitle", subtitle, titles);
        }
    }

    @Override
    public void resetTitle() {
    }

    /** Shows a text in the action bar (as the client's action-bar packet would). */
    public void sendActionBar(String text) {
        print(" bar", text, actionBars);
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        pluginMessages.add(new Object[] {channel, message.clone()});
        // Printed as the DataOutputStream.writeUTF strings it carries (BungeeCord's subchannel and its arguments).
        StringBuilder text = new StringBuilder(channel + ":");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try {
            while (in.available() > 0) {
                text.append(' ').append(in.readUTF());
            }
        } catch (IOException e) {
            text.append(" (").append(message.length).append(" bytes)");
        }
        ConsoleOut.print("[" + name + " plugin message] " + text);
    }

    @Override
    public Set<String> getListeningPluginChannels() {
        return Collections.singleton("BungeeCord");
    }

    /** Remembers the message and has the server kick the player (PlayerKickEvent, then it leaves). */
    @Override
    public void kickPlayer(String message) {
        kickMessage = strip(message);
        server.kick(this, message);
    }

    /** Says the line as the player (a line starting with "/" runs a command), through the server. */
    @Override
    public void chat(String message) {
        server.chat(this, message);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    private final Player.Spigot spigot = new Player.Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(ChatMessageType.CHAT, component);
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.CHAT, components);
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            sendMessage(position, new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... parts) {
            String text = BaseComponent.toLegacyText(parts);
            if (position == ChatMessageType.ACTION_BAR) {
                sendActionBar(text);
            } else {
                components.add(parts);
                CraftPlayer.this.sendMessage(text);
            }
        }

        @Override
        public String getLocale() {
            return locale;
        }

        @Override
        public void respawn() {
            CraftPlayer.this.respawn();
        }
    };

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }

    // ----- position -----

    /**
     * Players are not in their world's entity list: the server's player list places them. An online
     * player's move to another world fires PlayerChangedWorldEvent, as on a server.
     */
    @Override
    protected void changedWorld(CraftWorld from, CraftWorld to) {
        if (from != null && isOnline()) {
            server.getPluginManager().callEvent(new org.bukkit.event.player.PlayerChangedWorldEvent(this, from));
        }
    }

    /** A player is not removed like a mob: it leaves only by quitting or being kicked. */
    @Override
    public void remove() {
    }

    /** A player moves only by teleport. */
    @Override
    protected void move() {
    }

    /** Below the world (y < -64) a living player takes void damage, 4 every half second. */
    @Override
    public void tick() {
        super.tick();
        Location at = getLocation();
        if (!isDead() && at != null && at.getY() < -64 && getTicksLived() % 10 == 0) {
            damageBy(null, DamageCause.VOID, 4);
        }
    }

    /** On the ground when the block under the feet is not air. */
    @Override
    public boolean isOnGround() {
        Location at = getLocation();
        return at != null && !at.clone().subtract(0, 0.01, 0).getBlock().isEmpty();
    }

    /** A dead player can still be moved (the server respawns it somewhere). */
    @Override
    public boolean teleport(Location destination) {
        if (destination == null || destination.getWorld() == null) {
            return false;
        }
        boolean dead = isDead();
        setDead(false);
        boolean moved = super.teleport(destination);
        setDead(dead);
        return moved;
    }

    @Override
    public boolean isSneaking() { return sneaking; }

    @Override
    public void setSneaking(boolean sneak) { sneaking = sneak; }

    @Override
    public boolean isSprinting() { return sprinting; }

    @Override
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    @Override
    public Location getCompassTarget() {
        if (compassTarget == null) {
            World world = getWorld();
            return world == null ? null : world.getSpawnLocation();
        }
        return compassTarget.clone();
    }

    @Override
    public void setCompassTarget(Location location) { compassTarget = location == null ? null : location.clone(); }

    @Override
    public Location getBedSpawnLocation() { return bedSpawn == null ? null : bedSpawn.clone(); }

    @Override
    public void setBedSpawnLocation(Location location) { setBedSpawnLocation(location, false); }

    @Override
    public void setBedSpawnLocation(Location location, boolean force) {
        bedSpawn = location == null ? null : location.clone();
    }

    // ----- client-side effects (nothing to show them on) -----

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
    }

    @Override
    public void playEffect(Location loc, Effect effect, int data) {
    }

    @Override
    public void playNote(Location loc, Instrument instrument, Note note) {
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location, count, 0, 0, 0, 0, null);
    }

    @Override
    public void spawnParticle(Particle particle, double x, double y, double z, int count) {
        spawnParticle(particle, new Location(getWorld(), x, y, z), count, 0, 0, 0, 0, null);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 0, null);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ,
            double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    /** As a server does, one particle packet to this client (kept in its connection's received packets). */
    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
        getHandle().playerConnection.sendPacket(new PacketPlayOutWorldParticles(EnumParticle.valueOf(particle.name()), false,
                (float) location.getX(), (float) location.getY(), (float) location.getZ(), (float) offsetX, (float) offsetY,
                (float) offsetZ, (float) extra, count));
    }

    @Override
    public void updateInventory() {
    }

    // ----- time and weather as this player sees them -----

    @Override
    public void setPlayerTime(long time, boolean relative) {
        playerTime = time;
        playerTimeRelative = relative;
    }

    @Override
    public long getPlayerTime() {
        return playerTimeRelative && getWorld() != null ? getWorld().getFullTime() + playerTime : playerTime;
    }

    @Override
    public long getPlayerTimeOffset() { return playerTime; }

    @Override
    public boolean isPlayerTimeRelative() { return playerTimeRelative; }

    @Override
    public void resetPlayerTime() {
        setPlayerTime(0, true);
    }

    @Override
    public void setPlayerWeather(WeatherType type) { playerWeather = type; }

    @Override
    public WeatherType getPlayerWeather() { return playerWeather; }

    @Override
    public void resetPlayerWeather() { playerWeather = null; }

    // ----- experience and food -----

    /** Experience needed to go from this level to the next. */
    private static int expToLevel(int level) {
        if (level <= 15) {
            return 2 * level + 7;
        }
        if (level <= 30) {
            return 5 * level - 38;
        }
        return 9 * level - 158;
    }

    @Override
    public void giveExp(int amount) {
        exp += (float) amount / expToLevel(level);
        totalExperience = Math.max(0, totalExperience + amount);
        while (exp >= 1.0f) {
            exp = (exp - 1.0f) * expToLevel(level);
            level++;
            exp /= expToLevel(level);
        }
        while (exp < 0 && level > 0) {
            level--;
            exp = 1.0f + exp * expToLevel(level + 1) / expToLevel(level);
        }
        if (exp < 0) {
            exp = 0;
        }
    }

    @Override
    public void giveExpLevels(int amount) { level = Math.max(0, level + amount); }

    @Override
    public float getExp() { return exp; }

    @Override
    public void setExp(float exp) { this.exp = exp; }

    @Override
    public int getLevel() { return level; }

    @Override
    public void setLevel(int level) { this.level = level; }

    @Override
    public int getTotalExperience() { return totalExperience; }

    @Override
    public void setTotalExperience(int exp) { totalExperience = exp; }

    @Override
    public float getExhaustion() { return exhaustion; }

    @Override
    public void setExhaustion(float value) { exhaustion = value; }

    @Override
    public float getSaturation() { return saturation; }

    @Override
    public void setSaturation(float value) { saturation = Math.min(value, foodLevel); }

    @Override
    public int getFoodLevel() { return foodLevel; }

    @Override
    public void setFoodLevel(int value) { foodLevel = value; }

    // ----- flight and speed -----

    @Override
    public boolean getAllowFlight() { return allowFlight; }

    /** Taking flight away also stops flying. */
    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) {
            flying = false;
        }
    }

    @Override
    public boolean isFlying() { return flying; }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    @Override
    public float getFlySpeed() { return flySpeed; }

    @Override
    public void setFlySpeed(float value) {
        checkSpeed(value);
        flySpeed = value;
    }

    @Override
    public float getWalkSpeed() { return walkSpeed; }

    @Override
    public void setWalkSpeed(float value) {
        checkSpeed(value);
        walkSpeed = value;
    }

    private static void checkSpeed(float value) {
        if (value < -1f || value > 1f) {
            throw new IllegalArgumentException(value + " is too " + (value < 0 ? "low" : "high")
                    + ". Must be between -1 and 1");
        }
    }

    /** Creative and spectator allow flight; survival and adventure take it (and flying) away. */
    @Override
    public void setGameMode(GameMode mode) {
        super.setGameMode(mode);
        boolean canFly = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        setAllowFlight(canFly);
        if (mode == GameMode.SPECTATOR) {
            flying = true;
        }
    }

    /** Creative and spectator players take no damage. */
    @Override
    protected boolean canTakeDamage() {
        return getGameMode() == GameMode.SURVIVAL || getGameMode() == GameMode.ADVENTURE;
    }

    /**
     * Health reached 0: PlayerDeathEvent with the inventory as drops and "<name> died" as message
     * (broadcast unless a handler clears it). Unless kept, the inventory drops where the player
     * died and the level is lost. The player stays dead (in its world) until respawn().
     */
    @Override
    protected void died() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : getInventory().getContents()) {
            if (item != null && item.getType() != Material.AIR) {
                drops.add(item);
            }
        }
        int droppedExp = Math.min(100, level * 7);
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, droppedExp, name + " died");
        server.getPluginManager().callEvent(event);
        setDead(true);
        closeInventory();
        clearPotionEffects();
        if (!event.getKeepInventory()) {
            getInventory().clear();
            Location at = getLocation();
            for (ItemStack drop : event.getDrops()) {
                if (drop != null) {
                    at.getWorld().dropItemNaturally(at, drop);
                }
            }
        }
        if (!event.getKeepLevel()) {
            level = 0;
            exp = 0;
            totalExperience = 0;
        }
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
            server.broadcastMessage(event.getDeathMessage());
        }
    }

    /**
     * A dead player comes back: PlayerRespawnEvent at the bed spawn or the main world's spawn
     * (a handler may change it), then full health and food. Does nothing for a living player.
     */
    public void respawn() {
        if (!isDead()) {
            return;
        }
        boolean bed = bedSpawn != null;
        Location to = bed ? bedSpawn.clone() : server.getWorlds().get(0).getSpawnLocation();
        PlayerRespawnEvent event = new PlayerRespawnEvent(this, to, bed);
        server.getPluginManager().callEvent(event);
        setDead(false);
        setHealth(getMaxHealth());
        foodLevel = 20;
        saturation = 5;
        exhaustion = 0;
        setFireTicks(0);
        setFallDistance(0);
        teleport(event.getRespawnLocation());
    }

    // ----- visibility -----

    @Override
    public void hidePlayer(Player player) { hiddenPlayers.add(player.getUniqueId()); }

    @Override
    public void hidePlayer(Plugin plugin, Player player) { hidePlayer(player); }

    @Override
    public void showPlayer(Player player) { hiddenPlayers.remove(player.getUniqueId()); }

    @Override
    public void showPlayer(Plugin plugin, Player player) { showPlayer(player); }

    @Override
    public boolean canSee(Player player) { return !hiddenPlayers.contains(player.getUniqueId()); }

    // ----- scoreboard and health display -----

    @Override
    public Scoreboard getScoreboard() {
        if (scoreboard == null) {
            scoreboard = server.getScoreboardManager().getMainScoreboard();
        }
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    @Override
    public boolean isHealthScaled() { return healthScaled; }

    @Override
    public void setHealthScaled(boolean scale) { healthScaled = scale; }

    @Override
    public void setHealthScale(double scale) {
        if (scale <= 0) {
            throw new IllegalArgumentException("Must be greater than 0");
        }
        healthScale = scale;
        healthScaled = true;
    }

    @Override
    public double getHealthScale() { return healthScale; }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
