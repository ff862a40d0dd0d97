// Stand-in for the Bukkit API type org.bukkit.attribute.Attributable: something with attributes.
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
