package es.zalmetro.eggwars.hooks;

/**
 * A bridge to another plugin. HookUtils creates one with the no-arg constructor once that plugin is
 * enabled and calls load(); unload() when the plugin goes away or the hook is replaced, and
 * onEggWarsDisable() when EggWars stops. isLoaded() is true from a load() that found what the hook
 * needs until the next unload().
 */
public abstract class Hook {
	protected boolean loaded;

	public abstract void load();

	public void unload() {
		loaded = false;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void onEggWarsDisable() {
	}

}
