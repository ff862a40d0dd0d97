package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.GlobalMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * The arena selector shared by all players: one item per arena, in the order they are added, and
 * the lookup from a clicked slot back to its arena.
 */
public class ArenaMultiInventory extends GlobalMultiInventory {

	private List<Arena> arenas = new ArrayList<>();

	public ArenaMultiInventory(String name, int slots, InventoryRows rows, String id) {
		super(name, slots, rows, id);
	}

	/**
	 * Adds the arena at the next free slot: its name over a line (message
	 * inventory.arenaList.lore) with its phase, players and maximum.
	 */
	public void addArena(Arena arena) {
		String status = SendManager.getMessage("status." + arena.getStatus().name(), Languages.getDefaultLanguage(), EggWars.getInstance());
		String lore = SendManager.getMessage("inventory.arenaList.lore", Languages.getDefaultLanguage(), EggWars.getInstance(),
				status, arena.getPlayers().size(), arena.getMaxPlayersPerTeam() * arena.getTeams().size());
		setItem(arenas.size(), ItemBuilder.nameLore(new ItemStack(Material.STAINED_CLAY, 1, (short) 5), lore, ChatColor.GREEN + arena.getName()));
		arenas.add(arena);
	}

	/**
	 * The arena at a slot of the selector, or null for an empty slot.
	 */
	public Arena getArena(int slot) {
		return slot >= 0 && slot < arenas.size() ? arenas.get(slot) : null;
	}
}
