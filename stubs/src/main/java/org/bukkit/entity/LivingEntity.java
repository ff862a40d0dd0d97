// Stand-in for the Bukkit API type org.bukkit.entity.LivingEntity: only the members this plugin calls.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.attribute.Attributable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public interface LivingEntity extends Attributable, Damageable, ProjectileSource {
    double getEyeHeight();
    Location getEyeLocation();

    double getLastDamage();
    void setLastDamage(double damage);
    int getNoDamageTicks();
    void setNoDamageTicks(int ticks);
    int getMaximumNoDamageTicks();
    void setMaximumNoDamageTicks(int ticks);
    int getRemainingAir();
    void setRemainingAir(int ticks);
    int getMaximumAir();
    Player getKiller();

    boolean addPotionEffect(PotionEffect effect);
    boolean addPotionEffect(PotionEffect effect, boolean force);
    boolean addPotionEffects(Collection<PotionEffect> effects);
    boolean hasPotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();

    boolean getRemoveWhenFarAway();
    void setRemoveWhenFarAway(boolean remove);
    boolean getCanPickupItems();
    void setCanPickupItems(boolean pickup);
    boolean hasAI();
    void setAI(boolean ai);
    boolean isCollidable();
    void setCollidable(boolean collidable);

    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);
    <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity);
}
