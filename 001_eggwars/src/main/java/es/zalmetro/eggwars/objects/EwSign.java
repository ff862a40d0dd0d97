package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * A join sign: right-clicking it joins its arena. It shows the arena's name, phase and player
 * count, and the block it hangs on takes the phase's colour.
 */
public class EwSign {

	private EwLocation location;
	private Arena arena;

	public EwSign(EwLocation location, Arena arena) {
		this.location = location;
		this.arena = arena;
	}

	public Arena getArena() {
		return arena;
	}

	public EwLocation getLocation() {
		return location;
	}

	/**
	 * Messages signs.lobby.1 to signs.lobby.4 fill sign lines 0 to 3, with <ARENA>, <STATUS>,
	 * <PLAYERS> and <MAXPLAYERS> replaced.
	 */
	public void updateSign() {
		String status = arena.isResetting() ? SendManager.getMessage("status.resetting", Languages.getDefaultLanguage(), EggWars.getInstance())
				: SendManager.getMessage("status." + arena.getStatus().name(), Languages.getDefaultLanguage(), EggWars.getInstance());
		String[] lines = new String[4];
		for (int i = 0; i < 4; i++) {
			lines[i] = SendManager.getMessage("signs.lobby." + (i + 1), Languages.getDefaultLanguage(), EggWars.getInstance())
					.replace("<ARENA>", arena.getName())
					.replace("<STATUS>", status)
					.replace("<PLAYERS>", String.valueOf(arena.getPlayers().size()))
					.replace("<MAXPLAYERS>", String.valueOf(arena.getMaxPlayersPerTeam() * arena.getTeams().size()));
		}
		location.updateSign(lines);
	}

	/**
	 * Colours the block the sign hangs on by phase: lime in the lobby, yellow while starting, gray
	 * while set up, red otherwise. Only wool, stained clay and stained glass are recoloured, so no
	 * other block of the map is touched.
	 */
	public void updateBlock() {
		if (location.getWorld() == null) return;
		Block sign = location.getBlock();
		Block attached;
		if (sign.getType() == Material.WALL_SIGN) {
			switch (sign.getData()) {
			case 2: attached = sign.getRelative(0, 0, 1); break;
			case 3: attached = sign.getRelative(0, 0, -1); break;
			case 4: attached = sign.getRelative(1, 0, 0); break;
			case 5: attached = sign.getRelative(-1, 0, 0); break;
			default: return;
			}
		} else if (sign.getType() == Material.SIGN_POST) {
			attached = sign.getRelative(0, -1, 0);
		} else {
			return;
		}
		Material type = attached.getType();
		if (type != Material.WOOL && type != Material.STAINED_CLAY && type != Material.STAINED_GLASS) return;
		EnumArenaStatus status = arena.getStatus();
		byte color;
		if (arena.isResetting()) color = 14;
		else if (status == EnumArenaStatus.lobby) color = 5;
		else if (status == EnumArenaStatus.starting) color = 4;
		else if (status == EnumArenaStatus.setting) color = 7;
		else color = 14;
		attached.setData(color);
	}

	// Join signs are identified by their location only
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return location.equals(((EwSign) o).location);
	}

	@Override
	public int hashCode() {
		return location.hashCode();
	}
}
