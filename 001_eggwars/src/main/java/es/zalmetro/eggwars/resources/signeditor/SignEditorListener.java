package es.zalmetro.eggwars.resources.signeditor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class SignEditorListener implements Listener {

	/**
	 * The player's answer to an open SignEditor arrives as the sign's change. It is cancelled and
	 * its lines blanked, so the handlers after this one make no join or generator sign of it.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onSignChange(SignChangeEvent event) {
		Player player = event.getPlayer();
		SignEditor editor = SignEditor.get(player);
		if (editor == null || !editor.isAt(event.getBlock()))
			return;
		String[] lines = event.getLines().clone();
		event.setCancelled(true);
		for (int i = 0; i < 4; i++)
			event.setLine(i, "");
		SignEditor.close(player);
		Bukkit.getPluginManager().callEvent(new SignEditorEvent(player, lines, editor.getId()));
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		SignEditor.close(event.getPlayer());
	}
}
