// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaBlockState: the meta of items that place
// a block with content (chests, signs, furnaces, spawners, shulker boxes...). Until one is set, the stored state is a
// fresh unplaced state of the block the item places.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_12_R1.block.CraftBlockState;
import org.bukkit.inventory.meta.BlockStateMeta;

public class CraftMetaBlockState extends CraftMetaItem implements BlockStateMeta {
    /** The item materials that carry a block state. */
    static final Set<Material> BLOCK_STATE_ITEMS = EnumSet.of(Material.FURNACE, Material.CHEST, Material.TRAPPED_CHEST,
            Material.JUKEBOX, Material.DISPENSER, Material.DROPPER, Material.SIGN, Material.MOB_SPAWNER, Material.NOTE_BLOCK,
            Material.BREWING_STAND_ITEM, Material.ENCHANTMENT_TABLE, Material.COMMAND, Material.COMMAND_REPEATING,
            Material.COMMAND_CHAIN, Material.BEACON, Material.DAYLIGHT_DETECTOR, Material.DAYLIGHT_DETECTOR_INVERTED,
            Material.HOPPER, Material.REDSTONE_COMPARATOR, Material.FLOWER_POT_ITEM, Material.STRUCTURE_BLOCK,
            Material.ENDER_CHEST, Material.WHITE_SHULKER_BOX, Material.ORANGE_SHULKER_BOX, Material.MAGENTA_SHULKER_BOX,
            Material.LIGHT_BLUE_SHULKER_BOX, Material.YELLOW_SHULKER_BOX, Material.LIME_SHULKER_BOX, Material.PINK_SHULKER_BOX,
            Material.GRAY_SHULKER_BOX, Material.SILVER_SHULKER_BOX, Material.CYAN_SHULKER_BOX, Material.PURPLE_SHULKER_BOX,
            Material.BLUE_SHULKER_BOX, Material.BROWN_SHULKER_BOX, Material.GREEN_SHULKER_BOX, Material.RED_SHULKER_BOX,
            Material.BLACK_SHULKER_BOX);

    private final Material material;
    private BlockState blockState;

    CraftMetaBlockState(Material material) {
        this.material = material;
    }

    CraftMetaBlockState(CraftMetaItem meta, Material material) {
        super(meta);
        this.material = material;
        if (meta instanceof CraftMetaBlockState state && state.material == material) {
            this.blockState = state.blockState;
        }
    }

    /**
     * Shields fall outside the set and get the plain meta; the server gives them this meta, with a
     * banner as their block state.
     */
    @Override
    boolean applicableTo(Material type) {
        return BLOCK_STATE_ITEMS.contains(type);
    }

    @Override
    boolean isEmpty() {
        return super.isEmpty() && blockState == null;
    }

    /** The block an item of this material places. */
    private Material placedBlock() {
        switch (material) {
            case SIGN:
                return Material.SIGN_POST;
            case BREWING_STAND_ITEM:
                return Material.BREWING_STAND;
            case REDSTONE_COMPARATOR:
                return Material.REDSTONE_COMPARATOR_OFF;
            case FLOWER_POT_ITEM:
                return Material.FLOWER_POT;
            default:
                return material;
        }
    }

    @Override
    public boolean hasBlockState() {
        return blockState != null;
    }

    /**
     * Hands out the stored object itself, so edits to it apply at once; the server builds a new
     * state on each call, so edits count only after setBlockState.
     */
    @Override
    public BlockState getBlockState() {
        return blockState != null ? blockState : CraftBlockState.create(placedBlock());
    }

    /**
     * Any kind of state is accepted; the server refuses one that does not fit the material.
     */
    @Override
    public void setBlockState(BlockState blockState) {
        if (blockState == null) {
            throw new IllegalArgumentException("Block state cannot be null");
        }
        this.blockState = blockState;
    }

    @Override
    public CraftMetaBlockState clone() {
        return (CraftMetaBlockState) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(blockState, ((CraftMetaBlockState) obj).blockState);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(blockState);
    }

    @Override
    void appendFields(StringBuilder b) {
        super.appendFields(b);
        field(b, "block-state", blockState == null ? null : blockState.getType());
    }
}
