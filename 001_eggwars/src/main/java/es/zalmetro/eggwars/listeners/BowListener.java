/*
 * Handles bows fired by players in arenas through two handlers on EntityShootBowEvent. shot runs
 * at LOWEST priority. While the arena's "RandomBow" event is running it swaps the projectile for a
 * randomly chosen entity type; otherwise it adds one to the player's shot counter. arrowParticle
 * runs later at normal priority, so getProjectile already returns any swapped entity. If the
 * player has an arrow effect selected, it starts a repeating task that shows that effect at the
 * projectile until the projectile dies or lands.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.api.EwAPI;
import es.zalmetro.eggwars.managers.ArrowParticleManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.ArrowParticle;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Horse;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Rabbit;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class BowListener implements Listener {

    /**
     * Holds 26 entity types, each equally likely to be drawn. Arrow is one of them, so a draw
     * keeps the normal arrow about 1 time in 26.
     */
    private final List<Class<? extends Entity>> entities = Arrays.asList(
            Pig.class,
            Cow.class,
            Snowball.class,
            Zombie.class,
            Skeleton.class,
            Chicken.class,
            Endermite.class,
            Silverfish.class,
            Sheep.class,
            PigZombie.class,
            Enderman.class,
            Arrow.class,
            Snowman.class,
            Creeper.class,
            Slime.class,
            Spider.class,
            CaveSpider.class,
            Blaze.class,
            MagmaCube.class,
            Horse.class,
            Villager.class,
            MushroomCow.class,
            Rabbit.class,
            Witch.class,
            Ghast.class,
            Guardian.class
    );

    @EventHandler(priority = EventPriority.LOWEST)
    public void shot(EntityShootBowEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) e.getEntity());
        if(player.isInArena() && player.getArena().isEventRunning("RandomBow")) {
            // Replace the projectile with a random entity type
            Class<? extends Entity> entityClass = entities.get(new Random().nextInt(entities.size()));
            // Drawing Arrow leaves the original projectile in place.
            if(entityClass.equals(Arrow.class))return;
            // The new entity spawns where the projectile is and takes its velocity, so it follows
            // the arrow's path. setProjectile then puts it in the arrow's place.
            Entity entity = e.getProjectile().getWorld().spawn(e.getProjectile().getLocation(), entityClass);
            entity.setVelocity(e.getProjectile().getVelocity());
            e.setProjectile(entity);
        } else if(player.isInArena()){
        	// Shots are counted only outside RandomBow, so bows fired during that event do not add
        	// to the counter.
        	player.setShots(player.getShots()+1);
        }
    }
    
    @EventHandler
    public void arrowParticle(EntityShootBowEvent e) {
    	if(!EggWars.isGame())return;
    	if(!(e.getEntity() instanceof Player))return;
    	EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) e.getEntity());
    	// -1 means no arrow effect is selected. Players outside an arena are skipped before the
    	// manager lookup.
    	if(player.getSelectedArrow()==-1 || !player.isInArena())return;
    	ArrowParticle particle = ManagerUtils.getManager(ArrowParticleManager.class).getById(player.getSelectedArrow());
    	if(particle==null)return;
    	Arena arena = player.getArena();
        Entity entity = e.getProjectile();
    	// The task starts at once and repeats every 2 ticks. It stops itself with cancel once the
    	// projectile is dead or on the ground.
    	new BukkitRunnable() {
			@Override
			public void run() {
				if(entity.isDead() || entity.isOnGround())cancel();
				else {
					// On new versions the Particle constant with the same name as the effect is
					// sent to each player in the arena with a count of 0. Otherwise the effect's
					// own display call is used, with a range of 10000.
					if(EwAPI.isNewVersion()) {
						arena.getPlayers().forEach(t->
							t.getBukkitPlayer().spawnParticle(Particle.valueOf(particle.getEffect().name()), entity.getLocation(), 0)
						);
					}else {
						particle.getEffect().display(0, 0, 0, 0, 1, entity.getLocation(),
								10000);
					}
				}
				
			}
    	}.runTaskTimer(EggWars.getInstance(), 0, 2l);
    	
    }
}
