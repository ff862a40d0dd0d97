/*
 * Records block locations that change inside arenas, without ever cancelling an event. Every block
 * event is sent to onBlockEvent, which adds the location to the arena's schematic-mode set. It
 * does so only in the world named "EggWars", only under the SCHEMATICS save system, and only when
 * the arena is not being set up. Place events also go to onPlacedBlockEvent, which adds the
 * location to the arena's placed-block record during play. That record is what the break, burn,
 * piston and explosion rules consult. These handlers use the default ignoreCancelled of false, so
 * they also record events that other listeners cancel.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockExpEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.EntityBlockFormEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class BlockPlaceListener implements Listener {

    /**
     * A placement is both a changed block and a player-placed block, so it goes to both recorders.
     */
    @EventHandler
    public void arenaBlockEvent(BlockPlaceEvent e) {
        onBlockEvent(e);
        onPlacedBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockBreakEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockGrowEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockFormEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockDamageEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockRedstoneEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockPhysicsEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockFadeEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockBurnEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockDispenseEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockExpEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockExplodeEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockIgniteEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockPistonExtendEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockPistonRetractEvent e) {
        onBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(BlockFromToEvent e) {
        onBlockEvent(e);
    }

    /**
     * Records only the block returned by getBlock in both sets, like the single-place handler.
     */
    @EventHandler
    public void arenaBlockEvent(BlockMultiPlaceEvent e) {
        onBlockEvent(e);
        onPlacedBlockEvent(e);
    }

    @EventHandler
    public void arenaBlockEvent(EntityBlockFormEvent e) {
        onBlockEvent(e);
    }

    /**
     * EntityChangeBlockEvent is not a BlockEvent, so its block is passed directly to the Block
     * overload.
     */
    @EventHandler
    public void arenaBlockEvent(EntityChangeBlockEvent e) {
        onBlockEvent(e.getBlock());
    }


    public void onBlockEvent(BlockEvent e) {
        onBlockEvent(e.getBlock());
    }

    /**
     * All three guards must pass before the arena is looked up. Any arena state other than setting
     * is recorded, including states before and after play.
     */
    public void onBlockEvent(Block block) {
        if (!EggWars.isGame() || !block.getWorld().getName().equals("EggWars") || EggWars.getSaveSystem() != SaveSystem.SCHEMATICS) return;
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(block.getLocation());
        if (arena == null) return;
        if (arena.getStatus() != EnumArenaStatus.setting) {
            arena.addSchematicModePlacedBlocks(block.getLocation());
        }
    }

    public void onPlacedBlockEvent(BlockEvent e) {
        onPlacedBlockEvent(e.getBlock());
    }

    /**
     * Only the ingame status records placed blocks, stored as an EwLocation so the break and
     * piston handlers can compare against it.
     */
    public void onPlacedBlockEvent(Block block) {
        if (!EggWars.isGame()) return;
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(block.getLocation());
        if (arena == null) return;
        if (arena.getStatus() != EnumArenaStatus.ingame) return;
        arena.addPlacedBlock(new EwLocation(block.getLocation()));
    }

}
