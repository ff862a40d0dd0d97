// Stand-in for the Bukkit API type org.bukkit.command.CommandSender: only the members callers use.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {

    void sendMessage(String message);

    void sendMessage(String[] messages);

    String getName();

    Server getServer();
}
