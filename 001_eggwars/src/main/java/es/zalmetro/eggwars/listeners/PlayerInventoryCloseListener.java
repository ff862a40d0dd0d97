package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Saves the kit of the setup menu when the menu really closes. It is a plain close listener
 * because after a rename the menu is open as a plain inventory (RenameKit); closes while the player
 * switches menus or renames (invEdit) are skipped.
 */
public class PlayerInventoryCloseListener implements Listener {

	@EventHandler
	public void close(InventoryCloseEvent e) {
		if (!(e.getPlayer() instanceof Player)) return;
		Player player = (Player) e.getPlayer();
		KitManager km = ManagerUtils.getManager(KitManager.class);
		PlayerMultiInventory setup = km.getSetupInv(player);
		if (setup == null || !e.getInventory().equals(setup.getInventory(0))) return;
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
		if (ewp.isInvEdit()) return;

		km.saveSetupInv(player);
		SendManager.sendMessage("inventory.kitSetup.saved", player, EggWars.getInstance());
		SoundManager.playSound("editor.kits.save", player);
	}
}
