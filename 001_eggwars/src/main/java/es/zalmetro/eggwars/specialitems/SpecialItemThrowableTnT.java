/*
 * Throws a lit TNT from one block above the player in the direction they face, on any click
 * action, and names it after the thrower.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.objects.EwPlayer;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpecialItemThrowableTnT extends SpecialItem {

    public SpecialItemThrowableTnT(Map<String, String> modifiers, String name, List<String> lore, ItemStack item) {
        super(true, true, modifiers, name, lore, item, "ThrowableTnT");
    }

    @Override
    public boolean onClick(EwPlayer player, PlayerInteractEvent event) {
        TNTPrimed tnt = player.getLocation().getWorld()
                .spawn(player.getLocation().add(0, 1, 0).getLocation(), TNTPrimed.class);
        // The facing direction is a unit vector, so the launch speed is the same whichever way the
        // player looks.
        tnt.setVelocity(player.getBukkitPlayer().getLocation().getDirection());
        // 60 ticks is three seconds at 20 ticks per second.
        tnt.setFuseTicks(60);
        // This prefix does not start with "TnTWithArrows", so the arrow-burst handler ignores this
        // TNT.
        tnt.setCustomName("throwableTnT - " + player.getName());
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer player) {
    }

    @Override
    public void onDeselect(EwPlayer player) {
    }

}
