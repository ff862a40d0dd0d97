/*
 * On each run, moves every team's villager back to its stored villager location in arenas whose
 * status is ingame or finishing, so any movement is undone each time; Tasks schedules it every 10
 * ticks on game servers.
 */
package es.zalmetro.eggwars.tasks;

import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.scheduler.BukkitRunnable;

public class VillagerTask extends BukkitRunnable {
    public void run() {
        ManagerUtils.getManager(ArenaManager.class)
                .getArenas()
                .stream()
                .filter(arena -> arena.getStatus() == EnumArenaStatus.ingame
                        || arena.getStatus() == EnumArenaStatus.finishing)
                .forEach(
                        arena -> {
                            arena.getTeams().forEach(team -> {
                                team.getVillager().teleport(team.getVillagerLocation().getLocation());
                            });
                        });
    }
}
