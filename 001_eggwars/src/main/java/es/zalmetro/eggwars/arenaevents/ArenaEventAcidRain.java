package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WeatherType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * While running, it rains on the arena and every alive player standing under the open sky loses
 * one health point (half a heart) per second. Stopping brings back the arena's own weather.
 */
public class ArenaEventAcidRain extends ArenaEvent{

	public ArenaEventAcidRain(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"AcidRain", false);
	}

	@Override
	public void run(Arena arena) {
		this.setRunning(true);
		SoundManager.playSound("arenaEvents.acidRain.start",arena.getBukkitPlayers());
		arena.getWorld().setStorm(true);
		arena.getPlayers().forEach(p -> p.getBukkitPlayer().setPlayerWeather(WeatherType.DOWNFALL));
		new BukkitRunnable() {
			@Override
			public void run() {
				if(!ArenaEventAcidRain.this.isRunning()) {
					this.cancel();
					return;
				}
				for(EwPlayer pj : arena.getAlivePlayers()) {
					Location l = pj.getBukkitLocation();
					// Under the open sky means no block over the head: the column's highest
					// free Y (one above its top block) is at most the head's block Y.
					if(l.getWorld().getHighestBlockYAt(l) <= l.getBlockY() + 1 && !pj.isInvincible()) {
						pj.getBukkitPlayer().damage(1D);
					}
				}
			}
		}.runTaskTimer(EggWars.getInstance(), 20, 20);
	}

	@Override
	public void stop(Arena arena) {
		this.setRunning(false);
		// Applies the arena's weather again, which also resets every player's own weather.
		arena.setWeatherType(arena.getWeatherType());
		SoundManager.playSound("arenaEvents.acidRain.finish",arena.getBukkitPlayers());
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventAcidRain(start,finish);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.SLIME_BALL);
	}

	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.acidRain.name", p, EggWars.getInstance());
	}
}
