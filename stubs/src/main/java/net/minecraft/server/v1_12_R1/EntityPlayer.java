// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.EntityPlayer: the server's
// handle of a player (CraftPlayer.getHandle()), with its connection, ping and profile.
package net.minecraft.server.v1_12_R1;

import com.mojang.authlib.GameProfile;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

public class EntityPlayer {
    private final CraftPlayer bukkitEntity;
    private final GameProfile profile;
    public PlayerConnection playerConnection;
    /** Round-trip time in milliseconds; the stand-in has no network, so it stays 0. */
    public int ping;

    public EntityPlayer(CraftPlayer bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
        this.profile = new GameProfile(bukkitEntity.getUniqueId(), bukkitEntity.getName());
        this.playerConnection = new PlayerConnection(this);
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public String getName() {
        return bukkitEntity.getName();
    }
}
