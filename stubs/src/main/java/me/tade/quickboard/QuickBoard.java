// Stand-in for the QuickBoard plugin (plugin name QuickBoard, stubs resource standins/QuickBoard/plugin.yml) and its
// API: only the members this plugin calls. Keeps which players have their QuickBoard scoreboard removed, and logs
// each change.
package me.tade.quickboard;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class QuickBoard extends JavaPlugin {

    private static final Set<UUID> REMOVED = ConcurrentHashMap.newKeySet();

    public static void removeBoard(Player player) {
        if (REMOVED.add(player.getUniqueId()))
            Bukkit.getLogger().info("[QuickBoard] " + player.getName() + "'s board removed");
    }

    public static void createBoard(Player player) {
        if (REMOVED.remove(player.getUniqueId()))
            Bukkit.getLogger().info("[QuickBoard] " + player.getName() + "'s board created");
    }
}
