/*
 * Tracks the special item each player has selected and, on each run, calls that item's per-tick
 * hook for players who are alive in an arena that is in play. The map is static and shared with
 * the static add and remove methods, so an instance must be constructed before those methods are
 * called.
 */
package es.zalmetro.eggwars.tasks;

import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.specialitems.SpecialItem;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.scheduler.BukkitRunnable;

public class SpecialItemsTask extends BukkitRunnable {

    private static Map<EwPlayer, SpecialItem> players;
    private PlayerManager manager;

    public SpecialItemsTask() {
        // Constructing another instance replaces the map and drops every tracked selection.
        players = new HashMap<>();
        manager = ManagerUtils.getManager(PlayerManager.class);
    }

    @Override
    public void run() {
        manager.getPlayers().stream()
                .filter(player -> players.containsKey(player) && !player.isDead() && player.isInArena()
                        && player.getArena().getStatus().equals(EnumArenaStatus.ingame))
                .forEach(player -> players.get(player).onItemInHand(player));
    }

    public static void addPlayer(EwPlayer player, SpecialItem specialItem) {
        // Adding a player again replaces their previous item, and that item's onDeselect is not
        // called.
        players.put(player, specialItem);
    }

    public static void removePlayer(EwPlayer player) {
        // onDeselect runs only under the same conditions as the per-tick hook, but the entry is
        // removed in every case.
        if (players.containsKey(player) && player.isInArena() && !player.isDead()
                && player.getArena().getStatus().equals(EnumArenaStatus.ingame))
            players.get(player).onDeselect(player);
        players.remove(player);
    }

    public static void removePlayers(Arena arena) {
        arena.getPlayers().forEach(SpecialItemsTask::removePlayer);
    }
}
