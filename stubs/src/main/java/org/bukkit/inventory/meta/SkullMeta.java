// Stand-in for the Bukkit API type org.bukkit.inventory.meta.SkullMeta: the owner of a player head.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    boolean hasOwner();

    String getOwner();

    boolean setOwner(String owner);

    @Override
    SkullMeta clone();
}
