// Stand-in for the server's attribute instance (CraftBukkit's CraftAttributeInstance): a base value
// per attribute (the stand-in has no modifiers, so the value is the base value).
package org.bukkit.craftbukkit.v1_12_R1.attribute;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class CraftAttributeInstance implements AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private double baseValue;

    public CraftAttributeInstance(Attribute attribute, double defaultValue) {
        this.attribute = attribute;
        this.defaultValue = defaultValue;
        this.baseValue = defaultValue;
    }

    /** The value a player or mob starts with for an attribute. */
    public static double defaultOf(Attribute attribute) {
        switch (attribute) {
            case GENERIC_MAX_HEALTH:
                return 20.0;
            case GENERIC_FOLLOW_RANGE:
                return 32.0;
            case GENERIC_MOVEMENT_SPEED:
                return 0.1;
            case GENERIC_FLYING_SPEED:
                return 0.4;
            case GENERIC_ATTACK_DAMAGE:
                return 1.0;
            case GENERIC_ATTACK_SPEED:
                return 4.0;
            default:
                return 0.0;
        }
    }

    @Override
    public Attribute getAttribute() { return attribute; }

    @Override
    public double getBaseValue() { return baseValue; }

    @Override
    public void setBaseValue(double value) { baseValue = value; }

    @Override
    public double getValue() { return baseValue; }

    @Override
    public double getDefaultValue() { return defaultValue; }
}
