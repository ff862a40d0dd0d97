// Stand-in for the Bukkit API type org.bukkit.inventory.ItemFactory: makes and compares the item meta of each material.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public interface ItemFactory {

    /** A new empty meta of the kind the material uses, or null for AIR. */
    ItemMeta getItemMeta(Material material);

    boolean isApplicable(ItemMeta meta, Material material);

    /** Equal metas; null counts as an empty meta. */
    boolean equals(ItemMeta meta1, ItemMeta meta2);

    /** The meta converted to the kind the material uses (keeping the common parts). */
    ItemMeta asMetaFor(ItemMeta meta, Material material);
}
