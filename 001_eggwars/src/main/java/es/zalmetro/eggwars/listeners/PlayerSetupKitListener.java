package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.setup.RenameKit;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * The kit setup menu ("setupKitInv", see KitManager): the kit's items and armour are arranged
 * freely, the sign in slot 40 renames the kit. After a rename RenameKit reopens the menu as a plain
 * inventory, so clicks are matched by the setup inventory itself rather than by the multi-inventory
 * id. The kit is saved when the menu closes (PlayerInventoryCloseListener).
 */
public class PlayerSetupKitListener implements Listener {

	@EventHandler
	public void setupInv(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player)) return;
		Player player = (Player) e.getWhoClicked();
		KitManager km = ManagerUtils.getManager(KitManager.class);
		PlayerMultiInventory setup = km.getSetupInv(player);
		if (setup == null || e.getClickedInventory() == null || !e.getClickedInventory().equals(setup.getInventory(0))) return;
		if (e.getSlot() != KitManager.NAME_SLOT) return;

		e.setCancelled(true);
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
		SoundManager.playSound("editor.kits.rename", player);
		// The flag keeps the close caused by the sign from saving the kit or leaving edit mode;
		// RenameKit clears it when it reopens the menu.
		km.setTarget(ewp, setup.getInventory(0));
		ewp.setInvEdit(true);
		new SignEditor(player, new String[] {"", "^^^^^^",
				SendManager.getMessage("inventory.generic.renameLine1", player, EggWars.getInstance()),
				SendManager.getMessage("inventory.generic.renameLine2", player, EggWars.getInstance())}, "kitRename");
	}

	@EventHandler
	public void rename(SignEditorEvent e) {
		if (!e.getId().equals("kitRename")) return;
		RenameKit.rename(ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer()), e.getStrings());
	}
}
