package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.arenaevents.ArenaEvent;
import es.zalmetro.eggwars.comparators.EventComparator;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaEventManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.BooleanMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryCloseEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.setup.OpenEventList;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Edits an arena's events from its event list ("eventMenu"): a shift click on an event deletes
 * it after a confirmation; a new-event slot opens the event types ("eventEditor"), then signs ask
 * for the start second and, unless the event is instant, the finish second. The arena of each
 * player's list is in editMode; the events are written to the arena file when it leaves edit mode.
 */
public class PlayerEditEventListener implements Listener {

	public static Map<Player, Arena> editMode = new HashMap<>();

	/**
	 * The event type chosen and, once given, its start second, while the signs are open.
	 */
	private static final Map<Player, ArenaEvent> pendingType = new HashMap<>();
	private static final Map<Player, Integer> pendingStart = new HashMap<>();

	/**
	 * The arena's events in the order of the list, so a slot maps back to its event.
	 */
	private List<ArenaEvent> sortedEvents(Arena arena) {
		List<ArenaEvent> events = new ArrayList<>(arena.getEvents());
		Collections.sort(events, new EventComparator());
		return events;
	}

	/**
	 * The arena is only edited while it is in edit mode and without random events, as
	 * OpenEventList requires to open the list.
	 */
	private Arena getEditableArena(Player player) {
		Arena arena = editMode.get(player);
		if (arena == null || !arena.getStatus().equals(EnumArenaStatus.setting) || arena.isRandomEvents()) {
			return null;
		}
		return arena;
	}

	//
	// EVENT LIST
	//

	@EventHandler
	public void eventListListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("eventMenu")) {
			return;
		}

		event.setCancelled(true);

		Player player = event.getPlayer();
		Arena arena = getEditableArena(player);
		if (arena == null) {
			return;
		}
		List<ArenaEvent> events = sortedEvents(arena);

		if (event.getMultiSlot() < events.size()) {
			// The lore of an event says a shift click deletes it.
			if (!event.getBukkitEvent().isShiftClick()) {
				return;
			}
			ArenaEvent toDelete = events.get(event.getMultiSlot());
			SoundManager.playSound("editor.events.list.delete", player);
			new BooleanMultiInventory(
					SendManager.getMessage("inventory.eventEdit.deleteWarning", player, EggWars.getInstance()),
					player, "eventDelete") {

				@Override
				public void onNo() {
					OpenEventList.open(player, arena);
				}

				@Override
				public void onYes() {
					arena.removeEvent(toDelete);
					SendManager.sendMessage("inventory.eventEdit.deleted", player, EggWars.getInstance(), toDelete.getName(player));
					OpenEventList.open(player, arena);
				}
			}.openFirst();
		} else {
			SoundManager.playSound("editor.events.list.newEvent", player);
			openEventTypes(player);
		}
	}

	//
	// EVENT TYPES
	//

	private List<ArenaEvent> sortedTypes() {
		List<ArenaEvent> types = new ArrayList<>(ManagerUtils.getManager(ArenaEventManager.class).getEvents());
		types.sort(Comparator.comparing(ArenaEvent::getName));
		return types;
	}

	public void openEventTypes(Player player) {
		List<ArenaEvent> types = sortedTypes();
		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.eventEdit.typesTitle", player, EggWars.getInstance()),
				Math.max(1, types.size()), InventoryRows.FIVE, player, "eventEditor");
		for (int i = 0; i < types.size(); i++) {
			inventory.setItem(i, ItemBuilder.name(types.get(i).getMainItem(), ChatColor.GREEN + types.get(i).getName(player)));
		}
		inventory.openFirst();
	}

	@EventHandler
	public void eventTypesListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("eventEditor")) {
			return;
		}

		event.setCancelled(true);

		Player player = event.getPlayer();
		List<ArenaEvent> types = sortedTypes();
		if (getEditableArena(player) == null || event.getMultiSlot() >= types.size()) {
			return;
		}

		// Set before the sign opens, because closing the menu for the sign checks it.
		pendingType.put(player, types.get(event.getMultiSlot()));
		pendingStart.remove(player);
		SoundManager.playSound("editor.events.types.select", player);
		openSecondSign(player, "eventStart", "inventory.eventEdit.startSign");
	}

	private void openSecondSign(Player player, String id, String key) {
		new SignEditor(player, new String[] {"", "^^^^^^",
				SendManager.getMessage(key, player, EggWars.getInstance()),
				SendManager.getMessage("inventory.editor.changeSign.4", player, EggWars.getInstance())}, id);
	}

	@EventHandler
	public void secondsListener(SignEditorEvent event) {
		if (!event.getId().equals("eventStart") && !event.getId().equals("eventFinish")) {
			return;
		}

		Player player = event.getPlayer();
		ArenaEvent type = pendingType.get(player);
		Arena arena = getEditableArena(player);
		String text = event.getStrings()[0];

		if (type == null || arena == null) {
			pendingType.remove(player);
			pendingStart.remove(player);
			return;
		}

		if (!NumericUtils.isInteger(text) || Integer.parseInt(text) < 0) {
			SendManager.sendMessage("commands.error.invalidNumber", player, EggWars.getInstance());
			pendingType.remove(player);
			pendingStart.remove(player);
			OpenEventList.open(player, arena);
			return;
		}
		int second = Integer.parseInt(text);

		if (event.getId().equals("eventStart") && !type.isInstant()) {
			pendingStart.put(player, second);
			openSecondSign(player, "eventFinish", "inventory.eventEdit.finishSign");
			return;
		}

		// An instant event has no finish second of its own; it ends where it starts.
		int start = event.getId().equals("eventStart") ? second : pendingStart.get(player);
		int finish = second;
		pendingType.remove(player);
		pendingStart.remove(player);

		arena.addEvent(type.clone(start, finish));
		SoundManager.playSound("editor.events.types.added", player);
		SendManager.sendMessage("inventory.eventEdit.added", player, EggWars.getInstance(), type.getName(player), start);
		OpenEventList.open(player, arena);
	}

	@EventHandler
	public void closeListener(MultiInventoryCloseEvent event) {
		if (!event.getMultiInventory().getId().equals("eventMenu") && !event.getMultiInventory().getId().equals("eventEditor")) {
			return;
		}
		// A sign opened for the seconds closes the menu; the arena is still needed then.
		if (pendingType.containsKey(event.getPlayer())) {
			return;
		}
		editMode.remove(event.getPlayer());
	}
}
