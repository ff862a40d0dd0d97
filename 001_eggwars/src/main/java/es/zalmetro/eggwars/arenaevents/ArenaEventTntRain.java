/*
 * Timed arena event that drops primed TNT around alive players once per second while it runs. run
 * sets the running flag and starts a repeating task. That task checks the flag on each tick and
 * cancels itself once stop has cleared it, so stop needs no handle on the task.
 */
package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.languages.utils.SendManager;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class ArenaEventTntRain extends ArenaEvent{

	public ArenaEventTntRain(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"TNTRain", false);
	}

	@Override
	public void run(Arena arena) {
		this.setRunning(true);
		SoundManager.playSound("arenaEvents.tntRain.start",arena.getBukkitPlayers());
		new BukkitRunnable() {
			@Override
			public void run() {
				if(!ArenaEventTntRain.this.isRunning()) {
					this.cancel();
					return;
				}
				for(EwPlayer pj : arena.getAlivePlayers()) {
					Random r = new Random();
					if(pj == null) {
						return;
					}
					EwLocation t;
					// About 5 in 100 drops fall straight above the player. The rest are offset by
					// -25 to 24 blocks on x and z, so draws of 10 and 40 give offsets -15 and +15.
					// Every drop starts 100 blocks above the player's position.
					if(r.nextInt(100)<5) {
						t = pj.getLocation().add(0D, 100D, 0D);
					}else {
						t = pj.getLocation().add(r.nextInt(50)-25,100D,r.nextInt(50)-25);
					}
					// A firework spawns one block above the highest block in the drop column, and
					// columns reporting height 0 or less get none.
					int up = t.getWorld().getHighestBlockYAt(t.getLocation());
					if(up > 0) {
						Location l = t.getLocation();
						l.setY(up+1);
						l.getWorld().spawn(l, Firework.class);
					}
					TNTPrimed tnt = t.getWorld().spawn(t.getLocation(), TNTPrimed.class);
					// The fuse is 90 to 149 ticks, about 4.5 to 7.5 seconds.
					tnt.setFuseTicks(90+r.nextInt(60));
					// The custom name tags this TNT as event TNT, so any code matching it must use
					// exactly this string.
					tnt.setCustomName("TnTRain");		
				}
			}
		}.runTaskTimer(EggWars.getInstance(), 0, 20);
	}

	@Override
	public void stop(Arena arena) {
		this.setRunning(false);
		SoundManager.playSound("arenaEvents.tntRain.finish",arena.getBukkitPlayers());
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventTntRain(start,finish);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.LAVA_BUCKET);
	}
	
	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.tntRain", p, EggWars.getInstance());
	}

}
