package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.languages.utils.SendManager;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * While running, the ground crumbles under the alive players: once per second, three random
 * blocks below each of them come loose and fall. Eggs and generators never fall.
 */
public class ArenaEventCrumble extends ArenaEvent{

	public ArenaEventCrumble(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"Crumble", false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run(Arena arena) {
		this.setRunning(true);
		SoundManager.playSound("arenaEvents.crumble.start",arena.getBukkitPlayers());
		new BukkitRunnable() {
			@Override
			public void run() {
				if(!ArenaEventCrumble.this.isRunning()) {
					this.cancel();
					return;
				}
				Random r = new Random();
				for(EwPlayer pj : arena.getAlivePlayers()) {
					for(int i = 0; i < 3; i++) {
						// Up to 4 blocks away on x and z, and 1 to 3 blocks below the feet.
						Block block = pj.getLocation().add(r.nextInt(9)-4, -1-r.nextInt(3), r.nextInt(9)-4).getBlock();
						if(!canCrumble(arena, block)) continue;
						Material type = block.getType();
						byte data = block.getData();
						block.setType(Material.AIR);
						FallingBlock falling = block.getWorld().spawnFallingBlock(block.getLocation().add(0.5D, 0D, 0.5D), type, data);
						falling.setDropItem(false);
					}
				}
			}
		}.runTaskTimer(EggWars.getInstance(), 0, 20);
	}

	/**
	 * Air and bedrock stay, and so do the blocks the game needs: every team's egg and every
	 * generator.
	 */
	private boolean canCrumble(Arena arena, Block block) {
		if(block.getType() == Material.AIR || block.getType() == Material.BEDROCK) return false;
		EwLocation location = new EwLocation(block.getLocation());
		for(EwTeam team : arena.getTeams()) {
			if(team.getEggLocation() != null && team.getEggLocation().equalsBlock(location)) return false;
		}
		return !arena.getGenerator(location).isPresent();
	}

	@Override
	public void stop(Arena arena) {
		this.setRunning(false);
		SoundManager.playSound("arenaEvents.crumble.finish",arena.getBukkitPlayers());
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventCrumble(start,finish);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.GRAVEL);
	}

	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.crumble.name", p, EggWars.getInstance());
	}
}
