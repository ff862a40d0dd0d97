package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.MultiInventoryEditor;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickHotbarEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryCloseEvent;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Drives the layout editors (stats, cells, generator and extras menus). The editor a player has
 * open is the one MultiInventoryEditor.open stored on EwPlayer; its content slots stay free to
 * arrange. The sign in hotbar slot 4 changes the rows per page; closing the editor saves the
 * layout through the editor's onClose.
 */
public class PlayerMultiInventoryEditorListener implements Listener {

	/**
	 * Editors whose size sign is open: closing the menu for the sign does not end the edit.
	 */
	private static final Map<Player, MultiInventoryEditor> resizing = new HashMap<>();

	@EventHandler
	public void hotbarListener(MultiInventoryClickHotbarEvent event) {
		EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer(event.getPlayer());
		MultiInventoryEditor editor = player.getOpenedEditor();
		if (editor == null || event.getHotbarSlot() != 4) {
			return;
		}

		event.setCancelled(true);
		SoundManager.playSound("editor.layout.changeSize", event.getPlayer());

		// Set before the sign opens, because the sign closes the editor.
		resizing.put(event.getPlayer(), editor);
		new SignEditor(event.getPlayer(), new String[] {"",
				SendManager.getMessage("inventory.editor.changeSign.2", event.getPlayer(), EggWars.getInstance()),
				SendManager.getMessage("inventory.editor.changeSign.3", event.getPlayer(), EggWars.getInstance()),
				SendManager.getMessage("inventory.editor.changeSign.4", event.getPlayer(), EggWars.getInstance())}, "editorResize");
	}

	@EventHandler
	public void resizeListener(SignEditorEvent event) {
		if (!event.getId().equals("editorResize")) {
			return;
		}

		MultiInventoryEditor editor = resizing.remove(event.getPlayer());
		if (editor == null) {
			return;
		}
		String text = event.getStrings()[0];

		// 1 to 5 rows per page; an empty line keeps the size.
		if (!text.equals("")) {
			if (NumericUtils.isInteger(text) && Integer.parseInt(text) >= 1 && Integer.parseInt(text) <= 5) {
				editor.setRows(InventoryRows.getByRows(Integer.parseInt(text)));
			} else {
				SendManager.sendMessage("inventory.editor.invalidSize", event.getPlayer(), EggWars.getInstance());
			}
		}
		editor.open(event.getPlayer());
	}

	@EventHandler
	public void closeListener(MultiInventoryCloseEvent event) {
		if (resizing.containsKey(event.getPlayer())) {
			return;
		}
		EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer(event.getPlayer());
		MultiInventoryEditor editor = player.getOpenedEditor();
		if (editor == null) {
			return;
		}

		player.setOpenedEditor(null);
		editor.onClose();
		SendManager.sendMessage("inventory.editor.saved", event.getPlayer(), EggWars.getInstance(), editor.getName());
	}
}
