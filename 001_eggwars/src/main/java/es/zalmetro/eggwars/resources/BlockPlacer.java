/*
 * Places the block an item stack stands for at a location, then copies item metadata onto the
 * placed block: the skull owner, a stored block state, or the banner colour and patterns. Items
 * that EnumCellItem recognises are placed as that entry's block material, and other items are
 * placed as their own type if it is a block.
 */
package es.zalmetro.eggwars.resources;

import es.zalmetro.eggwars.enums.EnumCellItem;
import es.zalmetro.eggwars.utils.packets.PacketUtils;

import java.lang.reflect.Field;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Skull;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class BlockPlacer {
    public static void placeBlock(ItemStack is, Location location) {
        if (is == null || location == null) {
            return;
        }
        Material mat;
        EnumCellItem eci = EnumCellItem.getByMaterial(is.getType());
        // AIR clears the target block, and a non-block item places nothing.
        if (eci == null) {
            if (is.getType() == Material.AIR) {
                location.getBlock().setType(Material.AIR);
                return;
            }
            if (!is.getType().isBlock()) {
                return;
            }
            mat = is.getType();
        } else {
            mat = eci.getBlockMaterial();
        }

        Block block = location.getBlock();
        // The type is set before any getState call so that the Skull and Banner casts below see
        // the new block's state. The durability is written as the legacy data byte.
        block.setType(mat);
        block.setData((byte) is.getDurability());
        if (is.getItemMeta() instanceof SkullMeta) {
            Skull skull = (Skull) block.getState();
            skull.setOwner(((SkullMeta) is.getItemMeta()).getOwner());
            skull.update();
        }
        if (is.getItemMeta() instanceof BlockStateMeta) {
            BlockState bs = ((BlockStateMeta) is.clone().getItemMeta()).getBlockState();
            // Move the item's stored block state to the target position before applying it
            Class<?> craftBlockState = PacketUtils.getOBCClass("block.CraftBlockState");
            // Any failure here is only printed, and the block keeps its plain type and data.
            try {
                setAccessible(craftBlockState.getDeclaredField("world")).set(bs, location.getWorld());
                setAccessible(craftBlockState.getDeclaredField("chunk")).set(bs, location.getChunk());
                setAccessible(craftBlockState.getDeclaredField("x")).set(bs, location.getBlockX());
                setAccessible(craftBlockState.getDeclaredField("y")).set(bs, location.getBlockY());
                setAccessible(craftBlockState.getDeclaredField("z")).set(bs, location.getBlockZ());
                bs.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (is.getItemMeta() instanceof BannerMeta) {
            Banner banner = (Banner) block.getState();
            BannerMeta meta = (BannerMeta) is.getItemMeta();
            banner.setBaseColor(meta.getBaseColor());
            banner.setPatterns(meta.getPatterns());
            banner.update();
        }

    }

    /**
     * Returns the field after opening it, so the lookup and the set call chain in one expression.
     */
    private static Field setAccessible(Field f) {
        f.setAccessible(true);
        return f;
    }

}
