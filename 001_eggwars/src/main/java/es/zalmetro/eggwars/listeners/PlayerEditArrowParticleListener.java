/*
 * Lets a player browse every arrow trail and change one. openArrowsList builds the list from
 * sortedParticles, so a clicked list slot maps back to a trail through the same id order. The
 * click stores that trail in selected and its page in pages, then opens the editor. The editor's
 * clicks and both sign prompts read the trail from selected, so openArrowEditor and signListener
 * need an entry there for the player. Toggle and icon changes are saved and redrawn in place,
 * while price and rename go through a SignEditor, and the editor reopens after saving.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.ArrowParticleManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.ArrowParticle;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * Edits the arrow trails: the list of every trail ("arrowList", in id order) and one trail's
 * editor ("arrowEditor"): offered or not, price, name and icon. Every change is written to
 * arrows.yml at once.
 */
public class PlayerEditArrowParticleListener implements Listener {

	/**
	 * The trail each player is editing and the list page it was picked from.
	 */
	private static final Map<Player, ArrowParticle> selected = new HashMap<>();
	/**
	 * Read back by the editor's return button, which falls back to page 0 when no page was stored
	 * for the player.
	 */
	private static final Map<Player, Integer> pages = new HashMap<>();

	/**
	 * A new sorted copy is built on each call, and both the list and its click handler use it.
	 * Slot n is therefore the n-th trail by id: ids 3, 1, 7 give slot 0 = id 1, slot 1 = id 3 and
	 * slot 2 = id 7.
	 */
	private static List<ArrowParticle> sortedParticles() {
		List<ArrowParticle> particles = new ArrayList<>(ManagerUtils.getManager(ArrowParticleManager.class).getAllParticles());
		particles.sort(Comparator.comparingInt(ArrowParticle::getId));
		return particles;
	}

	/**
	 * A trail whose icon is null or air is shown as a plain arrow, so its slot never looks empty.
	 */
	private static ItemStack icon(ArrowParticle particle) {
		ItemStack item = particle.getItemStack();
		return item == null || item.getType() == Material.AIR ? new ItemStack(Material.ARROW) : item;
	}

	//
	// ARROW LIST
	//

