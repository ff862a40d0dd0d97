// Stand-in for the Bukkit API type org.bukkit.attribute.AttributeInstance: one attribute of one entity.
package org.bukkit.attribute;

public interface AttributeInstance {
    Attribute getAttribute();
    double getBaseValue();
    void setBaseValue(double value);
    double getValue();
    double getDefaultValue();
}
