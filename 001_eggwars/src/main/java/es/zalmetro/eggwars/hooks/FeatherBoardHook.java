package es.zalmetro.eggwars.hooks;

import be.maximvdw.featherboard.api.FeatherBoardAPI;

import org.bukkit.entity.Player;

/**
 * Hides FeatherBoard's scoreboard while a player is in an arena, so the arena scoreboard shows.
 */
public class FeatherBoardHook extends Hook {

	@Override
	public void load() {
		loaded = true;
	}

	/**
	 * FeatherBoard only flips the board, so it is flipped only when it is not already as asked.
	 */
	public void toggle(Player player, boolean on) {
		if(FeatherBoardAPI.isToggled(player) != on)
			FeatherBoardAPI.toggle(player);
	}

}
