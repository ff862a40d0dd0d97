package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.utils.HookUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;

/**
 * Hooks follow their plugins: a hook parked because its plugin was not enabled yet attaches when
 * it is, and a plugin that is disabled loses its hook.
 */
public class PluginListener implements Listener {

	@EventHandler
	public void enable(PluginEnableEvent e) {
		HookUtils.refreshHooks();
	}

	@EventHandler
	public void disable(PluginDisableEvent e) {
		HookUtils.removeHook(e.getPlugin().getName());
	}
}
