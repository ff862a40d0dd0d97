/*
 * Sends the player to their team's respawn point, shows smoke and portal particles where they
 * leave and where they arrive, and then makes them invincible for a short time.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ParticleEffect;

import java.util.List;
import java.util.Map;

import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpecialItemTeleport extends SpecialItem {

    public SpecialItemTeleport(Map<String, String> modifiers, String name, List<String> lore, ItemStack item) {
        super(true, true, modifiers, name, lore, item, "Teleport");
    }

    @Override
    public boolean onClick(EwPlayer player, PlayerInteractEvent event) {
        // These first two effects must run before the teleport because they read the player's
        // current location, which afterwards becomes the respawn point.
        ParticleEffect.SMOKE_NORMAL.display(0.3F, 0.5F, 0.3F, 0.0F, 20,
                player.getBukkitPlayer().getLocation().add(0, 0.8, 0.5), 50.0D);
        ParticleEffect.PORTAL.display(0.3F, 0.5F, 0.3F, 0, 20,
                player.getBukkitPlayer().getLocation().add(0, 0.8, 0.5), 50.0D);
        player.teleport(player.getTeam().getRespawn());
        // This is set right after arriving, so the 1000-unit protection starts at the respawn
        // point rather than at the old spot.
        player.setInvincibleMillis(1000);
        // The arrival effects use the same offsets as the departure ones: 0.8 up and 0.5 along z.
        ParticleEffect.SMOKE_NORMAL.display(0.3F, 0.5F, 0.3F, 0.0F, 20,
                player.getTeam().getRespawn().getLocation().add(0, 0.8, 0.5), 50.0D);
        ParticleEffect.PORTAL.display(0.3F, 0.5F, 0.3F, 0, 20,
                player.getTeam().getRespawn().getLocation().add(0, 0.8, 0.5), 50.0D);
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer player) {
    }

    @Override
    public void onDeselect(EwPlayer player) {
    }

}
