// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaSkull: the meta of SKULL_ITEM. The
// owner is kept as a GameProfile in the field `profile` (a head's skin texture rides in its properties).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Objects;

import com.mojang.authlib.GameProfile;

import org.bukkit.Material;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    private GameProfile profile;

    CraftMetaSkull() {
    }

    CraftMetaSkull(CraftMetaItem meta) {
        super(meta);
        if (meta instanceof CraftMetaSkull skull) {
            this.profile = skull.profile;
        }
    }

    @Override
    boolean applicableTo(Material type) {
        return type == Material.SKULL_ITEM;
    }

    @Override
    boolean isEmpty() {
        return super.isEmpty() && profile == null;
    }

    /** The owner's profile (name and, for textured heads, the "textures" property); null when unowned. */
    public GameProfile getProfile() {
        return profile;
    }

    @Override
    public boolean hasOwner() {
        return profile != null && profile.getName() != null;
    }

    @Override
    public String getOwner() {
        return hasOwner() ? profile.getName() : null;
    }

    @Override
    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) {
            return false;
        }
        // The profile built here never has an id, whereas CraftBukkit first looks the name up in
        // the server's user cache, so its profile can carry the player's id.
        profile = owner == null || owner.isEmpty() ? null : new GameProfile(null, owner);
        return true;
    }

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(profileKey(profile), profileKey(((CraftMetaSkull) obj).profile));
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(profileKey(profile));
    }

    private static String profileKey(GameProfile p) {
        if (p == null) {
            return null;
        }
        StringBuilder key = new StringBuilder().append(p.getId()).append('/').append(p.getName());
        p.getProperties().get("textures").forEach(t -> key.append('/').append(t.getValue()));
        return key.toString();
    }

    @Override
    void appendFields(StringBuilder b) {
        super.appendFields(b);
        field(b, "skull-owner", getOwner());
        if (profile != null && !profile.getProperties().get("textures").isEmpty()) {
            field(b, "textured", true);
        }
    }
}
