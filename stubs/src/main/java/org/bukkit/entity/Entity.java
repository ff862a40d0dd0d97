// Stand-in for the Bukkit API type org.bukkit.entity.Entity: only the members this plugin calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

public interface Entity {
    int getEntityId();
    UUID getUniqueId();
    EntityType getType();
    String getName();
    Server getServer();

    Location getLocation();
    Location getLocation(Location loc);
    World getWorld();
    boolean teleport(Location location);
    boolean teleport(Location location, TeleportCause cause);
    boolean teleport(Entity destination);
    List<Entity> getNearbyEntities(double x, double y, double z);

    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean isOnGround();
    float getFallDistance();
    void setFallDistance(float distance);
    int getFireTicks();
    void setFireTicks(int ticks);
    int getMaxFireTicks();
    int getTicksLived();
    void setTicksLived(int value);

    void remove();
    boolean isDead();
    boolean isValid();

    String getCustomName();
    void setCustomName(String name);
    boolean isCustomNameVisible();
    void setCustomNameVisible(boolean flag);
    boolean isGlowing();
    void setGlowing(boolean flag);
    boolean isInvulnerable();
    void setInvulnerable(boolean flag);
    boolean isSilent();
    void setSilent(boolean flag);
    boolean hasGravity();
    void setGravity(boolean gravity);

    Entity getPassenger();
    boolean setPassenger(Entity passenger);
    List<Entity> getPassengers();
    boolean addPassenger(Entity passenger);
    boolean removePassenger(Entity passenger);
    boolean eject();
    Entity getVehicle();
    boolean isInsideVehicle();
    boolean leaveVehicle();

    EntityDamageEvent getLastDamageCause();
    void setLastDamageCause(EntityDamageEvent event);
    void playEffect(EntityEffect type);
}
