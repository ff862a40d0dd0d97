/*
 * Spawns a wolf at the player's location, owned by that player, each time the item is clicked; the
 * item is consumed on use and has no delay.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.objects.EwPlayer;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.Wolf;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpecialItemDog extends SpecialItem {

    public SpecialItemDog(Map<String, String> modifiers, String displayName, List<String> lore, ItemStack itemStack) {
        super(true, false, modifiers, displayName, lore, itemStack,"Dog");
    }

    @Override
    public boolean onClick(EwPlayer p, PlayerInteractEvent e) {
        Wolf dog = p.getBukkitLocation().getWorld().spawn(p.getBukkitLocation(), Wolf.class);
        dog.setBreed(true);
        dog.setOwner(p.getBukkitPlayer());
        // Every click reports success, so each use spends the item.
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer p) {

    }

    @Override
    public void onDeselect(EwPlayer p) {

    }
}
