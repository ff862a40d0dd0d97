/*
 * Routes clicks in the extras menu to two shops, cells and arrow trails, and handles each shop's
 * clicks. extrasMenu compares the clicked slot with the manager's cells and arrows slots and opens
 * the matching shop. Each open method builds a per-player inventory whose slots the click handler
 * maps back: cells by id through getCellById, trails by their position in activeParticles' id
 * order. A click checks permission, ignores the entry already selected, and either selects an
 * owned entry or buys it (coins taken, entry added and selected, player saved) before closing the
 * inventory; a cell change also rebuilds the cage through rebuildCell.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArrowParticleManager;
import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.managers.ExtrasManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.ArrowParticle;
import es.zalmetro.eggwars.objects.EwCellType;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.GlobalMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ItemUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * The extras menu and its two shops: cells ("cellsGameList") and arrow trails
 * ("arrowsGameList"). An owned entry is selected with a click; any other is bought with coins and
 * selected. Both need the "<prefix>.cell.<id>" or "<prefix>.arrow.<id>" permission.
 */
public class PlayerExtrasListener implements Listener {

	//
	// EXTRAS MENU
	//

	@EventHandler
	public void extrasMenu(MultiInventoryClickEvent e) {
		if (!e.getMultiInventory().getId().equals("extras")) return;
		e.setCancelled(true);

		ExtrasManager manager = ManagerUtils.getManager(ExtrasManager.class);
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());

