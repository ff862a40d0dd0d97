/*
 * Calls load on the EbeanManager each run; Tasks schedules it every 300 ticks.
 */
package es.zalmetro.eggwars.tasks;

import es.zalmetro.eggwars.managers.EbeanManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.scheduler.BukkitRunnable;

public class DatabaseTask extends BukkitRunnable {
    @Override
    public void run() {
        ManagerUtils.getManager(EbeanManager.class).load();
    }
}
