// Stand-in for the server's living entity (CraftBukkit's CraftLivingEntity): health and max health
// (the GENERIC_MAX_HEALTH attribute), potion effects that run out tick by tick, damage ticks,
// air, killer and flags. A mob whose health reaches 0 dies and leaves the world; a player's death
// is the server's to handle.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.craftbukkit.v1_12_R1.attribute.CraftAttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * The constructor gives every attribute its default, then sets GENERIC_MAX_HEALTH, so getMaxHealth
 * and setHealth's bounds read that instance. damage and damageBy lower health through setHealth,
 * which calls died() on the step to 0. tick counts potion effects and the no-damage time down.
 */
public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private double health;
    private final Map<Attribute, CraftAttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double lastDamage;
    private int noDamageTicks;
    private int maximumNoDamageTicks = 20;
    private int remainingAir = 300;
    private Player killer;
    private boolean removeWhenFarAway = true;
    private boolean canPickupItems;
    private boolean ai = true;
    private boolean collidable = true;

    protected CraftLivingEntity(EntityType type, UUID uuid, Location location, double maxHealth) {
        super(type, uuid, location);
        for (Attribute attribute : Attribute.values()) {
            attributes.put(attribute, new CraftAttributeInstance(attribute, CraftAttributeInstance.defaultOf(attribute)));
        }
        attributes.get(Attribute.GENERIC_MAX_HEALTH).setBaseValue(maxHealth);
        health = maxHealth;
    }

    protected CraftLivingEntity(EntityType type, Location location, double maxHealth) {
        this(type, UUID.randomUUID(), location, maxHealth);
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    // ----- health -----

    @Override
    public double getHealth() { return health; }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        }
        boolean wasAlive = this.health > 0 && !isDead();
        this.health = health;
        if (health == 0 && wasAlive) {
            died();
        }
    }

    @Override
    public double getMaxHealth() {
        return attributes.get(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    /** Lowers the health too when it is above the new maximum. */
    @Override
    public void setMaxHealth(double health) {
        if (health <= 0) {
            throw new IllegalArgumentException("Max health must be greater than 0");
        }
        attributes.get(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
        if (this.health > health) {
            this.health = health;
        }
    }

    @Override
    public void resetMaxHealth() {
        setMaxHealth(attributes.get(Attribute.GENERIC_MAX_HEALTH).getDefaultValue());
    }

    @Override
    public void damage(double amount) {
        damage(amount, null);
    }

    /**
     * Takes health off (never below 0); a player source becomes the killer. Invulnerable entities,
     * dead ones and players in creative or spectator mode take nothing.
     */
    @Override
    public void damage(double amount, Entity source) {
        // On a server this goes through the entity's own damage handling, which fires
        // EntityDamageEvent and honours armour and the no-damage time; this stub fires no event,
        // ignores noDamageTicks and subtracts the amount as given.
        if (isDead() || isInvulnerable() || !canTakeDamage()) {
            return;
        }
        if (source instanceof Player) {
            killer = (Player) source;
        } else if (source instanceof Projectile && ((Projectile) source).getShooter() instanceof Player) {
            killer = (Player) ((Projectile) source).getShooter();
        }
        lastDamage = amount;
        noDamageTicks = maximumNoDamageTicks;
        setHealth(Math.max(0, health - amount));
    }

    /**
     * Damage from the world (an explosion, a falling block...): EntityDamageByEntityEvent (or
     * EntityDamageEvent without a damager) is fired first, and a handler may cancel or change it.
     */
    public void damageBy(Entity damager, DamageCause cause, double amount) {
        if (isDead() || isInvulnerable() || !canTakeDamage()) {
            return;
        }
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(this, cause, amount)
                : new EntityDamageByEntityEvent(damager, this, cause, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        setLastDamageCause(event);
        damage(event.getFinalDamage(), damager);
    }

    /** Whether damage applies now (players override this for their game mode). */
    protected boolean canTakeDamage() {
        return true;
    }

    /** Health reached 0: EntityDeathEvent, the drops fall where it died, and it leaves its world. */
    protected void died() {
        // Here the death event starts with no drops and 0 experience, while on a server it carries
        // the mob's loot and the experience it drops.
        List<ItemStack> drops = new ArrayList<>();
        EntityDeathEvent event = new EntityDeathEvent(this, drops, 0);
        Bukkit.getPluginManager().callEvent(event);
        Location at = getLocation();
        for (ItemStack drop : event.getDrops()) {
            if (drop != null) {
                at.getWorld().dropItemNaturally(at, drop);
            }
        }
        remove();
    }

    @Override
    public double getLastDamage() { return lastDamage; }

    @Override
    public void setLastDamage(double damage) { lastDamage = damage; }

    @Override
    public int getNoDamageTicks() { return noDamageTicks; }

    @Override
    public void setNoDamageTicks(int ticks) { noDamageTicks = ticks; }

    @Override
    public int getMaximumNoDamageTicks() { return maximumNoDamageTicks; }

    @Override
    public void setMaximumNoDamageTicks(int ticks) { maximumNoDamageTicks = ticks; }

    @Override
    public int getRemainingAir() { return remainingAir; }

    @Override
    public void setRemainingAir(int ticks) { remainingAir = ticks; }

    @Override
    public int getMaximumAir() { return 300; }

    @Override
    public Player getKiller() { return killer; }

    /**
     * A fixed 1.62 for every living entity in this stub, while a server gives each kind its own
     * eye height.
     */
    @Override
    public double getEyeHeight() { return 1.62; }

    @Override
    public Location getEyeLocation() {
        Location eye = getLocation();
        eye.add(0, getEyeHeight(), 0);
        return eye;
    }

    // ----- potion effects -----

    /** Without force, an effect of the same type that is stronger or lasts longer stays. */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    @Override
    public synchronized boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (effect == null) {
            return false;
        }
        // Bukkit 1.12 refuses any existing effect of the same type without force, however weak it
        // is. Here only a stronger or longer one blocks the add. A null effect gives false instead
        // of throwing.
        PotionEffect old = effects.get(effect.getType());
        if (old != null && !force && (old.getAmplifier() > effect.getAmplifier()
                || (old.getAmplifier() == effect.getAmplifier() && old.getDuration() > effect.getDuration()))) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> effects) {
        boolean all = true;
        for (PotionEffect effect : effects) {
            all &= addPotionEffect(effect);
        }
        return all;
    }

    @Override
    public synchronized boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public synchronized PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public synchronized void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** Takes every potion effect away (death, milk). */
    public synchronized void clearPotionEffects() {
        effects.clear();
    }

    @Override
    public synchronized Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    // ----- flags -----

    @Override
    public boolean getRemoveWhenFarAway() { return removeWhenFarAway; }

    @Override
    public void setRemoveWhenFarAway(boolean remove) { removeWhenFarAway = remove; }

    @Override
    public boolean getCanPickupItems() { return canPickupItems; }

    @Override
    public void setCanPickupItems(boolean pickup) { canPickupItems = pickup; }

    @Override
    public boolean hasAI() { return ai; }

    @Override
    public void setAI(boolean ai) { this.ai = ai; }

    @Override
    public boolean isCollidable() { return collidable; }

    @Override
    public void setCollidable(boolean collidable) { this.collidable = collidable; }

    // ----- projectiles -----

    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        return launchProjectile(projectile, getLocation().getDirection().multiply(1.5));
    }

    /** Spawns the projectile at the eyes with this entity as its shooter. */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile, Vector velocity) {
        T launched = getWorld().spawn(getEyeLocation(), projectile);
        launched.setShooter(this);
        launched.setVelocity(velocity);
        return launched;
    }

    /** A mob without AI does not move at all (1.9+ behaviour). */
    @Override
    protected void move() {
        if (ai) {
            super.move();
        }
    }

    // ----- tick -----

    /** Potion effects count down and run out; the no-damage time counts down. */
    @Override
    public void tick() {
        super.tick();
        if (noDamageTicks > 0) {
            noDamageTicks--;
        }
        // Effects here only run down, while on a server they also act, such as poison hurting or
        // regeneration healing.
        synchronized (this) {
            Map<PotionEffectType, PotionEffect> next = new LinkedHashMap<>();
            for (PotionEffect effect : effects.values()) {
                if (effect.getDuration() > 1) {
                    next.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1,
                            effect.getAmplifier(), effect.isAmbient(), effect.hasParticles()));
                }
            }
            effects.clear();
            effects.putAll(next);
        }
    }
}
