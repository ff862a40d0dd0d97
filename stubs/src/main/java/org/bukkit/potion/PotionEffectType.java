// Stand-in for the Bukkit API type org.bukkit.potion.PotionEffectType: the status effects, with
// their legacy numeric ids and names.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    private static final PotionEffectType[] BY_ID = new PotionEffectType[28];

    public static final PotionEffectType SPEED = register(1, "SPEED", false);
    public static final PotionEffectType SLOW = register(2, "SLOW", false);
    public static final PotionEffectType FAST_DIGGING = register(3, "FAST_DIGGING", false);
    public static final PotionEffectType SLOW_DIGGING = register(4, "SLOW_DIGGING", false);
    public static final PotionEffectType INCREASE_DAMAGE = register(5, "INCREASE_DAMAGE", false);
    public static final PotionEffectType HEAL = register(6, "HEAL", true);
    public static final PotionEffectType HARM = register(7, "HARM", true);
    public static final PotionEffectType JUMP = register(8, "JUMP", false);
    public static final PotionEffectType CONFUSION = register(9, "CONFUSION", false);
    public static final PotionEffectType REGENERATION = register(10, "REGENERATION", false);
    public static final PotionEffectType DAMAGE_RESISTANCE = register(11, "DAMAGE_RESISTANCE", false);
    public static final PotionEffectType FIRE_RESISTANCE = register(12, "FIRE_RESISTANCE", false);
    public static final PotionEffectType WATER_BREATHING = register(13, "WATER_BREATHING", false);
    public static final PotionEffectType INVISIBILITY = register(14, "INVISIBILITY", false);
    public static final PotionEffectType BLINDNESS = register(15, "BLINDNESS", false);
    public static final PotionEffectType NIGHT_VISION = register(16, "NIGHT_VISION", false);
    public static final PotionEffectType HUNGER = register(17, "HUNGER", false);
    public static final PotionEffectType WEAKNESS = register(18, "WEAKNESS", false);
    public static final PotionEffectType POISON = register(19, "POISON", false);
    public static final PotionEffectType WITHER = register(20, "WITHER", false);
    public static final PotionEffectType HEALTH_BOOST = register(21, "HEALTH_BOOST", false);
    public static final PotionEffectType ABSORPTION = register(22, "ABSORPTION", false);
    public static final PotionEffectType SATURATION = register(23, "SATURATION", true);
    public static final PotionEffectType GLOWING = register(24, "GLOWING", false);
    public static final PotionEffectType LEVITATION = register(25, "LEVITATION", false);
    public static final PotionEffectType LUCK = register(26, "LUCK", false);
    public static final PotionEffectType UNLUCK = register(27, "UNLUCK", false);

    private final int id;
    private final String name;
    private final boolean instant;

    private PotionEffectType(int id, String name, boolean instant) {
        this.id = id;
        this.name = name;
        this.instant = instant;
    }

    private static PotionEffectType register(int id, String name, boolean instant) {
        PotionEffectType type = new PotionEffectType(id, name, instant);
        BY_ID[id] = type;
        BY_NAME.put(name, type);
        return type;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isInstant() { return instant; }

    public PotionEffect createEffect(int duration, int amplifier) {
        return new PotionEffect(this, duration, amplifier);
    }

    public static PotionEffectType getById(int id) {
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }

    /**
     * A null name gives null in this stub. Bukkit's getByName rejects null with an
     * IllegalArgumentException. Lookups here ignore case because names are stored and looked up in
     * upper case, so "speed" finds SPEED.
     */
    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase(java.util.Locale.ROOT));
    }

    public static PotionEffectType[] values() {
        return java.util.Arrays.copyOfRange(BY_ID, 1, BY_ID.length);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + name + "]";
    }
}
