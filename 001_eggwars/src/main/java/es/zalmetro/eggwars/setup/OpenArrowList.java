/*
 * Opens the arrow particle editor for a player. Non-player senders get an error. A player hears a
 * chest-open sound and is shown page index 0 of the list kept by the arrow particle listener.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.listeners.PlayerEditArrowParticleListener;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OpenArrowList {
	public static void open(CommandSender sender) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		Player player=(Player) sender;
		MultiSound.BLOCK_CHEST_OPEN.playSound(player);
		PlayerEditArrowParticleListener.openArrowsList(player, 0);
	}
}
