/*
 * Heals and feeds the player by the amounts in the item's "health" and "food" modifiers, caps each
 * at its maximum, and refuses use when both are already full.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.objects.EwPlayer;

import java.util.List;
import java.util.Map;

import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpecialItemQuickSoup extends SpecialItem {

    public SpecialItemQuickSoup(Map<String, String> modifiers, String name, List<String> lore, ItemStack item) {
        super(true, false, modifiers, name, lore, item, "QuickSoup");
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onClick(EwPlayer player, PlayerInteractEvent event) {
        // Both modifiers are parsed on every click; a missing or non-numeric value makes the parse
        // throw.
        double health = Double.parseDouble(getModifiers().get("health"));
        int food = Integer.parseInt(getModifiers().get("food"));

        // The item is refused only when health is at its maximum and food is 20. If either is
        // below its cap, the item can be used.
        if (player.getBukkitPlayer().getHealth() == player.getBukkitPlayer().getMaxHealth()
                && player.getBukkitPlayer().getFoodLevel() > 19)
            return false;

        // Example: with max 20, health 15 and modifier 7, the total is 22, which is over 20, so
        // health is set to 20.
        if (player.getBukkitPlayer().getHealth() + health > player.getBukkitPlayer().getMaxHealth()) {
            player.getBukkitPlayer().setHealth(player.getBukkitPlayer().getMaxHealth());
        } else {
            player.getBukkitPlayer().setHealth(player.getBukkitPlayer().getHealth() + health);

        }
        // Food is capped the same way: 18 plus 6 gives 24, so 20 is stored.
        if (player.getBukkitPlayer().getFoodLevel() + food > 20)
            player.getBukkitPlayer().setFoodLevel(20);
        else
            player.getBukkitPlayer().setFoodLevel(player.getBukkitPlayer().getFoodLevel() + food);
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer player) {
    }

    @Override
    public void onDeselect(EwPlayer player) {
    }

}
