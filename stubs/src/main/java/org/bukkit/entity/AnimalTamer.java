// Stand-in for the Bukkit API type org.bukkit.entity.AnimalTamer: who can own a tamed animal.
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {
    String getName();
    UUID getUniqueId();
}
