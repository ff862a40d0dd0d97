/*
 * Handles an in-game player's death or departure in an EggWars arena. kill shows a cloud and hurt
 * sound to everyone in the arena and fires an EwPlayerDeathEvent. It then uses that event to
 * credit coins and stats, refresh scoreboards, announce the kill and drop items. Last, it either
 * eliminates the player (to spectator or out of the arena) or respawns them at once or after the
 * arena's delay. leave runs the same bookkeeping for a player quitting mid-game and always treats
 * them as eliminated. setKiller stores a readable cause-of-death string on the player.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.events.EwPlayerDeathEvent;
import es.zalmetro.eggwars.gameplay.FinishState;
import es.zalmetro.eggwars.gameplay.Scoreboards;
import es.zalmetro.eggwars.listeners.PlayerDamageListener;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ParticleEffect;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.resources.tablist.TabListAPI;
import es.zalmetro.eggwars.tasks.SpecialItemsTask;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerDeaths {

    /**
     * Returns at once unless the player is alive, in a team and in an arena that is in game, so a
     * second call for a player already marked dead does nothing. The fired event's isEliminated
     * result, not the team's egg state itself, picks among three outcomes: elimination, instant
     * respawn (delay 0), or a spectator wait before respawn.
     */
    public static void kill(EwPlayer player, boolean shot, EntityDamageEvent lastDamage) {
        // Read once so the particle loop below can choose between the Bukkit particle API and the
        // ParticleEffect fallback for each viewer.
        boolean newVersion = CacheUtils.getCache(BooleanCache.class).isNewVersion();
        Arena arena = player.getArena();
        if(!player.isInArena() || player.isDead() || arena.getStatus() != EnumArenaStatus.ingame || !player.isInTeam()) return;

        arena.getPlayers().forEach(other -> {
            if(newVersion) other.getBukkitPlayer().spawnParticle(Particle.CLOUD, player.getBukkitLocation(), 0, 0.5, 0.2, 0.5);
            else ParticleEffect.CLOUD.display(0.5f, 0.2f, 0.5f, 0, 10, player.getBukkitLocation(), 100);
            MultiSound.ENTITY_PLAYER_HURT.playSound(other.getBukkitPlayer(), 1.0f, 1.0f, player.getBukkitLocation());
        });

        // The event carries the last damager, the assist set and whether the team's egg is broken.
        // Listeners may act on it before it is read back for isEliminated, getKiller and the coin
        // amounts.
        EwPlayerDeathEvent event = new EwPlayerDeathEvent(arena, player, player.getLastDamager(), player.getAssists().keySet(), player.getTeam().isEggBroken(), false);
        Bukkit.getPluginManager().callEvent(event);
        if(event.isEliminated()) {
            TitleAPI.sendTitle(player.getBukkitPlayer(), 10, 20, 10, SendManager.getMessage("game.ingame.deaths.deadTitle",player.getBukkitPlayer(), EggWars.getInstance()), SendManager.getMessage("game.ingame.deaths.deadSubtitle",player.getBukkitPlayer(), EggWars.getInstance()));
            // The cause string must be set before the player is marked dead and before the event's
            // data is written.
            setKiller(player, lastDamage);
            player.setDead(true);
        } else if(arena.getRespawnDelay() != 0) {
            TitleAPI.sendTitle(player.getBukkitPlayer(), 10, 20, 10, SendManager.getMessage("game.ingame.deaths.respawningTitle",player.getBukkitPlayer(), EggWars.getInstance()), SendManager.getMessage("game.ingame.deaths.respawningSubtitle",player.getBukkitPlayer(), EggWars.getInstance(), arena.getRespawnDelay()));
        }
        // Stats and coins are written before the scoreboards refresh, so the board shows the new
        // kill and death counts.
        setData(event);
        setScore(event);

        // A shot kill uses its own message key; without a killer the arena gets the "unknown"
        // message with just the victim's name.
        if(event.getKiller() != null) {
            EwPlayer killer = event.getKiller();
            if(shot) {
                event.getArena().sendMessage("game.ingame.kills.shot", true, player.getBukkitPlayer().getName(), killer.getName());

            }
            else {
                event.getArena().sendMessage("game.ingame.kills.killed", true, player.getBukkitPlayer().getName(), killer.getName());
            }
        } else {
            event.getArena().sendMessage("game.ingame.kills.unknown", true, player.getBukkitPlayer().getName());
        }

        // A void death passes voidDamage true, so nothing drops into the void; the inventory may
        // still be cleared.
        dropItems(player, event.isEliminated(), lastDamage.getCause().equals(EntityDamageEvent.DamageCause.VOID));

        if(event.isEliminated()) {
            player.setDead(true);
            // Removes the dead player from every arena member's tab list by UUID.
            arena.getPlayers().forEach(j -> {
                TabListAPI.getTabList(j.getBukkitPlayer()).removeItemsByUUID(player.getUUID());
            });
            // Only a death that leaves the whole team eliminated can end the game: if a winner
            // remains, the finish state starts, otherwise just the scoreboards are rebuilt.
            if(player.isInTeam() && player.getTeam().isEliminated()) {
                // Solo arenas (one player per team) skip the team-eliminated message, since the
                // player message already covers it.
                if(arena.getMaxPlayersPerTeam() != 1) arena.sendMessage("game.ingame.teamEliminated", true, player.getTeam().getColorDisplayName());
                if(arena.hasWinner()) {
                    FinishState.start(arena, false);
                } else {
                    Scoreboards.setScoreboard(arena);
                }
            }
            // When spectating is off the player leaves the arena. Otherwise they stay as a
            // spectator, lose their special items, and are moved to the arena center if they are
            // at or below Y 0.
            if(!CacheUtils.getCache(BooleanCache.class).isSpectActive()) arena.leave(player, false);
            else {
                player.getBukkitPlayer().setGameMode(GameMode.SPECTATOR);
                SpecialItemsTask.removePlayer(player);
                if(player.getBukkitLocation().getY() <= 0) {
                    player.teleport(player.getArena().getCenter());
                }
            }
        } else if(arena.getRespawnDelay() == 0) {
            // Instant respawn: back to the team spawn with 2000 ms of invincibility, full health,
            // food level 20 and no fire.
            player.teleport(player.getTeam().getRespawn());
            player.setInvincibleMillis(2000);
            player.getBukkitPlayer().setHealth(player.getBukkitPlayer().getMaxHealth());
            player.getBukkitPlayer().setFoodLevel(20);
            player.getBukkitPlayer().setFireTicks(0);
        } else {
            // Delayed respawn: the player waits as a spectator, and a void death first moves them
            // to the arena center so they don't keep falling.
            player.getBukkitPlayer().setGameMode(GameMode.SPECTATOR);
            if(lastDamage.getCause().equals(EntityDamageEvent.DamageCause.VOID)) player.teleport(arena.getCenter());
            player.setRespawning(true);
            // The delay is in seconds and is converted to ticks. A delay of 5 runs this task 100
            // ticks later.
            new BukkitRunnable() {

                @Override
                public void run() {
                    // Skipped if the player left or the game ended during the wait, so nobody is
                    // respawned into a finished or different arena.
                    if(!player.isInArena() || arena.getStatus() != EnumArenaStatus.ingame) return;
                    player.getBukkitPlayer().setGameMode(GameMode.SURVIVAL);
                    player.setInvincibleMillis(2000);
                    player.teleport(player.getTeam().getRespawn());
                    player.setRespawning(false);

                    player.getBukkitPlayer().setHealth(player.getBukkitPlayer().getMaxHealth());
                    player.getBukkitPlayer().setFoodLevel(20);
                    player.getBukkitPlayer().setFireTicks(0);

                }
            }.runTaskLater(EggWars.getInstance(), arena.getRespawnDelay() * 20);
        }
    }

    /**
     * Treats a player who quits mid-game as eliminated. The checks match kill's, so a dead or
     * teamless player is ignored.
     */
    public static void leave(EwPlayer player) {
        if(!player.isInArena() || !player.getArena().getStatus().equals(EnumArenaStatus.ingame) || player.getTeam() == null || player.isDead()) return;

        // Items drop before anything else, and eliminated true means the inventory is always
        // cleared afterwards.
        dropItems(player, true, false);

        // Passes true where kill passes the team's egg state.
        EwPlayerDeathEvent event = new EwPlayerDeathEvent(player.getArena(), player, player.getLastDamager(), player.getAssists().keySet(), true, true);
        Bukkit.getPluginManager().callEvent(event);

        // A last damager is appended to the cause. For example, a last damager named Alex gives
        // "player left + Alex".
        player.setKiller("player left" + getIfLD(player.getLastDamager()));
        setData(event);
        player.setDead(true);
        setScore(event);

        if(event.getKiller() != null)
            event.getArena().sendMessage("game.ingame.kills.killed", true, player.getBukkitPlayer().getName(), event.getKiller().getBukkitPlayer().getName());
        else
            event.getArena().sendMessage("game.ingame.kills.unknown", true, player.getBukkitPlayer().getName());

        event.getArena().sendMessage("game.ingame.kills.left", true, player.getBukkitPlayer().getName());
        event.getArena().sendMessage("game.ingame.playerEliminated", true, player.getBukkitPlayer().getName());
        // As in kill, a team left with no players ends the game when a winner remains, otherwise
        // only the scoreboards are rebuilt.
        if(player.getTeam().isEliminated()) {
            if(player.getArena().getMaxPlayersPerTeam() != 1)
                event.getArena().sendMessage("game.ingame.teamEliminated", true, player.getTeam().getColorDisplayName());

            if(player.getArena().hasWinner())
                FinishState.start(player.getArena(), false);
            else
                Scoreboards.setScoreboard(player.getArena());
        }

        player.getArena().getPlayers().forEach(other -> {
            if(CacheUtils.getCache(BooleanCache.class).isNewVersion()) other.getBukkitPlayer().spawnParticle(Particle.CLOUD, player.getBukkitLocation(), 0, 0.5, 0.2, 0.5);
            else ParticleEffect.CLOUD.display(0.5f, 0.2f, 0.5f, 0, 10, player.getBukkitLocation(), 100);
            MultiSound.ENTITY_PLAYER_HURT.playSound(other.getBukkitPlayer(), 1.0f, 1.0f, player.getBukkitLocation());
        });

        // Removes the leaving player from the special items task.
        SpecialItemsTask.removePlayer(player);
    }

    /**
     * Writes the death's stats and rewards: the victim's death second and death count, the
     * killer's coins, kill count and configured kill commands, and each assister's coins and
     * assist count. Solo arenas use the solo counters and team arenas the team counters.
     */
    private static void setData(EwPlayerDeathEvent event) {
        Arena arena = event.getArena();
        EwPlayer player = event.getPlayer();
        EwPlayer killer = event.getKiller();

        // Elapsed in-game seconds at death. An in-game countdown of 600 with 540 left stores 60.
        player.setDeathSecond(arena.getIngameCountdown() - arena.getCountdown());

        if(arena.isSolo()) {
            player.setSoloDeaths(player.getSoloDeaths() + 1);
        } else {
            player.setTeamDeaths(player.getTeamDeaths() + 1);
        }

        if(killer != null) {
            killer.addCoins(event.getKillCoins(), true);
            if(arena.isSolo()) {
                killer.setSoloKills(killer.getSoloKills() + 1);
            } else {
                killer.setTeamKills(killer.getTeamKills() + 1);
            }

            // Each configured kill command has %player% replaced by the killer's name and runs as
            // the console.
            CacheUtils.getCache(StringCache.class).getKillCommands().forEach(j -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), j.replace("%player%", event.getKiller().getName())));
        }

        // Assisters come from the event, so they get assistCoins each and an assist count on top
        // of any kill credit.
        event.getAssists().forEach(j -> {
            j.addCoins(event.getAssistCoins(), true);
            if(arena.isSolo()) {
                j.setSoloAssists(j.getSoloAssists() + 1);
            } else {
                j.setTeamAssists(j.getTeamAssists() + 1);
            }
        });
    }

    /**
     * Refreshes the killer's kill line, every teammate's teammates line and the whole arena's
     * player count.
     */
    private static void setScore(EwPlayerDeathEvent event) {
        // Any exception from the scoreboard updates is swallowed, so a failed refresh never stops
        // the death handling that follows.
        try {
            if(event.getKiller() != null) {
                Scoreboards.updatePlayer(event.getKiller(), EnumUpdateScoreboard.KILLS);
            }
            if(event.getPlayer().isInTeam()) {
                for(EwPlayer tPlayer : event.getPlayer().getTeam().getPlayers()) {
                    Scoreboards.updatePlayer(tPlayer, EnumUpdateScoreboard.TEAMMATES);
                }
            }
            Scoreboards.updateArena(event.getArena(), EnumUpdateScoreboard.PLAYERS);
        } catch(Exception ignored) {}
    }

    /**
     * Only acts while the player stands in their arena (its world, or its part of the shared
     * schematic world). Elsewhere, nothing drops and nothing is cleared.
     */
    private static void dropItems(EwPlayer player, boolean eliminated, boolean voidDamage) {
        if(!player.getArena().equals(ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(player.getBukkitLocation()))) return;

        BooleanCache cache = CacheUtils.getCache(BooleanCache.class);
        // With drop-on-death enabled and no void death, every non-null inventory item is dropped
        // at the player's feet with a 20-tick pickup delay.
        if(cache.isDropItemsOnDeath() && !voidDamage) {
            for (ItemStack j : player.getBukkitPlayer().getInventory().getContents()) {
                if (j != null) player.getBukkitPlayer().getWorld().dropItem(player.getBukkitPlayer().getLocation(), j).setPickupDelay(20);
            }
            // On 1.9 and newer, getContents already holds the armour slots (and the off hand).
            if (!cache.isNewVersion()) {
                if (player.getBukkitPlayer().getInventory().getHelmet() != null) player.getBukkitPlayer().getWorld().dropItem(player.getBukkitPlayer().getLocation(), player.getBukkitPlayer().getInventory().getHelmet()).setPickupDelay(20);
                if (player.getBukkitPlayer().getInventory().getLeggings() != null) player.getBukkitPlayer().getWorld().dropItem(player.getBukkitPlayer().getLocation(), player.getBukkitPlayer().getInventory().getLeggings()).setPickupDelay(20);
                if (player.getBukkitPlayer().getInventory().getChestplate() != null) player.getBukkitPlayer().getWorld().dropItem(player.getBukkitPlayer().getLocation(), player.getBukkitPlayer().getInventory().getChestplate()).setPickupDelay(20);
                if (player.getBukkitPlayer().getInventory().getBoots() != null) player.getBukkitPlayer().getWorld().dropItem(player.getBukkitPlayer().getLocation(), player.getBukkitPlayer().getInventory().getBoots()).setPickupDelay(20);
            }
        }

        // The inventory is cleared on elimination, or on any death when keep-inventory-on-respawn
        // is off.
        if(!cache.isKeepInventoryOnRespawn() || eliminated) ManagerUtils.getManager(PlayerManager.class).clearInventory(player.getBukkitPlayer());
    }

    /**
     * Picks the cause text from the damage cause first. Causes not listed fall through to the
     * block or entity checks, and "unknown" is the last resort. Most texts end with getIfLD, so a
     * VOID death with last damager Alex gives "The Void + Alex".
     */
    private static void setKiller(EwPlayer player, EntityDamageEvent event) {
        switch(event.getCause()) {
            case VOID:
                player.setKiller("The Void" + getIfLD(player.getLastDamager()));
                return;
            case FALLING_BLOCK:
                player.setKiller("an anvil " + getIfLD(player.getLastDamager()));
                return;
            case BLOCK_EXPLOSION:
                player.setKiller("an explosion " + getIfLD(player.getLastDamager()));
                return;
            case FALL:
                player.setKiller("fall " + getIfLD(player.getLastDamager()));
                return;
            case FIRE_TICK:
            case FIRE:
                player.setKiller("fire " + getIfLD(player.getLastDamager()));
                return;
            case DROWNING:
                player.setKiller("drowning " + getIfLD(player.getLastDamager()));
                return;
            case WITHER:
                player.setKiller("wither effect " + getIfLD(player.getLastDamager()));
                return;
            case STARVATION:
                player.setKiller("starvation " + getIfLD(player.getLastDamager()));
                return;
            case SUFFOCATION:
                player.setKiller("suffocation " + getIfLD(player.getLastDamager()));
                return;
            case LAVA:
                player.setKiller("lava " + getIfLD(player.getLastDamager()));
                return;
            case DRAGON_BREATH:
                player.setKiller("dragon breath " + getIfLD(player.getLastDamager()));
                return;
            case FLY_INTO_WALL:
                player.setKiller("elytra crash " + getIfLD(player.getLastDamager()));
                return;
            case LIGHTNING:
                player.setKiller("lightning " + getIfLD(player.getLastDamager()));
                return;
            case THORNS:
                player.setKiller("thorns " + getIfLD(player.getLastDamager()));
                return;
            case SUICIDE:
                player.setKiller("suicide " + getIfLD(player.getLastDamager()));
                return;
            case CUSTOM:
                player.setKiller("a magic spell" + getIfLD(player.getLastDamager()));
                return;
            default:
        }

        // A damaging block not matched by cause is stored as "a block".
        if(event instanceof EntityDamageByBlockEvent) {
            player.setKiller("a block" + getIfLD(player.getLastDamager()));
            return;
        }
        if(event instanceof EntityDamageByEntityEvent) {
            EntityDamageByEntityEvent eDEvent = (EntityDamageByEntityEvent) event;
            // When the damage traces back to an EwPlayer, the string is that player's name with "
            // - Arrow" or " - Fight", and no last damager is appended.
            EwPlayer damager = PlayerDamageListener.getDamager(eDEvent);
            if(damager != null) {
                player.setKiller(damager.getName() + (eDEvent.getDamager() instanceof Arrow ? " - Arrow" : " - Fight"));
                return;
            }
            EwPlayer ld = player.getLastDamager();
            // Plugin TNT is recognised by its custom name: "TnTRain" and "NUKE" keep the last
            // damager suffix.
            if(eDEvent.getDamager() instanceof TNTPrimed) {
                if("TnTRain".equals(eDEvent.getDamager().getCustomName())) {
                    player.setKiller("TnTRain" + getIfLD(ld));
                    return;
                }
                if("NUKE".equals(eDEvent.getDamager().getCustomName())) {
                    player.setKiller("NUKE" + getIfLD(ld));
                    return;
                }
                // Throwable TnT stores the name after the prefix with no last damager: a custom
                // name "throwableTnT - Alex" gives "Throwable TnT (Alex)".
                if(eDEvent.getDamager().getCustomName() != null && eDEvent.getDamager().getCustomName().startsWith("throwableTnT - ")) {
                    player.setKiller("Throwable TnT (" + eDEvent.getDamager().getCustomName().replaceFirst("throwableTnT - ", "") + ")");
                    return;
                }
            }
            // Any other entity uses its type name in lower case with spaces: a CAVE_SPIDER type
            // gives "cave spider", plus the last damager suffix.
            player.setKiller(eDEvent.getDamager().getType().toString().toLowerCase().replace("_", " ") + getIfLD(ld));
            return;
        }
        player.setKiller("unknown");
    }

    /**
     * Builds the suffix that credits the last damager: an empty string when there is none,
     * otherwise " + " and the name.
     */
    private static String getIfLD(EwPlayer player) {
        return (player == null) ? "" : " + " + player.getName();
    }

}
