// Part of the stand-in server (CraftBukkit's CraftConsoleCommandSender): the console as a command sender. It has every
// permission; what it is sent prints as "[console] text".
package org.bukkit.craftbukkit.v1_12_R1.command;

import java.util.Collections;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.ConsoleOut;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Acts as the console; hasPermission is true for any name, even one registered with default false,
 * which CraftBukkit's console would be refused.
 */
public class CraftConsoleCommandSender implements ConsoleCommandSender {

    private final Server server;

    public CraftConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        ConsoleOut.print("[console] " + message);
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return Collections.emptySet();
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
