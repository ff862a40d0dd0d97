// Stand-in for the Bukkit API type org.bukkit.plugin.ServicePriority: how strongly a provider is preferred.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
