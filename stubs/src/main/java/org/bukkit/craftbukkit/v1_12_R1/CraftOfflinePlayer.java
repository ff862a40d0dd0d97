// Part of the stand-in server (CraftBukkit's CraftOfflinePlayer): a player known by UUID (and maybe name) who need
// not be online.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {

    private final CraftServer server;
    private final UUID id;
    private final String name;

    public CraftOfflinePlayer(CraftServer server, UUID id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    @Override
    public String getName() {
        Player online = getPlayer();
        return online != null ? online.getName() : name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(id);
    }

    @Override
    public boolean isOp() {
        return name != null && server.isOp(name);
    }

    @Override
    public void setOp(boolean value) {
        if (name != null) {
            server.setOp(name, value);
        }
    }

    @Override
    public boolean equals(Object other) {
        // A null id throws NullPointerException here, where CraftBukkit returns false when either
        // UUID is null.
        return other instanceof OfflinePlayer && id.equals(((OfflinePlayer) other).getUniqueId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