	public static void openArrowsList(Player player, int page) {
		List<ArrowParticle> particles = sortedParticles();
		// The slot count is at least 1, so the list still opens when there are no trails.
		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.arrowEditor.listTitle", player, EggWars.getInstance()),
				Math.max(1, particles.size()), InventoryRows.FIVE, player, "arrowList");
		boolean helper = player.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".helper");
		for (int slot = 0; slot < particles.size(); slot++) {
			ArrowParticle particle = particles.get(slot);
			List<String> lore = new ArrayList<>();
			lore.add(SendManager.getMessage(particle.isActive() ? "inventory.arrowEditor.active" : "inventory.arrowEditor.inactive", player, EggWars.getInstance()));
			lore.add(SendManager.getMessage("inventory.arrowEditor.price", player, EggWars.getInstance(), particle.getPrice()));
			// With the helper permission, the lore also shows the trail id.
			if (helper) {
				lore.add(SendManager.getMessage("helper.id", player, EggWars.getInstance(), particle.getId()));
			}
			inventory.setItem(slot, ItemBuilder.nameLore(icon(particle), lore, ChatColor.GREEN + particle.getName()));
		}
		// Stored here on opening and again on each trail click, there from the page the click came
		// from.
		pages.put(player, page);
		inventory.open(page);
	}

	@EventHandler
	public void arrowListListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("arrowList")) {
			return;
		}

		// Cancelled before any other check, so no click takes an icon, even one on an empty slot.
		event.setCancelled(true);

		List<ArrowParticle> particles = sortedParticles();
		// Slots past the last trail are empty and do nothing.
		if (event.getMultiSlot() >= particles.size()) {
			return;
		}
		SoundManager.playSound("editor.arrows.list.openArrow", event.getPlayer());
		selected.put(event.getPlayer(), particles.get(event.getMultiSlot()));
		pages.put(event.getPlayer(), event.getInvNumber());
		openArrowEditor(event.getPlayer());
	}

	//
	// ARROW EDITOR
	//

	private static final int ACTIVE_SLOT = 0, PRICE_SLOT = 2, RENAME_SLOT = 4, ICON_SLOT = 6, RETURN_SLOT = 8;

	/**
	 * Expects selected to hold a trail for the player. Both callers here put one there or check
	 * for it first.
	 */
	public void openArrowEditor(Player player) {
		ArrowParticle particle = selected.get(player);
		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.arrowEditor.editorTitle", player, EggWars.getInstance(), particle.getName()),
				InventoryRows.ONE, 1, player, "arrowEditor");
		setEditorItems(inventory, player, particle);
		inventory.openFirst();
	}

	/**
	 * Writes every button with the trail's current values; also refreshes the open menu in place.
	 */
	private void setEditorItems(MultiInventory inventory, Player player, ArrowParticle particle) {
		// The clay's damage value switches with the active flag, so the button's look follows the
		// active or inactive text.
		inventory.setItem(ACTIVE_SLOT, ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) (particle.isActive() ? 5 : 14)),
				SendManager.getMessage(particle.isActive() ? "inventory.arrowEditor.active" : "inventory.arrowEditor.inactive", player, EggWars.getInstance())));
		inventory.setItem(PRICE_SLOT, ItemBuilder.name(new ItemStack(Material.GOLD_INGOT),
				SendManager.getMessage("inventory.arrowEditor.price", player, EggWars.getInstance(), particle.getPrice())));
		inventory.setItem(RENAME_SLOT, ItemBuilder.name(new ItemStack(Material.SIGN),
				SendManager.getMessage("inventory.arrowEditor.rename", player, EggWars.getInstance())));
		// The lore text is split on newlines into one lore line each.
		inventory.setItem(ICON_SLOT, ItemBuilder.nameLore(icon(particle),
				Arrays.asList(SendManager.getMessage("inventory.arrowEditor.iconLore", player, EggWars.getInstance()).split("\\n")),
				ChatColor.GREEN + particle.getName()));
		inventory.setItem(RETURN_SLOT, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(),
				SendManager.getMessage("inventory.generic.return", player, EggWars.getInstance())));
	}

	@EventHandler
	public void editorListener(MultiInventoryClickEvent event) {
		if (!event.getMultiInventory().getId().equals("arrowEditor")) {
			return;
		}

		event.setCancelled(true);

		Player player = event.getPlayer();
		// With no selected trail, as after the return button cleared it, a click does nothing.
		ArrowParticle particle = selected.get(player);
		if (particle == null) {
			return;
		}

		// Cases that change the trail break out to the shared save below; the others return before
		// it.
		switch (event.getMultiSlot()) {
		case ACTIVE_SLOT:
			particle.setActive(!particle.isActive());
			break;
		case PRICE_SLOT:
			SoundManager.playSound("editor.arrows.editor.price", player);
			// The price and the name are saved by signListener once the sign is done, not here.
			openSign(player, "arrowPrice", "inventory.editor.changeSign.3", "inventory.editor.changeSign.4");
			return;
		case RENAME_SLOT:
			SoundManager.playSound("editor.arrows.editor.rename", player);
			openSign(player, "arrowRename", "inventory.generic.renameLine1", "inventory.generic.renameLine2");
			return;
		case ICON_SLOT:
			// The cursor stack becomes the icon; the player keeps it.
			ItemStack cursor = event.getBukkitEvent().getCursor();
			if (cursor == null || cursor.getType() == Material.AIR) {
				return;
			}
			// Cloned and set to one item, so the trail keeps its own single-item copy and the
			// cursor stack is left as it was.
			ItemStack item = cursor.clone();
			item.setAmount(1);
			particle.setItemStack(item);
			break;
		case RETURN_SLOT:
			SoundManager.playSound("editor.arrows.editor.return", player);
			// The selection is cleared first, so a late click on this editor does nothing.
			selected.remove(player);
			openArrowsList(player, pages.getOrDefault(player, 0));
			return;
		default:
			return;
		}

		// The trail is saved and the same open menu is redrawn. For example, toggling an active
		// trail writes it as inactive, and the first button then shows the inactive text.
		SoundManager.playSound("editor.arrows.editor.change", player);
		ManagerUtils.getManager(ArrowParticleManager.class).save(particle);
		setEditorItems(event.getMultiInventory(), player, particle);
	}

	private void openSign(Player player, String id, String line3, String line4) {
		// Only the first line is read back.
		new SignEditor(player, new String[] {"", "^^^^^^",
				SendManager.getMessage(line3, player, EggWars.getInstance()),
				SendManager.getMessage(line4, player, EggWars.getInstance())}, id);
	}

	@EventHandler
	public void signListener(SignEditorEvent event) {
		if (!event.getId().equals("arrowPrice") && !event.getId().equals("arrowRename")) {
			return;
		}

		Player player = event.getPlayer();
		ArrowParticle particle = selected.get(player);
		if (particle == null) {
			return;
		}
		String text = event.getStrings()[0];

		// An empty first line keeps the current value.
		if (!text.equals("")) {
			// A rename takes the text as it is. A price must parse as an integer of at least 0:
			// "25" sets 25, while "-3" or "abc" only sends the invalid number message.
			if (event.getId().equals("arrowRename")) {
				particle.setName(text);
			} else if (NumericUtils.isInteger(text) && Integer.parseInt(text) >= 0) {
				particle.setPrice(Integer.parseInt(text));
			} else {
				SendManager.sendMessage("commands.error.invalidNumber", player, EggWars.getInstance());
			}
		}

		// The trail is saved and the editor reopened on every outcome, even an invalid price, so
		// the player always comes back to it.
		ManagerUtils.getManager(ArrowParticleManager.class).save(particle);
		SoundManager.playSound("editor.arrows.editor.change", player);
		openArrowEditor(player);
	}
}
