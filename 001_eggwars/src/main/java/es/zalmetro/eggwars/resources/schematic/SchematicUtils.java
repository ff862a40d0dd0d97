package es.zalmetro.eggwars.resources.schematic;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Copies an arena into a Schematic and pastes it into the shared world, where every arena has its
 * own slot along X.
 */
public class SchematicUtils {

	/**
	 * Farther than this on X from the centre, a lobby does not fit in the arena's slot.
	 */
	private static final int MAX_LOBBY_DISTANCE_X = 1000;

	/**
	 * Where such a lobby is put instead, from the centre along Z.
	 */
	private static final int MOVED_LOBBY_DISTANCE_Z = 5000;

	/**
	 * Keeps the blocks between pos1 and pos2 relative to centerOrigin, and those between lobbyPos1
	 * and lobbyPos2 relative to lobbyOrigin. Runs wherever it is called, all at once.
	 */
	public static Schematic createSchematic(Location pos1, Location pos2, Location centerOrigin, Location lobbyPos1,
			Location lobbyPos2, Location lobbyOrigin) {
		Schematic schematic = new Schematic();
		schematic.setLobbyOffset(lobbyOrigin.getBlockX() - centerOrigin.getBlockX(),
				lobbyOrigin.getBlockY() - centerOrigin.getBlockY(), lobbyOrigin.getBlockZ() - centerOrigin.getBlockZ());
		Schematic.copyRegion(schematic.getCenterBlocks(), pos1, pos2, centerOrigin);
		Schematic.copyRegion(schematic.getLobbyBlocks(), lobbyPos1, lobbyPos2, lobbyOrigin);
		return schematic;
	}

	/**
	 * Pastes around the centre of an arena's slot in the shared world. The lobby keeps its distance
	 * from the centre unless it lies too far on X, in which case it goes 5000 blocks along Z, as
	 * ArenaSchematicUtils.toNewLocations moves the lobby location. Done when it returns.
	 */
	public static void pasteSchematic(World world, Location center, Schematic schematic) {
		if (schematic == null) {
			return;
		}
		Schematic.pasteRegion(schematic.getCenterBlocks(), world, center.getBlockX(), center.getBlockY(), center.getBlockZ());
		if (Math.abs(schematic.getLobbyOffsetX()) > MAX_LOBBY_DISTANCE_X) {
			Schematic.pasteRegion(schematic.getLobbyBlocks(), world, center.getBlockX(), center.getBlockY(),
					center.getBlockZ() + MOVED_LOBBY_DISTANCE_Z);
		} else {
			Schematic.pasteRegion(schematic.getLobbyBlocks(), world, center.getBlockX() + schematic.getLobbyOffsetX(),
					center.getBlockY() + schematic.getLobbyOffsetY(), center.getBlockZ() + schematic.getLobbyOffsetZ());
		}
	}

	/**
	 * Resets an arena: the blocks players placed since the last paste are removed first, then the
	 * arena is pasted again, which also restores broken blocks. The set is emptied.
	 */
	public static void pasteSchematic(World world, Location center, Schematic schematic, Set<Location> placedBlocks) {
		for (Location placed : placedBlocks) {
			world.getBlockAt(placed.getBlockX(), placed.getBlockY(), placed.getBlockZ()).setType(Material.AIR);
		}
		placedBlocks.clear();
		pasteSchematic(world, center, schematic);
	}

}
