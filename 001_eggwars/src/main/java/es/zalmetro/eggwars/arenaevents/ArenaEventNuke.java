package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;

/**
 * Instant event: one strong primed TNT named "NUKE" falls on a random alive player, who is named
 * to everyone in a title. Deaths from it are told apart by that name.
 */
public class ArenaEventNuke extends ArenaEvent{

	/**
	 * An instant event has no duration, so its finish second is its start second: it runs and
	 * stops on the same countdown tick.
	 */
	public ArenaEventNuke(int startSecond) {
		super(startSecond,startSecond,"Nuke", true);
	}

	@Override
	public void run(Arena arena) {
		this.setRunning(true);
		EwPlayer target = arena.getRandomPlayer();
		// With nobody alive there is nobody to aim at.
		if(target == null) {
			return;
		}
		for(EwPlayer pj : arena.getPlayers()) {
			TitleAPI.sendTitle(pj.getBukkitPlayer(), 10, 40, 10,
					SendManager.getMessage("arenaEvents.nuke.title", pj.getBukkitPlayer(), EggWars.getInstance()),
					SendManager.getMessage("arenaEvents.nuke.subtitle", pj.getBukkitPlayer(), EggWars.getInstance(), target.getName()));
		}
		SoundManager.playSound("arenaEvents.nuke.start",arena.getBukkitPlayers());
		// Dropped 30 blocks over the target with a 5 second fuse, which leaves the target time to
		// run. The yield is 2.5 times that of a plain TNT (4).
		EwLocation t = target.getLocation().add(0D, 30D, 0D);
		TNTPrimed tnt = t.getWorld().spawn(t.getLocation(), TNTPrimed.class);
		tnt.setFuseTicks(100);
		tnt.setYield(10F);
		tnt.setCustomName("NUKE");
	}

	@Override
	public void stop(Arena arena) {
		this.setRunning(false);
	}

	/**
	 * The finish second is ignored: an instant event always finishes when it starts.
	 */
	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventNuke(start);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.TNT);
	}

	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.nuke.name", p, EggWars.getInstance());
	}
}
