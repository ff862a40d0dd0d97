/*
 * Limits which block changes may happen inside arenas while the server runs as a game. It governs
 * player breaks, generator signs, fire, farmland trampling, pistons and explosions. Most handlers
 * find the arena by location and act only during the ingame status, cancelling most changes in
 * other states. The state shared by these handlers is the arena's placed-block record: breaking,
 * burning, piston moves and explosions are allowed on recorded blocks, and the piston handlers
 * keep the record in step with blocks they move.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.api.EwAPI;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class BlockBreakListener implements Listener {
	/**
	 * Outside the ingame status every break by an arena player is cancelled. During play three
	 * checks run in order: the block's type is breakable or its location is recorded as placed,
	 * then no teammate stands on it, then the drop setting decides how it disappears.
	 */
	@EventHandler
	public void breakBlocks(BlockBreakEvent e) {
		if (!EggWars.isGame())
			return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if (!p.isInArena())
			return;
		Arena a = p.getArena();
		if (a.getStatus() == EnumArenaStatus.ingame) {
			// Only configured breakable blocks or blocks placed during the game may be broken
			if (!CacheUtils.getCache(IntegerCache.class).getBreakableBlocks().contains(e.getBlock().getType().getId())
					&& !a.isInPlacedBlocks(new EwLocation(e.getBlock().getLocation()))) {
				e.setCancelled(true);
				SendManager.sendMessage("game.ingame.cantBreak", e.getPlayer(), EggWars.getInstance());
				return;
			}
			// A teammate counts as standing on the block when their block location equals the
			// broken block raised by one. For example, breaking a block at y=64 is refused while a
			// teammate's feet are at y=65. The breaker is excluded from the check.
			Optional<EwPlayer> teammateOnBlock = p.getTeam().getPlayers().stream().filter(
					t -> (!p.equals(t) && t.getLocation().getBlockLocation().equals(new EwLocation(e.getBlock().getLocation()).clone().add(0, 1, 0))))
					.findAny();
			if (teammateOnBlock.isPresent()) {
				SendManager.sendMessage("game.ingame.cantBreakTeam", p.getBukkitPlayer(), EggWars.getInstance());
				e.setCancelled(true);
				return;
			}
			// With drops allowed, the event goes ahead unchanged. Otherwise the event is cancelled
			// and the block is set to air by hand, so it vanishes without dropping items.
			if (CacheUtils.getCache(BooleanCache.class).isCanBlocksDrop()) {
				return;
			} else {
				e.setCancelled(true);
				e.getBlock().setType(Material.AIR);
			}
		} else
			e.setCancelled(true);
	}

	/**
	 * Acts only on signs registered as generators in an arena. While the arena is being set up,
	 * breaking the sign removes the generator and tells the player; in any other state the break
	 * is cancelled.
	 */
	@EventHandler
	public void breakGenerator(BlockBreakEvent e) {
		if (e.getBlock().getState() instanceof Sign && EggWars.isGame()) {
			Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(e.getBlock().getLocation());
			if (arena == null)
				return;
			Optional<Generator> ogen = arena.getGenerator(new EwLocation(e.getBlock().getLocation()));
			if (!ogen.isPresent())
				return;
			if (arena.getStatus() != EnumArenaStatus.setting)
				e.setCancelled(true);
			else {
				arena.removeGenerator(ogen.get());
				SendManager.sendMessage("signs.generator.destroyed", e.getPlayer(), EggWars.getInstance());
			}
			return;
		}
	}

	/**
	 * During play fire may destroy only recorded placed blocks; in any other arena state all
	 * burning is cancelled.
	 */
	@EventHandler
	public void blockBurnEvent(BlockBurnEvent e) {
		if (!EggWars.isGame())
			return;
		Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(e.getBlock().getLocation());
		if (arena == null)
			return;
		if (arena.getStatus() == EnumArenaStatus.ingame) {
			if (!arena.isInPlacedBlocks(new EwLocation(e.getBlock().getLocation()))) {
				e.setCancelled(true);
			}
		} else {
			e.setCancelled(true);
		}
	}

	/**
	 * Cancels physical contact with farmland, which is trampling, for players in an arena. Unlike
	 * the other handlers it does not check EggWars.isGame().
	 */
	@EventHandler
	public void soilChange(PlayerInteractEvent e) {
		if (e.getAction() != Action.PHYSICAL)
			return;
		if (e.getClickedBlock().getType() != Material.SOIL)
			return;
		EwPlayer player = EwAPI.parsePlayer(e.getPlayer());
		if (!player.isInArena())
			return;
		e.setCancelled(true);
	}

	/**
	 * Cancels the push if any moved block is not a recorded placed block. Otherwise it shifts the
	 * record to the blocks' new positions.
	 */
	@EventHandler
	public void extend(BlockPistonExtendEvent e) {
		if (!EggWars.isGame())
			return;
		Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(e.getBlock().getLocation());
		if (arena == null)
			return;
		for (Block block : e.getBlocks()) {
			if (!arena.isInPlacedBlocks(new EwLocation(block.getLocation()))) {
				e.setCancelled(true);
			}
		}
		// The loop above only flags cancellation and keeps going, so the flag is read here before
		// any record changes.
		if (e.isCancelled())
			return;
		// All old positions are removed before any new ones are added. For two blocks at x=10 and
		// x=11 pushed east, 10 and 11 are removed and then 11 and 12 are added. Adding first would
		// let the removal erase 11.
		for (Block block : e.getBlocks()) {
			arena.removePlacedBlock(new EwLocation(block.getLocation()));
		}
		// Also drops any record at the position one step against the push direction from the
		// piston block.
		arena.removePlacedBlock(new EwLocation(e.getBlock().getLocation().add(e.getDirection().getOppositeFace().getModX(),
				e.getDirection().getOppositeFace().getModY(), e.getDirection().getOppositeFace().getModZ())));
		// Each moved block is recorded one step along the direction, e.g. east (modX 1) turns x=10
		// into x=11.
		for (Block block : e.getBlocks()) {
			arena.addPlacedBlock(new EwLocation(block.getLocation().add(e.getDirection().getModX(), e.getDirection().getModY(), e.getDirection().getModZ())));
		}
	}

	/**
	 * Uses the same check and the same remove-then-add bookkeeping as extend, based on this
	 * event's own direction.
	 */
	@EventHandler
	public void retract(BlockPistonRetractEvent e) {
		if (!EggWars.isGame())
			return;
		Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(e.getBlock().getLocation());
		if (arena == null)
			return;
		for (Block block : e.getBlocks()) {
			if (!arena.isInPlacedBlocks(new EwLocation(block.getLocation()))) {
				e.setCancelled(true);
			}
		}
		if (e.isCancelled())
			return;
		for (Block block : e.getBlocks()) {
			arena.removePlacedBlock(new EwLocation(block.getLocation()));
		}
		arena.removePlacedBlock(new EwLocation(e.getBlock().getLocation().add(e.getDirection().getOppositeFace().getModX(),
				e.getDirection().getOppositeFace().getModY(), e.getDirection().getOppositeFace().getModZ())));
		for (Block block : e.getBlocks()) {
			arena.addPlacedBlock(new EwLocation(block.getLocation().add(e.getDirection().getModX(), e.getDirection().getModY(), e.getDirection().getModZ())));
		}
	}

	/**
	 * Only explosions inside an arena during play are changed. Recorded placed blocks are the only
	 * blocks the explosion may destroy.
	 */
	@EventHandler
	public void explode(EntityExplodeEvent e) {
		if (!EggWars.isGame())
			return;
		Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(e.getEntity().getLocation());
		if (arena == null)
			return;
		BooleanCache cache = CacheUtils.getCache(BooleanCache.class);
		if (!arena.getStatus().equals(EnumArenaStatus.ingame))
			return;
		if (cache.isCanBlocksDrop()) {
			// The unrecorded blocks are collected into a separate list before removeAll, so
			// blockList is not changed while it is being streamed. The blocks left in the list
			// break normally and drop items.
			e.blockList().removeAll(e.blockList().stream().filter(t -> !arena.isInPlacedBlocks(new EwLocation(t.getLocation()))).collect(Collectors.toList()));
		} else {
			// Without drops, recorded blocks are set to air directly and the list is then cleared,
			// so the explosion itself destroys nothing and nothing drops.
			e.blockList().stream().filter(t -> arena.isInPlacedBlocks(new EwLocation(t.getLocation())))
					.forEach(block -> block.setType(Material.AIR));
			e.blockList().clear();
		}
	}
}
