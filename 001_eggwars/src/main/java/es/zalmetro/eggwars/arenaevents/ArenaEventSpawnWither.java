/*
 * Timed arena event that spawns a Wither at the arena centre when it starts and removes it when it
 * stops. The spawned entity is kept in a field so stop can reach it. The finish sound plays only
 * if a wither was spawned.
 */
package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wither;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ArenaEventSpawnWither extends ArenaEvent{

	/**
	 * Stays null until run spawns a wither, and stop uses null to skip all cleanup.
	 */
	private Wither wither = null;
	
	public ArenaEventSpawnWither(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"SpawnWither", false);
	}

	@Override
	public void run(Arena arena) {
		wither = arena.getCenter().getWorld().spawn(arena.getCenter().getLocation(), Wither.class);
		// Resistance at amplifier 5 is level VI, which reaches full damage reduction. 999999 ticks
		// is about 13.9 hours.
		wither.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE,999999,5));
		this.setRunning(true);
		SoundManager.playSound("arenaEvents.wither.start",arena.getBukkitPlayers());
	}

	@Override
	public void stop(Arena arena) {
		this.setRunning(false);
		if(wither == null) {
			return;
		}
		// A wither already killed in play is dead and is not removed again, but the finish sound
		// still plays.
		if(!wither.isDead()) {
			wither.remove();
		}
		SoundManager.playSound("arenaEvents.wither.finish",arena.getBukkitPlayers());
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventSpawnWither(start,finish);
	}

	@SuppressWarnings("deprecation")
	@Override
	public ItemStack getMainItem() {
		// Damage value 1 on the legacy skull item selects the wither skeleton skull.
		return new ItemStack(Material.SKULL_ITEM,1,(short) 1);
	}
	
	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.spawnWither", p, EggWars.getInstance());
	}

}
