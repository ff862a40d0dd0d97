package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.resources.SpiralCreator;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the cages of one team around its spawn before a match starts, one per player, each in
 * the cell type the player selected, and takes them down again. Cages are laid out on a square
 * spiral, space blocks apart.
 */
public class EwCellGenerator {

	private int space;
	private EwTeam team;
	private List<EwCell> cells = new ArrayList<>();

	public EwCellGenerator(int space, EwTeam team) {
		this.space = space;
		this.team = team;
	}

	/**
	 * Places one cage per team player around the spawn. Players beyond the free positions share
	 * the spawn cage.
	 */
	public void generateCells() {
		removeCells();
		EwLocation spawn = team.getSpawn();
		if (spawn == null || spawn.getWorld() == null) return;
		List<EwPlayer> players = new ArrayList<>(team.getPlayers());
		List<EwLocation> positions = new ArrayList<>();
		positions.add(spawn.getBlockLocation());
		for (EwLocation position : SpiralCreator.genSpiral(spawn, space, players.size()))
			if (!positions.contains(position.getBlockLocation())) positions.add(position.getBlockLocation());
		for (int i = 0; i < players.size(); i++) {
			EwLocation position = i < positions.size() ? positions.get(i) : positions.get(0);
			EwCell cell = new EwCell(position.clone().add(0, -1, 0), players.get(i));
			if (i < positions.size()) cell.build(selectedType(players.get(i)));
			cells.add(cell);
		}
	}

	/**
	 * Rebuilds each cage in its player's current selection and puts the player inside; builds the
	 * cages first when there are none.
	 */
	public void spawnPlayers() {
		if (cells.isEmpty()) generateCells();
		EwLocation spawn = team.getSpawn();
		if (spawn == null) return;
		takeDown();
		List<EwLocation> built = new ArrayList<>();
		for (EwCell cell : cells) {
			if (!built.contains(cell.getCellLoc())) {
				cell.build(selectedType(cell.getPlayer()));
				built.add(cell.getCellLoc());
			}
			cell.getPlayer().teleport(cell.getSpawnPoint(spawn));
		}
	}

	/**
	 * Solo arenas: builds the cage of the team's only player and returns where that player stands
	 * in it, teleporting them there unless told not to.
	 */
	public EwLocation generateAndSpawnSingle(boolean noTeleport) {
		removeCells();
		EwLocation spawn = team.getSpawn();
		EwPlayer player = team.getPlayer();
		if (spawn == null || player == null) return spawn;
		EwCell cell = new EwCell(spawn.getBlockLocation().add(0, -1, 0), player);
		cell.build(selectedType(player));
		cells.add(cell);
		EwLocation point = cell.getSpawnPoint(spawn);
		if (!noTeleport) player.teleport(point);
		return point;
	}

	/**
	 * Takes every cage down, putting back the blocks they replaced.
	 */
	public void removeCells() {
		takeDown();
		cells.clear();
	}

	// Neighbouring cages share wall blocks, so they come down in the reverse order they went up:
	// each one then puts back exactly what was there before it.
	private void takeDown() {
		for (int i = cells.size() - 1; i >= 0; i--)
			cells.get(i).remove();
	}

	// Null (the default glass cage) when nothing is selected or the selection no longer exists
	private EwCellType selectedType(EwPlayer player) {
		CellTypeManager manager = ManagerUtils.getManager(CellTypeManager.class);
		return manager == null ? null : manager.getCellById(player.getSelectedCell());
	}
}
