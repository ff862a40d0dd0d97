package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.languages.utils.SendManager;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * While running, drops a falling anvil near every alive player once per second. Deaths from it
 * are falling-block deaths ("an anvil").
 */
public class ArenaEventAnvilRain extends ArenaEvent{

	public ArenaEventAnvilRain(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"AnvilRain", false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run(Arena arena) {
		this.setRunning(true);
		SoundManager.playSound("arenaEvents.anvilRain.start",arena.getBukkitPlayers());
		// Runs at once and then every 20 ticks (1 second), until stop() clears the flag.
		new BukkitRunnable() {
			@Override
			public void run() {
				if(!ArenaEventAnvilRain.this.isRunning()) {
					this.cancel();
					return;
				}
				Random r = new Random();
				for(EwPlayer pj : arena.getAlivePlayers()) {
					// One anvil in five falls straight on the player; the others land up to 3
					// blocks away on x and z. All fall from 20 blocks up.
					EwLocation t;
					if(r.nextInt(5) == 0) {
						t = pj.getLocation().add(0D, 20D, 0D);
					}else {
						t = pj.getLocation().add(r.nextInt(7)-3,20D,r.nextInt(7)-3);
					}
					FallingBlock anvil = t.getWorld().spawnFallingBlock(t.getLocation(), Material.ANVIL, (byte) 0);
					anvil.setDropItem(false);
					anvil.setHurtEntities(true);
				}
			}
		}.runTaskTimer(EggWars.getInstance(), 0, 20);
	}

	@Override
	public void stop(Arena arena) {
		this.setRunning(false);
		SoundManager.playSound("arenaEvents.anvilRain.finish",arena.getBukkitPlayers());
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventAnvilRain(start,finish);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.ANVIL);
	}

	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.anvilRain.name", p, EggWars.getInstance());
	}
}
