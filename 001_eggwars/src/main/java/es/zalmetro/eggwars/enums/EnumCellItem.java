package es.zalmetro.eggwars.enums;

import org.bukkit.Material;

/**
 * Items that are not blocks themselves but stand for one, mapped to the block material that is
 * placed for them (a skull item places a skull block).
 */
public enum EnumCellItem {
    SKULL(Material.SKULL_ITEM, Material.SKULL),
    BANNER(Material.BANNER, Material.STANDING_BANNER),
    BED(Material.BED, Material.BED_BLOCK),
    CAKE(Material.CAKE, Material.CAKE_BLOCK),
    WOODEN_DOOR(Material.WOOD_DOOR, Material.WOODEN_DOOR),
    IRON_DOOR(Material.IRON_DOOR, Material.IRON_DOOR_BLOCK),
    SIGN(Material.SIGN, Material.SIGN_POST),
    BREWING_STAND(Material.BREWING_STAND_ITEM, Material.BREWING_STAND),
    CAULDRON(Material.CAULDRON_ITEM, Material.CAULDRON),
    FLOWER_POT(Material.FLOWER_POT_ITEM, Material.FLOWER_POT);

    private final Material item;
    private final Material blockMaterial;

    EnumCellItem(Material item, Material blockMaterial) {
        this.item = item;
        this.blockMaterial = blockMaterial;
    }

    /**
     * The block material placed for this item.
     */
    public Material getBlockMaterial() {
        return blockMaterial;
    }

    /**
     * Returns null when the material is not one of these items.
     */
    public static EnumCellItem getByMaterial(Material material) {
        for (EnumCellItem value : values())
            if (value.item == material)
                return value;
        return null;
    }
}
