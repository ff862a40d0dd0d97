package es.zalmetro.eggwars.hooks;

import com.animatednames.AnimatedNames;

import org.bukkit.entity.Player;

/**
 * Turns AnimatedNames' name tag off while a player is in an arena, where the team colours name them.
 */
public class AnimatedNamesHook extends Hook {

	@Override
	public void load() {
		loaded = true;
	}

	public void toggle(Player player, boolean on) {
		AnimatedNames.setEnabled(player, on);
	}

}
