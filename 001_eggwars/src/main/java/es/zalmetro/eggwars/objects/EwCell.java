package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.enums.EnumCellStructureType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * One cage: its floor block (the cell location), the player it holds, and the blocks it replaced,
 * which remove() puts back. Every shape fits in the 3x5x3 box around the floor block.
 */
public class EwCell {

	private EwLocation cellLoc;
	private EwPlayer player;
	private List<Block> blocks = new ArrayList<>();
	private List<Material> types = new ArrayList<>();
	private List<Byte> data = new ArrayList<>();

	public EwCell(EwLocation cellLoc, EwPlayer player) {
		this.cellLoc = cellLoc;
		this.player = player;
	}

	public EwLocation getCellLoc() {
		return cellLoc.clone();
	}

	public EwPlayer getPlayer() {
		return player;
	}

	/**
	 * The point the player stands on: the middle of the block above the floor, facing like the
	 * team spawn.
	 */
	public EwLocation getSpawnPoint(EwLocation facing) {
		EwLocation point = facing.clone();
		return point.add(cellLoc.getBlockX() + 0.5 - point.getX(), cellLoc.getBlockY() + 1 - point.getY(), cellLoc.getBlockZ() + 0.5 - point.getZ());
	}

	/**
	 * Builds the cage of the given type, or of glass in the NORMAL shape when there is none. A cage
	 * already built here is taken down first.
	 */
	public void build(EwCellType type) {
		remove();
		World world = cellLoc.getWorld();
		if (world == null) return;
		for (int i = -1; i <= 1; i++)
			for (int j = 0; j <= 4; j++)
				for (int k = -1; k <= 1; k++) {
					Block block = world.getBlockAt(cellLoc.getBlockX() + i, cellLoc.getBlockY() + j, cellLoc.getBlockZ() + k);
					blocks.add(block);
					types.add(block.getType());
					data.add(block.getData());
				}
		if (type == null || type.getStructureType() == null)
			EnumCellStructureType.NORMAL.generateCell(Material.GLASS, Material.GLASS, (byte) 0, (byte) 0, this);
		else
			type.getStructureType().generateCell(type.getMaterial1(), type.getMaterial2(), (byte) type.getData1(), (byte) type.getData2(), this);
	}

	/**
	 * Puts back the blocks the cage replaced.
	 */
	public void remove() {
		for (int i = 0; i < blocks.size(); i++) {
			blocks.get(i).setType(types.get(i));
			blocks.get(i).setData(data.get(i));
		}
		blocks.clear();
		types.clear();
		data.clear();
	}
}
