package es.zalmetro.eggwars.resources.schematic;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The blocks of an arena: its centre region and its lobby region, each kept relative to its own
 * origin, and where the lobby origin lies from the centre origin. Only non-air blocks are kept, so
 * a paste restores what the arena was built with and leaves the rest as it is.
 */
public class Schematic {

	/**
	 * One kept block: position from its region's origin, material and data value.
	 */
	static class SchematicBlock {
		final int x;
		final int y;
		final int z;
		final Material material;
		final byte data;

		SchematicBlock(int x, int y, int z, Material material, byte data) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.material = material;
			this.data = data;
		}
	}

	private final List<SchematicBlock> centerBlocks = new ArrayList<>();
	private final List<SchematicBlock> lobbyBlocks = new ArrayList<>();
	private int lobbyOffsetX;
	private int lobbyOffsetY;
	private int lobbyOffsetZ;

	void setLobbyOffset(int x, int y, int z) {
		this.lobbyOffsetX = x;
		this.lobbyOffsetY = y;
		this.lobbyOffsetZ = z;
	}

	int getLobbyOffsetX() {
		return lobbyOffsetX;
	}

	int getLobbyOffsetY() {
		return lobbyOffsetY;
	}

	int getLobbyOffsetZ() {
		return lobbyOffsetZ;
	}

	List<SchematicBlock> getCenterBlocks() {
		return centerBlocks;
	}

	List<SchematicBlock> getLobbyBlocks() {
		return lobbyBlocks;
	}

	/**
	 * Keeps every non-air block between the two corners (both included), relative to the origin.
	 * The chunks of the region that exist are loaded (none is generated), then each loaded chunk
	 * of the region is read column by column, up to the column's highest block.
	 */
	static void copyRegion(List<SchematicBlock> into, Location pos1, Location pos2, Location origin) {
		World world = pos1.getWorld();
		int minX = Math.min(pos1.getBlockX(), pos2.getBlockX());
		int maxX = Math.max(pos1.getBlockX(), pos2.getBlockX());
		int minY = Math.max(0, Math.min(pos1.getBlockY(), pos2.getBlockY()));
		int maxY = Math.max(pos1.getBlockY(), pos2.getBlockY());
		int minZ = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
		int maxZ = Math.max(pos1.getBlockZ(), pos2.getBlockZ());
		for (int chunkX = minX >> 4; chunkX <= maxX >> 4; chunkX++) {
			for (int chunkZ = minZ >> 4; chunkZ <= maxZ >> 4; chunkZ++) {
				world.loadChunk(chunkX, chunkZ, false);
			}
		}
		for (Chunk chunk : world.getLoadedChunks()) {
			int chunkX = chunk.getX();
			int chunkZ = chunk.getZ();
			if (chunkX < minX >> 4 || chunkX > maxX >> 4 || chunkZ < minZ >> 4 || chunkZ > maxZ >> 4) {
				continue;
			}
			for (int x = Math.max(minX, chunkX << 4); x <= Math.min(maxX, (chunkX << 4) + 15); x++) {
				for (int z = Math.max(minZ, chunkZ << 4); z <= Math.min(maxZ, (chunkZ << 4) + 15); z++) {
					int top = Math.min(maxY, world.getHighestBlockYAt(x, z));
					for (int y = minY; y <= top; y++) {
						Block block = world.getBlockAt(x, y, z);
						if (block.getType() == Material.AIR) {
							continue;
						}
						into.add(new SchematicBlock(x - origin.getBlockX(), y - origin.getBlockY(),
								z - origin.getBlockZ(), block.getType(), block.getData()));
					}
				}
			}
		}
	}

	/**
	 * Sets each kept block at the origin plus its position.
	 */
	static void pasteRegion(List<SchematicBlock> blocks, World world, int originX, int originY, int originZ) {
		for (SchematicBlock kept : blocks) {
			Block block = world.getBlockAt(originX + kept.x, originY + kept.y, originZ + kept.z);
			block.setType(kept.material);
			block.setData(kept.data);
		}
	}

}
