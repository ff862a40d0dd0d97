/*
 * Decides how damage is handled in arenas while the game mode is on. Villagers inside any arena
 * take no damage. Players take damage only in the ingame status, and only while they are not dead,
 * respawning or invincible. Damage from teammates is cancelled, while hits from others record the
 * last damager and the bow statistics. Lethal damage is cancelled and handed to PlayerDeaths.kill.
 * getDamager works out which player is responsible for an entity hit.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.PlayerDeaths;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.TippedArrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class PlayerDamageListener implements Listener{
	

	
	@EventHandler
	public void villagerDamage(EntityDamageEvent e) {
		if(!EggWars.isGame() || e.getEntityType() != EntityType.VILLAGER) return;
		// The cancel applies only when getArenaByLocation finds an arena at the villager's
		// position. Villagers elsewhere take damage normally.
		if(ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(e.getEntity().getLocation()) == null)
			return;
		e.setCancelled(true);
	}
	
	/**
	 * At HIGHEST priority this handler runs after lower-priority listeners, so its cancels and
	 * death handling have the final say before monitors.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void playerDamage(EntityDamageEvent e) {
		if(!EggWars.isGame()) {return;}
		if(!(e.getEntity() instanceof Player)) {return;}
		
		Player player = (Player) e.getEntity();
		PlayerManager pm = ManagerUtils.getManager(PlayerManager.class);
		EwPlayer p = pm.getPlayer(player);
		boolean bow = false;
		if(!p.isInArena()) {return;}
		
		// All damage is cancelled outside ingame or while the player is dead, respawning or
		// invincible. A void fall in that state teleports the player to the arena lobby, except
		// while the arena is finishing.
		if(!p.getArena().getStatus().equals(EnumArenaStatus.ingame) || p.isDead() || p.isRespawning() || p.isInvincible()) {
			e.setCancelled(true);
			if(!p.getArena().getStatus().equals(EnumArenaStatus.finishing) && e.getCause().equals(DamageCause.VOID)) {
				p.teleport(p.getArena().getLobby());
			}
			return;
		}
		
		if(p.isInvincible() && !e.getCause().equals(DamageCause.VOID)) {
			e.setCancelled(true);
			return;
		}
		
		// Setting void damage to 100 makes the lethal check below fire for any health up to 100.
		if(e.getCause().equals(DamageCause.VOID))
			e.setDamage(100.0);
		
		

		// Explosions from entities named "EGGWARS" never hurt players.
		if(e.getCause().equals(DamageCause.ENTITY_EXPLOSION) && "EGGWARS".equals(((EntityDamageByEntityEvent) e).getDamager().getCustomName())) {
			e.setCancelled(true);
			return;
		}
		
		if(e instanceof EntityDamageByEntityEvent) { //DamageByEntity = True
			//Check if the damager is a player
			bow = ((EntityDamageByEntityEvent) e).getDamager() instanceof Arrow;
			EwPlayer damager = getDamager(((EntityDamageByEntityEvent) e));
			if(damager != null) {
				//As player is in arena, we must check if both on the same arena
				if(damager.isInArena() && damager.getArena().equals(p.getArena())) {
					//Same team, Friendly Fire = False
					if(damager.getTeam().equals(p.getTeam()) && !damager.getName().equals(p.getName())) {
						// Teammate hits are cancelled. On newer server versions, a tipped arrow
						// from a teammate still applies the effects that isGoodEffect accepts to
						// the player who was hit.
						if(GameAPI.isNewVer()) {
							if(((EntityDamageByEntityEvent) e).getDamager() instanceof TippedArrow) {
								((TippedArrow)((EntityDamageByEntityEvent) e).getDamager()).getCustomEffects().stream()
								.filter(item -> pm.isGoodEffect(item.getType())).forEach(player::addPotionEffect);
							}
						}
						e.setCancelled(true);
						return;
					}
					//Player damage = True
					if(!damager.getName().equals(p.getName())) {
						//Save last damager
						p.setLastDamager(damager);
						// While the RandomBow event runs, arrow hits neither send the hit message
						// nor count shots. Otherwise the message shows the health left, for
						// example 14 - 5 = 9, and is only sent when the hit does not kill.
						if(!p.getArena().isEventRunning("RandomBow")) {
							if(((EntityDamageByEntityEvent) e).getDamager() instanceof Arrow) {
	
								if(p.getBukkitPlayer().getHealth() - e.getFinalDamage() > 0) {
									if(CacheUtils.getCache(BooleanCache.class).isBowHitMessage())
	                                SendManager.sendMessage("game.ingame.bowHit", damager.getBukkitPlayer(), EggWars.getInstance(), p.getName(),p.getBukkitPlayer().getHealth() - e.getFinalDamage());
                                }
								// The shot counter goes up even when the arrow hit is lethal.
								damager.setSfShots(damager.getSfShots()+1);
							}
						}
			    } 
				}
			}

		}

		// Lethal damage is cancelled so the player does not die normally, and PlayerDeaths.kill
		// takes over. For example, health 3 with final damage 4 gives -1, which is lethal.
		if(p.getBukkitPlayer().getHealth() - e.getFinalDamage() <= 0) {
			e.setCancelled(true);
			PlayerDeaths.kill(p, bow, e);
		
			
		}
	}
	
	@SuppressWarnings("deprecation")
	public static EwPlayer getDamager(EntityDamageByEntityEvent e) {
		if(e.getDamager() instanceof Player) {
			return ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) e.getDamager());
		} 

		if(e.getDamager() instanceof Projectile) {

			if(((Projectile)e.getDamager()).getShooter() instanceof Player) {
				return ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) ((Projectile)e.getDamager()).getShooter());
			}  
		}
		
		if(e.getDamager() instanceof TNTPrimed && e.getDamager().getCustomName() != null && e.getDamager().getCustomName().startsWith("throwableTnT - ")) {
			Player pl = Bukkit.getPlayer(e.getDamager().getCustomName().replaceFirst("throwableTnT - ", ""));
			if(pl == null)return null;
			return ManagerUtils.getManager(PlayerManager.class).getPlayer(pl);
		}
		return null;
	}
	
	
    
    

}
