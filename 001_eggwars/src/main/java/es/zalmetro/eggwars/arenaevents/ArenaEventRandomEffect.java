/*
 * Timed arena event that gives every alive player one randomly chosen potion effect when it
 * starts. run plays the execute sound, marks the event running and applies the effects. stop only
 * clears the running flag. The applied effects are not removed there, so they last for their own
 * duration.
 */
package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.languages.utils.SendManager;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ArenaEventRandomEffect extends ArenaEvent{

	public ArenaEventRandomEffect(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"RandomEffect", false);
	}

	@Override
	public void run(Arena arena) {
		SoundManager.playSound("arenaEvents.randomEffect.execute",arena.getBukkitPlayers());
		this.setRunning(true);
		arena.getAlivePlayers().forEach(p -> p.getBukkitPlayer().addPotionEffect(new PotionEffect(this.getRandomEffect(),(this.getStartSecond()-this.getFinishSecond())*20,new Random().nextInt(2))));
	}
	
	public PotionEffectType getRandomEffect() {
		PotionEffectType[] effects = {PotionEffectType.SPEED,PotionEffectType.SLOW,PotionEffectType.FAST_DIGGING,PotionEffectType.SLOW_DIGGING,
				PotionEffectType.INCREASE_DAMAGE,PotionEffectType.HARM,PotionEffectType.JUMP,PotionEffectType.CONFUSION,PotionEffectType.REGENERATION,
				PotionEffectType.DAMAGE_RESISTANCE,PotionEffectType.FIRE_RESISTANCE,PotionEffectType.WATER_BREATHING,PotionEffectType.INVISIBILITY,
				PotionEffectType.BLINDNESS,PotionEffectType.NIGHT_VISION,PotionEffectType.HUNGER,PotionEffectType.WEAKNESS,PotionEffectType.POISON,
				PotionEffectType.WITHER,PotionEffectType.HEALTH_BOOST,PotionEffectType.ABSORPTION,PotionEffectType.SATURATION,PotionEffectType.GLOWING,
				PotionEffectType.LEVITATION };
		// The pick is uniform over the array, with a fresh Random and a rebuilt array on every
		// call.
		return effects[new Random().nextInt(effects.length)];
	}

	@Override
	public void stop(Arena arena) {
		this.setRunning(false);
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventRandomEffect(start,finish);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.POTION);
	}
	
	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.randomEffect", p, EggWars.getInstance());
	}
}
