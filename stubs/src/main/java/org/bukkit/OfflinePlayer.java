// Stand-in for the Bukkit API type org.bukkit.OfflinePlayer: only the members this plugin (and the stand-in) calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.ServerOperator;

public interface OfflinePlayer extends ServerOperator {

    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /** The online player of this UUID, or null. */
    Player getPlayer();
}
