// Stand-in for the Bukkit API type org.bukkit.entity.LightningStrike: only the members this plugin calls.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
    boolean isEffect();
}
