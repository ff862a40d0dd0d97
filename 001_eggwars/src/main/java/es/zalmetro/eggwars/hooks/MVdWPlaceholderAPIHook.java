package es.zalmetro.eggwars.hooks;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.hooks.placeholders.EggWarsPlaceHolder;

import be.maximvdw.placeholderapi.PlaceholderAPI;

/**
 * Registers every EggWarsPlaceHolder key as an MVdW placeholder {eggwars_<key>}. MVdW has no way to
 * remove a placeholder, so the replacers answer null (the text stays as it is) while this hook is
 * not loaded, and a later load registers them again over the old ones.
 */
public class MVdWPlaceholderAPIHook extends Hook {
	private static final String[] KEYS = {"wins", "kills", "deaths", "played", "assists",
			"solo_wins", "solo_kills", "solo_deaths", "solo_played", "solo_assists", "solo_eggs",
			"team_wins", "team_kills", "team_deaths", "team_played", "team_assists", "team_eggs",
			"coins", "shots", "successful_shots", "cell", "arrow", "team", "arena"};

	@Override
	public void load() {
		for(String key : KEYS)
			PlaceholderAPI.registerPlaceholder(EggWars.getInstance(), "eggwars_" + key, event ->
				loaded && event.getPlayer() != null ? EggWarsPlaceHolder.getPlaceHolder(event.getPlayer(), key) : null);
		loaded = true;
	}

	@Override
	public void onEggWarsDisable() {
		unload();
	}

}
