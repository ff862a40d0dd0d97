// Stand-in for the server's entity (CraftBukkit's CraftEntity): id, UUID, location, velocity,
// name and flags of an entity. Entities other than players live in their CraftWorld's list; each
// game tick (CraftWorld.tick) moves them along their velocity with gravity until they land on a
// block (no other physics), counts fire ticks down and runs what the kind of entity does.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid;
    private final EntityType type;
    protected volatile Location location;
    private Vector velocity = new Vector();
    private float fallDistance;
    private int fireTicks;
    private int ticksLived;
    private volatile boolean dead;
    private boolean onGround;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean invulnerable;
    private boolean silent;
    private boolean gravity = true;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private EntityDamageEvent lastDamageCause;

    protected CraftEntity(EntityType type, UUID uuid, Location location) {
        this.type = type;
        this.uuid = uuid;
        this.location = location == null ? null : location.clone();
    }

    protected CraftEntity(EntityType type, Location location) {
        this(type, UUID.randomUUID(), location);
    }

    @Override
    public int getEntityId() { return id; }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public EntityType getType() { return type; }

    /** The custom name if set, else the kind's name (a player overrides this with its own name). */
    @Override
    public String getName() {
        if (customName != null) {
            return customName;
        }
        String n = type.name().toLowerCase(java.util.Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    @Override
    public Server getServer() { return Bukkit.getServer(); }

    @Override
    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    @Override
    public Location getLocation(Location loc) {
        if (loc != null && location != null) {
            loc.setWorld(location.getWorld());
            loc.setX(location.getX());
            loc.setY(location.getY());
            loc.setZ(location.getZ());
            loc.setYaw(location.getYaw());
            loc.setPitch(location.getPitch());
        }
        return loc;
    }

    @Override
    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    /** Moves the entity (to another world too); fires no event. A dead entity does not move. */
    @Override
    public boolean teleport(Location destination) {
        // CraftBukkit refuses to teleport an entity that carries passengers and first takes it off
        // its vehicle; this stub checks neither, so the entity moves with its passengers still
        // listed and stays riding.
        if (destination == null || destination.getWorld() == null || dead) {
            return false;
        }
        CraftWorld from = (CraftWorld) getWorld();
        CraftWorld to = (CraftWorld) destination.getWorld();
        location = destination.clone();
        if (from != to) {
            changedWorld(from, to);
        }
        fallDistance = 0;
        return true;
    }

    @Override
    public boolean teleport(Location destination, TeleportCause cause) {
        return teleport(destination);
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    /** Moves a non-player entity's entry from one world's list to the other's. */
    protected void changedWorld(CraftWorld from, CraftWorld to) {
        if (from != null) {
            from.removeEntity(this);
        }
        to.addEntity(this);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> result = new ArrayList<>();
        if (getWorld() == null) {
            return result;
        }
        for (Entity entity : getWorld().getNearbyEntities(location, x, y, z)) {
            if (entity != this) {
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    public Vector getVelocity() { return velocity.clone(); }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
        if (velocity.getY() > 0) {
            onGround = false;
        }
    }

    /** For a non-player: set by the last tick's move. Players stand on the block below their feet. */
    @Override
    public boolean isOnGround() { return onGround; }

    protected void setOnGround(boolean onGround) { this.onGround = onGround; }

    @Override
    public float getFallDistance() { return fallDistance; }

    @Override
    public void setFallDistance(float distance) { fallDistance = distance; }

    @Override
    public int getFireTicks() { return fireTicks; }

    @Override
    public void setFireTicks(int ticks) { fireTicks = ticks; }

    @Override
    public int getMaxFireTicks() { return 1; }

    @Override
    public int getTicksLived() { return ticksLived; }

    @Override
    public void setTicksLived(int value) {
        if (value < 1) {
            throw new IllegalArgumentException("Age must be at least 1 tick");
        }
        ticksLived = value;
    }

    /** Marks the entity dead and takes it out of its world. */
    @Override
    public void remove() {
        dead = true;
        if (getWorld() != null) {
            ((CraftWorld) getWorld()).removeEntity(this);
        }
        for (Entity passenger : new ArrayList<>(passengers)) {
            removePassenger(passenger);
        }
        leaveVehicle();
    }

    @Override
    public boolean isDead() { return dead; }

    protected void setDead(boolean dead) { this.dead = dead; }

    @Override
    public boolean isValid() { return !dead; }

    @Override
    public String getCustomName() { return customName; }

    @Override
    public void setCustomName(String name) {
        if (name != null && name.length() > 256) {
            name = name.substring(0, 256);
        }
        customName = name;
    }

    @Override
    public boolean isCustomNameVisible() { return customNameVisible; }

    @Override
    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }

    @Override
    public boolean isGlowing() { return glowing; }

    @Override
    public void setGlowing(boolean flag) { glowing = flag; }

    @Override
    public boolean isInvulnerable() { return invulnerable; }

    @Override
    public void setInvulnerable(boolean flag) { invulnerable = flag; }

    @Override
    public boolean isSilent() { return silent; }

    @Override
    public void setSilent(boolean flag) { silent = flag; }

    @Override
    public boolean hasGravity() { return gravity; }

    @Override
    public void setGravity(boolean gravity) { this.gravity = gravity; }

    @Override
    public Entity getPassenger() {
        synchronized (passengers) {
            return passengers.isEmpty() ? null : passengers.get(0);
        }
    }

    @Override
    public boolean setPassenger(Entity passenger) {
        eject();
        return passenger != null && addPassenger(passenger);
    }

    @Override
    public List<Entity> getPassengers() {
        synchronized (passengers) {
            return new ArrayList<>(passengers);
        }
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passenger == null) {
            return false;
        }
        passenger.leaveVehicle();
        synchronized (passengers) {
            passengers.add(passenger);
        }
        ((CraftEntity) passenger).vehicle = this;
        return true;
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        boolean removed;
        synchronized (passengers) {
            removed = passengers.remove(passenger);
        }
        if (removed) {
            ((CraftEntity) passenger).vehicle = null;
        }
        return removed;
    }

    @Override
    public boolean eject() {
        List<Entity> all = getPassengers();
        for (Entity passenger : all) {
            removePassenger(passenger);
        }
        return !all.isEmpty();
    }

    @Override
    public Entity getVehicle() { return vehicle; }

    @Override
    public boolean isInsideVehicle() { return vehicle != null; }

    @Override
    public boolean leaveVehicle() {
        return vehicle != null && vehicle.removePassenger(this);
    }

    @Override
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

    /**
     * The empty body means the effect is shown to no one, whereas CraftBukkit sends it to the
     * players tracking the entity.
     */
    @Override
    public void playEffect(EntityEffect type) {
    }

    /** One game tick of this entity (called by its world). */
    public void tick() {
        if (dead) {
            return;
        }
        ticksLived++;
        if (fireTicks > 0) {
            fireTicks--;
        }
        move();
    }

    /**
     * Moves along the velocity, gravity pulling down, until the path reaches a solid block: the
     * entity then stops on (or against) it and is on the ground. Below the world it is removed.
     */
    protected void move() {
        if (onGround && velocity.lengthSquared() == 0) {
            return;
        }
        // Gravity takes a fixed 0.04 a tick and nothing here applies air drag, which the game
        // multiplies velocity by each tick, so a fall only speeds up. From rest the vertical
        // velocity goes -0.04, -0.08, -0.12, and fallDistance grows to 0.24 after three ticks.
        if (gravity) {
            velocity.setY(velocity.getY() - 0.04);
        }
        Location next = location.clone().add(velocity);
        Material at = next.getBlock().getType();
        if (at != Material.AIR && !next.getBlock().isLiquid()) {
            if (velocity.getY() < 0 && location.getBlock().isEmpty()) {
                next = location.clone();
                next.setY(next.getBlockY());
            } else {
                next = location.clone();
            }
            velocity.zero();
            onGround = true;
            fallDistance = 0;
        } else {
            onGround = false;
            if (velocity.getY() < 0) {
                fallDistance -= (float) velocity.getY();
            }
        }
        location = next;
        // Below -64 the stub removes the entity at once, whereas the game deals void damage to a
        // living entity each tick until it dies.
        if (location.getY() < -64) {
            remove();
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CraftEntity && ((CraftEntity) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ",type=" + type + "}";
    }
}
