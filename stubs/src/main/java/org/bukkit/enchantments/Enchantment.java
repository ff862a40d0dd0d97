// Stand-in for the Bukkit API type org.bukkit.enchantments.Enchantment: the 1.12 enchantments with their legacy ids,
// a registry by id and name, and the base class a plugin extends for its own enchantment.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {
    private static final Map<Integer, Enchantment> BY_ID = new LinkedHashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    private static boolean acceptingNew = true;

    /**
     * These constants carry fixed data and are registered when the class loads, not by the server.
     * Their wrapper's conflictsWith always gives false. In Bukkit they delegate to the server's
     * enchantments, where for example SILK_TOUCH conflicts with LOOT_BONUS_BLOCKS.
     */
    public static final Enchantment PROTECTION_ENVIRONMENTAL = register(new EnchantmentWrapper(0, "PROTECTION_ENVIRONMENTAL", 4, EnchantmentTarget.ARMOR));
    public static final Enchantment PROTECTION_FIRE = register(new EnchantmentWrapper(1, "PROTECTION_FIRE", 4, EnchantmentTarget.ARMOR));
    public static final Enchantment PROTECTION_FALL = register(new EnchantmentWrapper(2, "PROTECTION_FALL", 4, EnchantmentTarget.ARMOR_FEET));
    public static final Enchantment PROTECTION_EXPLOSIONS = register(new EnchantmentWrapper(3, "PROTECTION_EXPLOSIONS", 4, EnchantmentTarget.ARMOR));
    public static final Enchantment PROTECTION_PROJECTILE = register(new EnchantmentWrapper(4, "PROTECTION_PROJECTILE", 4, EnchantmentTarget.ARMOR));
    public static final Enchantment OXYGEN = register(new EnchantmentWrapper(5, "OXYGEN", 3, EnchantmentTarget.ARMOR_HEAD));
    public static final Enchantment WATER_WORKER = register(new EnchantmentWrapper(6, "WATER_WORKER", 1, EnchantmentTarget.ARMOR_HEAD));
    public static final Enchantment THORNS = register(new EnchantmentWrapper(7, "THORNS", 3, EnchantmentTarget.ARMOR_TORSO));
    public static final Enchantment DEPTH_STRIDER = register(new EnchantmentWrapper(8, "DEPTH_STRIDER", 3, EnchantmentTarget.ARMOR_FEET));
    public static final Enchantment FROST_WALKER = register(new EnchantmentWrapper(9, "FROST_WALKER", 2, EnchantmentTarget.ARMOR_FEET));
    public static final Enchantment BINDING_CURSE = register(new EnchantmentWrapper(10, "BINDING_CURSE", 1, EnchantmentTarget.WEARABLE));
    public static final Enchantment DAMAGE_ALL = register(new EnchantmentWrapper(16, "DAMAGE_ALL", 5, EnchantmentTarget.WEAPON));
    public static final Enchantment DAMAGE_UNDEAD = register(new EnchantmentWrapper(17, "DAMAGE_UNDEAD", 5, EnchantmentTarget.WEAPON));
    public static final Enchantment DAMAGE_ARTHROPODS = register(new EnchantmentWrapper(18, "DAMAGE_ARTHROPODS", 5, EnchantmentTarget.WEAPON));
    public static final Enchantment KNOCKBACK = register(new EnchantmentWrapper(19, "KNOCKBACK", 2, EnchantmentTarget.WEAPON));
    public static final Enchantment FIRE_ASPECT = register(new EnchantmentWrapper(20, "FIRE_ASPECT", 2, EnchantmentTarget.WEAPON));
    public static final Enchantment LOOT_BONUS_MOBS = register(new EnchantmentWrapper(21, "LOOT_BONUS_MOBS", 3, EnchantmentTarget.WEAPON));
    public static final Enchantment SWEEPING_EDGE = register(new EnchantmentWrapper(22, "SWEEPING_EDGE", 3, EnchantmentTarget.WEAPON));
    public static final Enchantment DIG_SPEED = register(new EnchantmentWrapper(32, "DIG_SPEED", 5, EnchantmentTarget.TOOL));
    public static final Enchantment SILK_TOUCH = register(new EnchantmentWrapper(33, "SILK_TOUCH", 1, EnchantmentTarget.TOOL));
    public static final Enchantment DURABILITY = register(new EnchantmentWrapper(34, "DURABILITY", 3, EnchantmentTarget.BREAKABLE));
    public static final Enchantment LOOT_BONUS_BLOCKS = register(new EnchantmentWrapper(35, "LOOT_BONUS_BLOCKS", 3, EnchantmentTarget.TOOL));
    public static final Enchantment ARROW_DAMAGE = register(new EnchantmentWrapper(48, "ARROW_DAMAGE", 5, EnchantmentTarget.BOW));
    public static final Enchantment ARROW_KNOCKBACK = register(new EnchantmentWrapper(49, "ARROW_KNOCKBACK", 2, EnchantmentTarget.BOW));
    public static final Enchantment ARROW_FIRE = register(new EnchantmentWrapper(50, "ARROW_FIRE", 1, EnchantmentTarget.BOW));
    public static final Enchantment ARROW_INFINITE = register(new EnchantmentWrapper(51, "ARROW_INFINITE", 1, EnchantmentTarget.BOW));
    public static final Enchantment LUCK = register(new EnchantmentWrapper(61, "LUCK", 3, EnchantmentTarget.FISHING_ROD));
    public static final Enchantment LURE = register(new EnchantmentWrapper(62, "LURE", 3, EnchantmentTarget.FISHING_ROD));
    public static final Enchantment MENDING = register(new EnchantmentWrapper(70, "MENDING", 1, EnchantmentTarget.BREAKABLE));
    public static final Enchantment VANISHING_CURSE = register(new EnchantmentWrapper(71, "VANISHING_CURSE", 1, EnchantmentTarget.ALL));

    private final int id;

    protected Enchantment(int id) {
        this.id = id;
    }

    private static Enchantment register(Enchantment e) {
        BY_ID.put(e.getId(), e);
        BY_NAME.put(e.getName(), e);
        return e;
    }

    public int getId() {
        return id;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    /**
     * Gives false unless a subclass overrides it, and the vanilla constants never do. So MENDING
     * reports false here, though the game treats it as treasure. In Bukkit this method is
     * abstract.
     */
    public boolean isTreasure() {
        return false;
    }

    /**
     * Bukkit declares this abstract as well; here plugin subclasses that do not override it get
     * false.
     */
    public boolean isCursed() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Enchantment e && e.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Enchantment[" + id + ", " + getName() + "]";
    }

    /** Adds a plugin's enchantment; an id or name already taken, or a closed registry, is refused. */
    public static void registerEnchantment(Enchantment enchantment) {
        if (BY_ID.containsKey(enchantment.id) || BY_NAME.containsKey(enchantment.getName())) {
            throw new IllegalArgumentException("Cannot set already-set enchantment");
        }
        if (!acceptingNew) {
            throw new IllegalStateException("No longer accepting new enchantments (can only be done by the server implementation)");
        }
        register(enchantment);
    }

    public static void stopAcceptingRegistrations() {
        acceptingNew = false;
    }

    public static Enchantment getById(int id) {
        return BY_ID.get(id);
    }

    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }
}
