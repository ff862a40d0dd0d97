package es.zalmetro.eggwars.hooks;

import me.tade.quickboard.QuickBoard;

import org.bukkit.entity.Player;

/**
 * Removes QuickBoard's scoreboard while a player is in an arena and gives it back at leave.
 */
public class QuickBoardHook extends Hook {

	@Override
	public void load() {
		loaded = true;
	}

	public void disableBoard(Player player) {
		QuickBoard.removeBoard(player);
	}

	public void enableBoard(Player player) {
		QuickBoard.createBoard(player);
	}

}
