/*
 * Timed arena event that only announces itself. run marks it running, sends each player a
 * localized action-bar warning, and plays one start sound to all arena players. stop sends each
 * player a localized message and plays a finish sound. It then clears the running flag inherited
 * from ArenaEvent.
 */
package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ArenaEventRandomBow extends ArenaEvent{

	public ArenaEventRandomBow(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"RandomBow", false);
	}

	@Override
	public void run(Arena arena) {
		this.setRunning(true);
		// Each player gets the warning in their own language. The start sound is played to all
		// arena players once.
		for(EwPlayer pj : arena.getPlayers()) {
			TitleAPI.sendActionBar(pj.getBukkitPlayer(), SendManager.getMessage("arenaEvents.randomBow.startWarning", pj.getBukkitPlayer(), EggWars.getInstance()), 5, 20, 5);
		}
		SoundManager.playSound("arenaEvents.randomBow.start",arena.getBukkitPlayers());
	}

	@Override
	public void stop(Arena arena) {
		for(EwPlayer pj : arena.getPlayers()) {
			TitleAPI.sendActionBar(pj.getBukkitPlayer(), SendManager.getMessage("arenaEvents.stopRandomBow.startWarning", pj.getBukkitPlayer(), EggWars.getInstance()), 5, 20, 5);
		}
		SoundManager.playSound("arenaEvents.randomBow.finish",arena.getBukkitPlayers());
		// The flag is cleared last, so the event still counts as running while the end messages go
		// out.
		this.setRunning(false);
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventRandomBow(start,finish);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.BOW);
	}
	
	public String getName(Player p) {
		// The name is resolved per player, so it follows that player's language.
		return SendManager.getMessage("arenaEvents.randomBow.name", p, EggWars.getInstance());
	}
}
