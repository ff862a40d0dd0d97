package es.zalmetro.eggwars.hooks;

import es.zalmetro.eggwars.hooks.placeholders.EggWarsPlaceHolder;

import me.clip.placeholderapi.PlaceholderAPI;

/**
 * Registers the %eggwars_<key>% placeholders with PlaceholderAPI. They are removed again when EggWars
 * stops, as the registered expansion belongs to that EggWars instance.
 */
public class PlaceHolderAPIHook extends Hook {
	private EggWarsPlaceHolder placeHolder;

	@Override
	public void load() {
		placeHolder = new EggWarsPlaceHolder();
		loaded = placeHolder.hook();
	}

	@Override
	public void unload() {
		if(loaded) PlaceholderAPI.unregisterPlaceholderHook(placeHolder.getPlaceholderName());
		super.unload();
	}

	@Override
	public void onEggWarsDisable() {
		unload();
	}

}
