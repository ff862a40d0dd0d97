// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemFactory: picks the meta kind of each
// material (skulls, potions, banners, fireworks, block-state items, else the plain meta).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemFactory implements ItemFactory {
    private static final CraftItemFactory INSTANCE = new CraftItemFactory();

    private CraftItemFactory() {
    }

    public static CraftItemFactory instance() {
        return INSTANCE;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        return convert(null, material);
    }

    /** A meta of the material's kind holding the common parts of meta (a new empty one for null); null for AIR. */
    private CraftMetaItem convert(CraftMetaItem meta, Material material) {
        switch (material) {
            case AIR:
                return null;
            case SKULL_ITEM:
                return meta == null ? new CraftMetaSkull() : new CraftMetaSkull(meta);
            case POTION:
            case SPLASH_POTION:
            case LINGERING_POTION:
            case TIPPED_ARROW:
                return meta == null ? new CraftMetaPotion() : new CraftMetaPotion(meta);
            case BANNER:
                return meta == null ? new CraftMetaBanner() : new CraftMetaBanner(meta);
            case FIREWORK:
                return meta == null ? new CraftMetaFirework() : new CraftMetaFirework(meta);
            // Written and writable books, enchanted books, leather armour, maps, firework stars
            // and spawn eggs land here and get the plain meta; the server gives each of them its
            // own meta kind.
            default:
                if (CraftMetaBlockState.BLOCK_STATE_ITEMS.contains(material)) {
                    return meta == null ? new CraftMetaBlockState(material) : new CraftMetaBlockState(meta, material);
                }
                return meta == null ? new CraftMetaItem() : new CraftMetaItem(meta);
        }
    }

    @Override
    public boolean isApplicable(ItemMeta meta, Material material) {
        return meta instanceof CraftMetaItem m && material != null && m.applicableTo(material);
    }

    @Override
    public boolean equals(ItemMeta meta1, ItemMeta meta2) {
        if (meta1 == meta2) {
            return true;
        }
        boolean empty1 = meta1 == null || ((CraftMetaItem) meta1).isEmpty();
        boolean empty2 = meta2 == null || ((CraftMetaItem) meta2).isEmpty();
        if (empty1 || empty2) {
            return empty1 && empty2;
        }
        return meta1.equals(meta2);
    }

    @Override
    public ItemMeta asMetaFor(ItemMeta meta, Material material) {
        if (!(meta instanceof CraftMetaItem m)) {
            throw new IllegalArgumentException("Meta of " + (meta == null ? "null" : meta.getClass()) + " not created by " + getClass().getName());
        }
        CraftMetaItem target = convert(null, material);
        if (target == null || (target.getClass() == m.getClass() && !(m instanceof CraftMetaBlockState))) {
            return target == null ? null : meta;
        }
        return convert(m, material);
    }
}
