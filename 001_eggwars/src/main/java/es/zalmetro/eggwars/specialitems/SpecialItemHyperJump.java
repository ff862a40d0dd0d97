/*
 * Launches the player and nearby entities upward, then after a set time pushes the player and the
 * nearby enemies back down. The constructor stores default modifiers so onClick can parse them
 * without checks; onClick does the launch at once, records which living enemies were caught, and
 * schedules the descent, which also records the user as those enemies' last damager and grants a
 * second of invincibility.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.Geometric;
import es.zalmetro.eggwars.resources.ParticleEffect;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

@SuppressWarnings("Duplicates")
public class SpecialItemHyperJump extends SpecialItem {

    public SpecialItemHyperJump(Map<String, String> modifiers, String displayName, List<String> lore, ItemStack itemStack) {
        super(true, true, modifiers, displayName, lore, itemStack,"HyperJump");
        // The defaults, JumpVelocity 2 and Duration 30 ticks, are written into a copy of the stored
        // map (never null), which is then stored, so that getModifiers() sees them later.
        modifiers = getModifiers();
        if (!modifiers.containsKey("JumpVelocity") || !NumericUtils.isInteger(modifiers.get("JumpVelocity")))
            modifiers.put("JumpVelocity", "2");
        if (!modifiers.containsKey("Duration") || !NumericUtils.isInteger(modifiers.get("Duration")))
            modifiers.put("Duration", "30");
        setModifiers(modifiers);
    }

    @Override
    public boolean onClick(EwPlayer player, PlayerInteractEvent e) {
        player.setCanHack(true);
        // Read on each click from a fresh copy, so later setModifiers calls take effect on the
        // next use. Example: the default 2 sends the user up at 2 and the other entities at 1.7.
        int velocityJump = Integer.parseInt(getModifiers().get("JumpVelocity"));
        Set<Entity> nearbyEnemies = new HashSet<>();
        PlayerManager manager = ManagerUtils.getManager(PlayerManager.class);
        // Covers entities within 5 blocks on each axis; players from another arena are skipped
        // entirely, while non-player entities are launched too.
        for (Entity entity : player.getBukkitPlayer().getNearbyEntities(5, 5, 5)) {
            if (entity instanceof Player) {
                EwPlayer working = manager.getPlayer((Player) entity);
                if (!player.getArena().equals(working.getArena()))
                    continue;
                // Only living enemies are stored for the downward push; teammates are launched and
                // hear the flap sound but are not pulled down.
                if (!working.getTeam().equals(player.getTeam()) && !working.isDead())
                    nearbyEnemies.add(working.getBukkitPlayer());
                MultiSound.ENTITY_ENDERDRAGON_FLAP.playSound(working.getBukkitPlayer(), 1, 0.5f);
            }
            entity.setVelocity(new Vector(0, velocityJump - 0.3, 0));
        }
        MultiSound.ENTITY_ENDERDRAGON_FLAP.playSound(player.getBukkitPlayer(), 1, 0.5f);
        player.getBukkitPlayer().setVelocity(new Vector(0, velocityJump, 0));
        for (EwLocation location : Geometric.getHelix(player.getLocation(),7, 1, 2)) {
            ParticleEffect.VILLAGER_HAPPY.display(new Vector(0, 5, 0), 0, location.getLocation(), 50.0);
        }
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs after Duration ticks, 30 by default; if the arena has left the ingame state
                // none of this happens.
                if (player.getArena().getStatus().equals(EnumArenaStatus.ingame)) {
                    for (Entity entity : nearbyEnemies) {
                        entity.setVelocity(new Vector(0, -1.5f, 0));
                        if (entity instanceof Player) {
                            // The set holds Bukkit players, so each is mapped back to its EwPlayer
                            // to record the user as last damager.
                            ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) entity).setLastDamager(player);
                        }
                    }
                    player.getBukkitPlayer().setVelocity(new Vector(0, -1.5f, 0));
                    for(EwPlayer ewPlayer : player.getArena().getPlayers())
                        MultiSound.ENTITY_GENERIC_EXPLODE.playSound(ewPlayer.getBukkitPlayer());
                    ParticleEffect.FLAME.display(0.5f, 0.5f, 0.5f, 1f, 10, player.getBukkitPlayer().getLocation(), 50.0);
                    player.setInvincibleMillis(1000);
                    // Resets the flag set at the start of the click.
                    player.setCanHack(false);
                }
            }
        }.runTaskLater(EggWars.getInstance(), Integer.parseInt(getModifiers().get("Duration")));
        return true;
    }

    @Override
    public void onItemInHand(EwPlayer p) {

    }

    @Override
    public void onDeselect(EwPlayer p) {

    }
}
