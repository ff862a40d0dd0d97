package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.objects.EwSign;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;

/**
 * The languages library is a dependency, so it is enabled before this plugin; a later enable is a
 * reload, which may bring another server language or other texts. Texts written once in the
 * server's language are then written again: the arena signs and the arena selector.
 */
public class LanguageListener implements Listener {

	@EventHandler
	public void reload(PluginEnableEvent e) {
		if(!e.getPlugin().getName().equals("Languages")) return;
		SignManager sm = ManagerUtils.getManager(SignManager.class);
		if(sm != null) sm.getSigns().forEach(EwSign::updateSign);
		if(EggWars.isGame() && EggWars.isLobby()) ManagerUtils.getManager(ArenaManager.class).createNewArenaInventory();
	}
}
