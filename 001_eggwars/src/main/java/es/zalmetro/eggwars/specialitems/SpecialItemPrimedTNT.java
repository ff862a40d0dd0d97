/*
 * Places a lit TNT entity on the face of the block the player right-clicks; this item does nothing
 * while held or when deselected, so both of those hooks are empty.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.objects.EwPlayer;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpecialItemPrimedTNT extends SpecialItem {

    public SpecialItemPrimedTNT(Map<String, String> modifiers, String name, List<String> lore, ItemStack item) {
        super(true, false, modifiers, name, lore, item, "PrimedTNT");
    }

    @Override
    public boolean onClick(EwPlayer player, PlayerInteractEvent event) {
        // Any other action, such as clicking air, returns false before anything spawns, since a
        // clicked block and face are needed.
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
            return false;
        // Offsetting 0.5 on x and z centres the TNT in the block next to the clicked face.
        player.getBukkitLocation().getWorld().spawn(
                event.getClickedBlock().getRelative(event.getBlockFace()).getLocation().add(0.5, 0, 0.5),
                TNTPrimed.class);
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer player) {
    }

    @Override
    public void onDeselect(EwPlayer player) {
    }

}
