package es.zalmetro.eggwars.hooks;

/**
 * Marks that DeluxeChat is present; it formats the chat, so isHookLoaded("DeluxeChat") tells that
 * another plugin owns the chat format.
 */
public class DeluxeChatHook extends Hook {

	@Override
	public void load() {
		loaded = true;
	}

}