		if (e.getMultiSlot() == manager.getCellsSlot()) {
			SoundManager.playSound("inventory.extras.openCells", e.getPlayer());
			openCellsList(ewp);
		} else if (e.getMultiSlot() == manager.getArrowsSlot()) {
			SoundManager.playSound("inventory.extras.openArrows", e.getPlayer());
			openArrowsList(ewp);
		}
	}

	//
	// CELLS SHOP
	//

	/**
	 * Each cell sits at the slot of its id, as in the cell editor list. The layout edited as
	 * "Cells" fills the slots no cell takes.
	 */
	public void openCellsList(EwPlayer ewp) {
		Player player = ewp.getBukkitPlayer();
		GlobalMultiInventory layout = ManagerUtils.getManager(CellTypeManager.class).getCellInventory();
		List<EwCellType> cells = new ArrayList<>(ManagerUtils.getManager(CellTypeManager.class).getCells());

		// The size is the highest layout slot plus one, or 1 for an empty layout, then raised to
		// cover the highest cell id: a layout up to slot 44 gives 45, and a cell with id 50 raises
		// it to 51.
		int slots = layout.getContentsMap().keySet().stream().mapToInt(s -> s + 1).max().orElse(1);
		for (EwCellType cell : cells)
			slots = Math.max(slots, cell.getId() + 1);

		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.extras.cellsTitle", player, EggWars.getInstance()),
				slots, layout.getRows(), player, "cellsGameList");
		// Layout items go in first, so a cell placed later at the same slot overwrites the layout
		// item there.
		layout.getContentsMap().forEach(inventory::setItem);

		String prefix = CacheUtils.getCache(StringCache.class).getPermissionPrefix();
		for (EwCellType cell : cells) {
			// A missing or air item falls back to stone, so every cell slot still shows an icon.
			ItemStack icon = cell.getDisplayedItem() == null || cell.getDisplayedItem().getType() == Material.AIR
					? new ItemStack(Material.STONE) : cell.getDisplayedItem();
			// A cell without permission is still shown, as the no-permission item and without the
			// state lore.
			if (!player.hasPermission(prefix + ".cell." + cell.getId())) {
				inventory.setItem(cell.getId(), ItemUtils.setNoPermItem(icon, cell.getName(), player));
				continue;
			}
			inventory.setItem(cell.getId(), ItemBuilder.nameLore(icon,
					Collections.singletonList(stateLine(ewp, ewp.getSelectedCell() == cell.getId(), ewp.getCells().contains(cell.getId()), cell.getPrice())),
					ChatColor.GREEN + cell.getName()));
		}
		inventory.openFirst();
	}

	@EventHandler
	public void cellsList(MultiInventoryClickEvent e) {
		if (!e.getMultiInventory().getId().equals("cellsGameList")) return;
		e.setCancelled(true);

		// The slot is the cell id, so slots holding only layout items, or nothing, give null and
		// the click is ignored.
		EwCellType cell = ManagerUtils.getManager(CellTypeManager.class).getCellById(e.getMultiSlot());
		if (cell == null) return;
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		// The permission is checked again on the click, because clicking the no-permission icon
		// also reaches this handler.
		if (!e.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".cell." + cell.getId())) {
			SendManager.sendMessage("inventory.extras.noPerm", e.getPlayer(), EggWars.getInstance());
			return;
		}
		// Clicking the cell already selected does nothing: no message, and the inventory stays
		// open.
		if (ewp.getSelectedCell() == cell.getId()) return;

		if (!ewp.getCells().contains(cell.getId())) {
			// A price equal to the coins is allowed, as in the kit shop.
			if (cell.getPrice() > ewp.getDataCoins()) {
				SendManager.sendMessage("inventory.extras.noCoins", e.getPlayer(), EggWars.getInstance());
				SoundManager.playSound("inventory.extras.noCoins", e.getPlayer());
				return;
			}
			// Coins are taken, the cell is added and selected, and only then is the player saved,
			// so the saved data holds all three changes.
			ewp.addCoins(-cell.getPrice(), false);
			ewp.addCell(cell.getId());
			ewp.setSelectedCell(cell.getId());
			ManagerUtils.getManager(PlayerManager.class).savePlayer(ewp);
			SendManager.sendMessage("inventory.extras.bought", e.getPlayer(), EggWars.getInstance(), cell.getName());
			SoundManager.playSound("inventory.extras.bought", e.getPlayer());
		} else {
			ewp.setSelectedCell(cell.getId());
			SendManager.sendMessage("inventory.extras.selected", e.getPlayer(), EggWars.getInstance(), cell.getName());
			SoundManager.playSound("inventory.extras.selected", e.getPlayer());
		}
		// The inventory is closed before the cage is rebuilt, so the player is not left in the
		// shop while respawned in the cell.
		e.getPlayer().closeInventory();
		rebuildCell(ewp);
	}

	/**
	 * In a solo arena before the game, the player's cage is rebuilt with the new selection.
	 */
	private void rebuildCell(EwPlayer ewp) {
		// A cage is rebuilt only when the player is in an arena, in a team, and that team has a
		// cell generator; otherwise nothing happens.
		if (!ewp.isInArena() || !ewp.isInTeam() || ewp.getTeam().getCellGenerator() == null) return;
		Arena arena = ewp.getArena();
		// Only solo arenas in lobby, starting or cells rebuild; once the match runs, the new cell
		// is just stored as selected.
		if (arena.isSolo() && (arena.getStatus() == EnumArenaStatus.lobby || arena.getStatus() == EnumArenaStatus.starting
				|| arena.getStatus() == EnumArenaStatus.cells))
			ewp.getTeam().getCellGenerator().spawnPlayers();
	}

	//
	// ARROW TRAILS SHOP
	//

	/**
	 * The active trails in id order, the slot being the position in that order.
	 */
	private List<ArrowParticle> activeParticles() {
		// The list is copied before sorting, so the manager's own list keeps its order.
		List<ArrowParticle> particles = new ArrayList<>(ManagerUtils.getManager(ArrowParticleManager.class).getParticles());
		particles.sort(Comparator.comparingInt(ArrowParticle::getId));
		return particles;
	}

	public void openArrowsList(EwPlayer ewp) {
		Player player = ewp.getBukkitPlayer();
		List<ArrowParticle> particles = activeParticles();
		PlayerMultiInventory inventory = new PlayerMultiInventory(
				SendManager.getMessage("inventory.extras.arrowsTitle", player, EggWars.getInstance()),
				Math.max(1, particles.size()), InventoryRows.FIVE, player, "arrowsGameList");

		String prefix = CacheUtils.getCache(StringCache.class).getPermissionPrefix();
		// The slot is the index in the id order; arrowsList calls activeParticles again and relies
		// on the same order to map the click back.
		for (int slot = 0; slot < particles.size(); slot++) {
			ArrowParticle particle = particles.get(slot);
			// A null item falls back to an arrow; unlike cells, no air check is made here.
			ItemStack icon = particle.getItemStack() == null ? new ItemStack(Material.ARROW) : particle.getItemStack();
			if (!player.hasPermission(prefix + ".arrow." + particle.getId())) {
				inventory.setItem(slot, ItemUtils.setNoPermItem(icon, particle.getName(), player));
				continue;
			}
			inventory.setItem(slot, ItemBuilder.nameLore(icon,
					Collections.singletonList(stateLine(ewp, ewp.getSelectedArrow() == particle.getId(), ewp.getArrows().contains(particle.getId()), particle.getPrice())),
					ChatColor.GREEN + particle.getName()));
		}
		inventory.openFirst();
	}

	@EventHandler
	public void arrowsList(MultiInventoryClickEvent e) {
		if (!e.getMultiInventory().getId().equals("arrowsGameList")) return;
		e.setCancelled(true);

		List<ArrowParticle> particles = activeParticles();
		// Slots outside the trail list, negative or past the last trail, are ignored.
		if (e.getMultiSlot() < 0 || e.getMultiSlot() >= particles.size()) return;
		ArrowParticle particle = particles.get(e.getMultiSlot());
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if (!e.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".arrow." + particle.getId())) {
			SendManager.sendMessage("inventory.extras.noPerm", e.getPlayer(), EggWars.getInstance());
			return;
		}
		// As with cells, clicking the selected trail does nothing and the inventory stays open.
		if (ewp.getSelectedArrow() == particle.getId()) return;

		if (!ewp.getArrows().contains(particle.getId())) {
			if (particle.getPrice() > ewp.getDataCoins()) {
				SendManager.sendMessage("inventory.extras.noCoins", e.getPlayer(), EggWars.getInstance());
				SoundManager.playSound("inventory.extras.noCoins", e.getPlayer());
				return;
			}
			// Same order as for cells: coins, ownership, selection, then the save.
			ewp.addCoins(-particle.getPrice(), false);
			ewp.addArrow(particle.getId());
			ewp.setSelectedArrow(particle.getId());
			ManagerUtils.getManager(PlayerManager.class).savePlayer(ewp);
			SendManager.sendMessage("inventory.extras.bought", e.getPlayer(), EggWars.getInstance(), particle.getName());
			SoundManager.playSound("inventory.extras.bought", e.getPlayer());
		} else {
			ewp.setSelectedArrow(particle.getId());
			SendManager.sendMessage("inventory.extras.selected", e.getPlayer(), EggWars.getInstance(), particle.getName());
			SoundManager.playSound("inventory.extras.selected", e.getPlayer());
		}
		// Unlike cells, a trail change rebuilds nothing in the arena; only the selection changes.
		e.getPlayer().closeInventory();
	}

	/**
	 * Selected takes precedence over owned, and owned over price, so a selected entry never shows
	 * its price.
	 */
	private String stateLine(EwPlayer ewp, boolean selected, boolean owned, int price) {
		if (selected)
			return SendManager.getMessage("inventory.extras.selectedLore", ewp.getBukkitPlayer(), EggWars.getInstance());
		if (owned)
			return SendManager.getMessage("inventory.extras.ownedLore", ewp.getBukkitPlayer(), EggWars.getInstance());
		return SendManager.getMessage("inventory.extras.priceLore", ewp.getBukkitPlayer(), EggWars.getInstance(), price);
	}
}
