package es.zalmetro.eggwars.hooks;

import org.bukkit.entity.Player;

import skinsrestorer.shared.storage.SkinStorage;

/**
 * Gives the skin SkinsRestorer keeps for a player, so a player with a set skin keeps it in the arena
 * tab list.
 */
public class SkinsRestorerHook extends Hook {

	@Override
	public void load() {
		loaded = true;
	}

	/**
	 * The skin's textures property (a com.mojang.authlib Property), or null when SkinsRestorer has
	 * none for the player's name.
	 */
	public Object getProperty(Player player) {
		return SkinStorage.getSkinData(player.getName());
	}

}
