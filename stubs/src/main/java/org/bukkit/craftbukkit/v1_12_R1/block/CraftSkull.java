// Stand-in for the server's skull state (CraftBukkit's CraftSkull): skull type, owner name and
// rotation of a placed head.
package org.bukkit.craftbukkit.v1_12_R1.block;

import com.google.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Skull;

/**
 * Holds a head's skull type, owner name and facing; naming an owner makes it a player head, and
 * any other type clears the owner. setOwner accepts any name up to 16 characters without a profile
 * lookup, whereas CraftBukkit returns false for a name it cannot resolve.
 */
public class CraftSkull extends CraftBlockState implements Skull {
    private SkullType skullType = SkullType.SKELETON;
    private String owner;
    private BlockFace rotation = BlockFace.SELF;

    public CraftSkull(Block block) {
        super(block);
    }

    public CraftSkull(Material type) {
        super(type);
    }

    @Override
    public boolean hasOwner() {
        return owner != null && !owner.isEmpty();
    }

    @Override
    public String getOwner() {
        return hasOwner() ? owner : null;
    }

    /** Names longer than 16 characters are refused; a name makes it a player head. */
    @Override
    public boolean setOwner(String name) {
        if (name == null || name.length() > 16) {
            return false;
        }
        owner = name;
        skullType = SkullType.PLAYER;
        return true;
    }

    @Override
    public OfflinePlayer getOwningPlayer() {
        return hasOwner() ? Bukkit.getOfflinePlayer(owner) : null;
    }

    @Override
    public void setOwningPlayer(OfflinePlayer player) {
        owner = player == null ? null : player.getName();
        if (player != null) {
            skullType = SkullType.PLAYER;
        }
    }

    @Override
    public BlockFace getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(BlockFace rotation) {
        this.rotation = rotation;
    }

    @Override
    public SkullType getSkullType() {
        return skullType;
    }

    @Override
    public void setSkullType(SkullType skullType) {
        this.skullType = skullType;
        if (skullType != SkullType.PLAYER) {
            owner = null;
        }
    }

    @Override
    public boolean hasTile() {
        return true;
    }

    @Override
    protected void copyTile(CraftBlockState from) {
        CraftSkull other = (CraftSkull) from;
        skullType = other.skullType;
        owner = other.owner;
        rotation = other.rotation;
    }

    @Override
    public void saveTile(JsonObject json) {
        json.addProperty("skullType", skullType.name());
        if (owner != null) {
            json.addProperty("owner", owner);
        }
        json.addProperty("rotation", rotation.name());
    }

    @Override
    public void loadTile(JsonObject json) {
        if (json.has("skullType")) {
            skullType = SkullType.valueOf(json.get("skullType").getAsString());
        }
        owner = json.has("owner") ? json.get("owner").getAsString() : null;
        if (json.has("rotation")) {
            rotation = BlockFace.valueOf(json.get("rotation").getAsString());
        }
    }
}
