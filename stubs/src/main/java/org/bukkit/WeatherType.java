// Stand-in for the Bukkit API enum org.bukkit.WeatherType.
package org.bukkit;

public enum WeatherType {
    DOWNFALL,
    CLEAR
}
