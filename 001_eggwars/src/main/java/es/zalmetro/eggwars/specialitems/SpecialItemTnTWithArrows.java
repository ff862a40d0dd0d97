/*
 * Places a named, lit TNT on a right-clicked block face. When that TNT explodes in an arena that
 * is in play, it fires a burst of arrows credited to the player who placed it. The TNT's custom
 * name carries the placer's name from onClick to the explosion handler and is the only link
 * between the two.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class SpecialItemTnTWithArrows extends SpecialItem implements Listener {

    public SpecialItemTnTWithArrows(Map<String, String> modifiers, String name, List<String> lore,
                                    ItemStack item) {
        super(true, true, modifiers, name, lore, item, "TnTWithArrows");
        // Every instance registers itself, so each one receives every explosion on the server and
        // must filter for its own TNT.
        Bukkit.getPluginManager().registerEvents(this, EggWars.getInstance());
    }

    @Override
    public boolean onClick(EwPlayer player, PlayerInteractEvent event) {
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            return false;
        TNTPrimed tnt = player.getBukkitLocation().getWorld().spawn(
                event.getClickedBlock().getRelative(event.getBlockFace()).getLocation().add(0.5, 0, 0.5),
                TNTPrimed.class);
        // The format "TnTWithArrows - <name>" must match both the prefix check and the
        // replaceFirst in explode.
        tnt.setCustomName("TnTWithArrows - " + player.getName());
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer player) {
    }

    @Override
    public void onDeselect(EwPlayer player) {
    }

    @EventHandler
    public void explode(EntityExplodeEvent event) {
        if (!(event.getEntity() instanceof TNTPrimed))
            return;
        if (event.getEntity().getCustomName() == null
                || !event.getEntity().getCustomName().startsWith("TnTWithArrows"))
            return;
        // The arena is found by world name, so arrows fire only when the TNT explodes in an arena
        // world whose status is ingame.
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(event.getEntity().getWorld().getName());
        if (arena == null || arena.getStatus() != EnumArenaStatus.ingame)
            return;
        // Removing the prefix turns "TnTWithArrows - <name>" into "<name>"; if that player is
        // offline, the result is null and no arrows fire.
        Player bukkitPlayer = Bukkit.getPlayer(event.getEntity().getCustomName().replaceFirst("TnTWithArrows - ", ""));
        if (bukkitPlayer == null)
            return;
        EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer(bukkitPlayer);
        // A placer who is no longer among this arena's players gets no arrows.
        if (!arena.getPlayers().contains(player))
            return;
        Location location = event.getEntity().getLocation().add(0, 0.7, 0);
        Random rand = new Random();
        // The count comes from the "arrows" modifier, which is parsed again on every loop check.
        for (int i = 0; i < Integer.parseInt(getModifiers().get("arrows")); i++) {
            // x and z are each the difference of two values in [0, 1), so they fall in (-1, 1). y
            // falls in (0.2, 1.2], so every arrow goes upward while spreading out sideways, at
            // speed 1.0 with zero spread.
            Arrow arrow = location.getWorld().spawnArrow(location,
                    new Vector(rand.nextDouble() - rand.nextDouble(), 1.2 - rand.nextDouble(),
                            rand.nextDouble() - rand.nextDouble()),
                    1.0f, 0.0f);

            // Setting the shooter credits arrow hits to the placer.
            arrow.setShooter(bukkitPlayer);
        }
    }

}
