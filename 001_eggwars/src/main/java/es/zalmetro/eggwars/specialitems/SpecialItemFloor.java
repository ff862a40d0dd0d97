/*
 * Places a temporary square of stained glass two blocks below the player and stops their motion,
 * then changes the glass data value in four timed steps before removing it. The constructor reads
 * the radius and step delay from the modifiers; onClick collects only the blocks it turned from
 * air into glass, and five scheduled tasks act on that set.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.NumericUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SpecialItemFloor extends SpecialItem {
    private int radius;
    /**
     * Separate from the base class's boolean delay flag, which stays true; this is the tick gap
     * between steps.
     */
    private int delay;

    public SpecialItemFloor(Map<String, String> modifiers, String displayName, List<String> lore, ItemStack itemStack) {
        super(true, true, modifiers, displayName, lore, itemStack,"Floor");
        // Read from the stored map, which the base class never leaves null.
        modifiers = getModifiers();
        // Radius 1 gives a 3 by 3 square; radius 2 gives 5 by 5, that is 25 positions.
        radius = modifiers.containsKey("radius") && NumericUtils.isInteger(modifiers.get("radius")) ? Integer.parseInt(modifiers.get("radius")) : 1;
        delay = modifiers.containsKey("delayPerPhase") && NumericUtils.isInteger(modifiers.get("delayPerPhase")) ? Integer.parseInt(modifiers.get("delayPerPhase")) : 15;
    }

    @Override
    public boolean onClick(EwPlayer p, PlayerInteractEvent e) {
        Set<Block> blocks = new HashSet<>();
        // Fall distance and velocity are cleared first so a fall in progress does not carry over
        // onto the new floor.
        p.getBukkitPlayer().setFallDistance(0);
        p.getBukkitPlayer().setVelocity(new Vector(0, 0, 0));
        EwLocation cloneloc = p.getLocation();
        for (int x = -radius; x < radius + 1; x++) {
            for (int z= -radius; z < radius + 1; z++) {
                // The location does not change inside the loop, so a block Y below 7 returns false
                // on the first pass, before any glass is placed.
                if (cloneloc.getBlockY() < 7)
                    return false;
                // Offsetting a clone keeps the base location fixed across iterations.
                Block working = p.getBukkitPlayer().getWorld().getBlockAt(cloneloc.clone().add(x, -2, z).getLocation());
                // Only air becomes glass, and only those blocks enter the set, so later steps
                // never touch blocks that were already there.
                if (working.getType().equals(Material.AIR)) {
                    blocks.add(working);
                    working.setType(Material.STAINED_GLASS);
                    working.setData((byte) 5);
                }
            }
        }
        // Steps run at 1, 2, 3, 4 and 5 times delay ticks: with the default 15 that is 15, 30, 45,
        // 60 and 75, the last turning the blocks back to air.
        new BukkitRunnable(){
            public void run() {
                blocks.forEach(x -> x.setData((byte) 9));
            }
        }.runTaskLater(EggWars.getInstance(), delay);
        new BukkitRunnable(){
            public void run() {
                blocks.forEach(x -> x.setData((byte) 10));
            }
        }.runTaskLater(EggWars.getInstance(), delay * 2);
        new BukkitRunnable(){
            public void run() {
                blocks.forEach(x -> x.setData((byte) 1));
            }
        }.runTaskLater(EggWars.getInstance(), delay * 3);
        new BukkitRunnable(){
            public void run() {
                blocks.forEach(x -> x.setData((byte) 14));
            }
        }.runTaskLater(EggWars.getInstance(), delay * 4);
        new BukkitRunnable(){
            public void run() {
                blocks.forEach(x -> x.setType(Material.AIR));
            }
        }.runTaskLater(EggWars.getInstance(), delay * 5);
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer p) {

    }

    @Override
    public void onDeselect(EwPlayer p) {

    }
}
