/*
 * Makes the player invisible to living enemies for a configured number of ticks, with a countdown
 * in the action bar. invisiblePlayers maps each active user to an expiry time in milliseconds;
 * onClick refuses players already in it, a repeating task reads the entry to draw the countdown,
 * and a delayed task ends the effect and removes the entry.
 */
package es.zalmetro.eggwars.specialitems;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ParticleEffect;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class SpecialItemInvisibility extends SpecialItem {
    private int duration;
    private Map<EwPlayer, Long> invisiblePlayers;

    public SpecialItemInvisibility(Map<String, String> modifiers, String displayName, List<String> lore, ItemStack itemStack) {
        super(true, true, modifiers, displayName, lore, itemStack,"Invisibility");
        // Read from the stored map, which the base class never leaves null.
        modifiers = getModifiers();
        invisiblePlayers = new HashMap<>();
        // Duration is in ticks, 100 by default.
        duration = modifiers.containsKey("duration") && NumericUtils.isInteger(modifiers.get("duration")) ? Integer.parseInt(modifiers.get("duration")) : 100;
    }

    @Override
    public boolean onClick(EwPlayer player, PlayerInteractEvent e) {
        // A player still in the map gets false, so the item cannot be used again until the entry
        // is removed.
        if (invisiblePlayers.containsKey(player))
            return false;
        // Converts ticks to milliseconds at 50 ms per tick: 100 ticks become now plus 5000 ms.
        invisiblePlayers.put(player, System.currentTimeMillis() + duration * 50);
        SoundManager.playSound("specialItems.invisibility.activate", player.getBukkitLocation(), player.getBukkitPlayer().getWorld().getPlayers());
        for (EwPlayer working : player.getArena().getPlayers()) {
            // Living enemies see a cloud and lose sight of the player; teammates and dead players
            // see portal particles and keep seeing them.
            if (!player.getTeam().equals(working.getTeam()) && !working.isDead()) {
                ParticleEffect.CLOUD.display(0.3f, 0.5f, 0.3f, 0f, 50, player.getBukkitLocation(), working.getBukkitPlayer());
                hidePlayer(working.getBukkitPlayer(), player.getBukkitPlayer());
            } else {
                ParticleEffect.PORTAL.display(1f, 1f, 1f, 0f, 100, player.getBukkitLocation(), working.getBukkitPlayer());
            }
        }
        ParticleEffect.PORTAL.display(1f, 1f, 1f, 0f, 100, player.getBukkitLocation(), player.getBukkitPlayer());
        player.getBukkitPlayer().addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, duration, 1));
        DecimalFormat df = new DecimalFormat("0.00");
        // Every 2 ticks, starting 2 ticks in, shows the remaining seconds with two decimals, so
        // 3456 ms left shows 3.46; it clears the bar and stops once the entry is gone or the
        // expiry has passed.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!invisiblePlayers.containsKey(player)) {
                    TitleAPI.sendActionBar(player.getBukkitPlayer(), "", 0, 5, 0);
                    this.cancel();
                    return;
                }
                long millis = invisiblePlayers.get(player) - System.currentTimeMillis();
                if (millis < 0) {
                    TitleAPI.sendActionBar(player.getBukkitPlayer(), "", 0, 5, 0);
                    this.cancel();
                    return;
                }
                TitleAPI.sendActionBar(player.getBukkitPlayer(), SendManager.getMessage("specialItems.invisibility.actionBar", player.getBukkitPlayer(), EggWars.getInstance(), new Object[]{df.format(millis / 1000.0)}), 0, 5, 0);
            }
        }.runTaskTimer(EggWars.getInstance(), 2L, 2L);
        new BukkitRunnable() {
            @Override
            public void run() {
                // Removal from the map happens only here and only while the arena is ingame;
                // otherwise the entry, the effect and the hiding stay as they are.
                if (player.getArena().getStatus() != EnumArenaStatus.ingame)
                    return;
                player.getBukkitPlayer().removePotionEffect(PotionEffectType.INVISIBILITY);
                invisiblePlayers.remove(player);
                for (EwPlayer working : player.getArena().getPlayers()) {
                    // Every arena player is shown the user again, including those who were never
                    // hidden.
                    working.getBukkitPlayer().showPlayer(player.getBukkitPlayer());
                }
            }
        }.runTaskLater(EggWars.getInstance(), duration);
        return true;
    }

    /**
     * After this call, receiver no longer sees p.
     */
    private void hidePlayer(Player receiver, Player p) {
        receiver.hidePlayer(p);
    }

    @Override
    public void onItemInHand(EwPlayer p) {

    }

    @Override
    public void onDeselect(EwPlayer p) {

    }
}
