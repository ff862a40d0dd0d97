// Stand-in for the AnimatedNames plugin (plugin name AnimatedNames, stubs resource standins/AnimatedNames/plugin.yml)
// and its API: only the members this plugin calls. Keeps which players have their animated name tag turned off, and
// logs each change.
package com.animatednames;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AnimatedNames extends JavaPlugin {

    private static final Set<UUID> DISABLED = ConcurrentHashMap.newKeySet();

    public static void setEnabled(Player player, boolean enabled) {
        if (enabled ? DISABLED.remove(player.getUniqueId()) : DISABLED.add(player.getUniqueId()))
            Bukkit.getLogger().info("[AnimatedNames] " + player.getName() + "'s name tag " + (enabled ? "on" : "off"));
    }
}
