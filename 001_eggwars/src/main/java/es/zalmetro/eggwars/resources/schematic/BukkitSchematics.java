package es.zalmetro.eggwars.resources.schematic;

import es.zalmetro.eggwars.resources.schematic.Schematic.SchematicBlock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Reads and writes ".arena" files and pastes them into an arena's own world.
 * <p>
 * File: gzip of a version number, the lobby offset (x, y, z), the list of material names used, then
 * the centre blocks and the lobby blocks, each as a count followed by x, y, z, material index and
 * data value.
 */
public class BukkitSchematics {

	private static final int VERSION = 1;

	/**
	 * Null when the file is missing or cannot be read; the reason is logged.
	 */
	public static Schematic loadSchematic(File file) {
		if (file == null || !file.isFile()) {
			Bukkit.getLogger().warning("Schematic " + file + " does not exist.");
			return null;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
			int version = in.readInt();
			if (version != VERSION) {
				throw new IOException("unknown schematic version " + version);
			}
			Schematic schematic = new Schematic();
			schematic.setLobbyOffset(in.readInt(), in.readInt(), in.readInt());
			int materials = in.readInt();
			List<Material> palette = new ArrayList<>();
			for (int i = 0; i < materials; i++) {
				Material material = Material.getMaterial(in.readUTF());
				palette.add(material == null ? Material.AIR : material);
			}
			readBlocks(in, palette, schematic.getCenterBlocks());
			readBlocks(in, palette, schematic.getLobbyBlocks());
			return schematic;
		} catch (IOException | RuntimeException e) {
			Bukkit.getLogger().warning("Could not read schematic " + file + ": " + e);
			return null;
		}
	}

	private static void readBlocks(DataInputStream in, List<Material> palette, List<SchematicBlock> into) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			int x = in.readInt();
			int y = in.readInt();
			int z = in.readInt();
			Material material = palette.get(in.readInt());
			byte data = in.readByte();
			if (material != Material.AIR) {
				into.add(new SchematicBlock(x, y, z, material, data));
			}
		}
	}

	/**
	 * Replaces the file. A failed write is logged.
	 */
	public static void saveSchematic(Schematic schematic, File file) {
		Map<Material, Integer> palette = new HashMap<>();
		List<Material> order = new ArrayList<>();
		for (List<SchematicBlock> blocks : List.of(schematic.getCenterBlocks(), schematic.getLobbyBlocks())) {
			for (SchematicBlock block : blocks) {
				if (!palette.containsKey(block.material)) {
					palette.put(block.material, order.size());
					order.add(block.material);
				}
			}
		}
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
			out.writeInt(VERSION);
			out.writeInt(schematic.getLobbyOffsetX());
			out.writeInt(schematic.getLobbyOffsetY());
			out.writeInt(schematic.getLobbyOffsetZ());
			out.writeInt(order.size());
			for (Material material : order) {
				out.writeUTF(material.name());
			}
			writeBlocks(out, palette, schematic.getCenterBlocks());
			writeBlocks(out, palette, schematic.getLobbyBlocks());
		} catch (IOException e) {
			Bukkit.getLogger().warning("Could not save schematic " + file + ": " + e);
		}
	}

	private static void writeBlocks(DataOutputStream out, Map<Material, Integer> palette, List<SchematicBlock> blocks) throws IOException {
		out.writeInt(blocks.size());
		for (SchematicBlock block : blocks) {
			out.writeInt(block.x);
			out.writeInt(block.y);
			out.writeInt(block.z);
			out.writeInt(palette.get(block.material));
			out.writeByte(block.data);
		}
	}

	/**
	 * Pastes the arena as it was saved, the lobby at its saved distance from the centre: used for an
	 * arena's own world.
	 */
	public static void pasteBukkitSchematic(World world, Location center, Schematic schematic) {
		if (schematic == null) {
			return;
		}
		Schematic.pasteRegion(schematic.getCenterBlocks(), world, center.getBlockX(), center.getBlockY(), center.getBlockZ());
		Schematic.pasteRegion(schematic.getLobbyBlocks(), world, center.getBlockX() + schematic.getLobbyOffsetX(),
				center.getBlockY() + schematic.getLobbyOffsetY(), center.getBlockZ() + schematic.getLobbyOffsetZ());
	}

}
