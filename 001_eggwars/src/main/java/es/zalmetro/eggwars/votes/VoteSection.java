package es.zalmetro.eggwars.votes;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.ItemUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * One thing to vote on (time, weather, health...): its entry in the vote menu, its options, and
 * each arena's votes. A player has one vote per section and arena; voting again changes it.
 * Messages are read under "votes.<id>.".
 */
public class VoteSection {

	private String id;
	private ItemStack itemStack;
	private int slot;
	private Set<VoteItem> items;
	private Map<Arena, Map<EwPlayer, VoteItem>> votes;

	public VoteSection(String id, ItemStack itemStack, int slot, Set<VoteItem> items) {
		this.id = id;
		this.itemStack = itemStack;
		this.slot = slot;
		this.items = items;
		this.votes = new HashMap<>();
	}

	/**
	 * A clone, so callers can rename it for a player.
	 */
	public ItemStack getItemStack() {
		return itemStack.clone();
	}

	/**
	 * The slot of this section in the vote menu.
	 */
	public int getSlot() {
		return slot;
	}

	/**
	 * The option at this slot of the section menu, or null.
	 */
	public VoteItem getItem(int slot) {
		return items.stream().filter(item -> item.getSlot() == slot).findAny().orElse(null);
	}

	public String getDisplayName(EwPlayer player) {
		return SendManager.getMessage("votes." + id + ".name", player.getBukkitPlayer(), EggWars.getInstance());
	}

	/**
	 * Opens this section's menu (id "voteSection") and records it as the player's open section,
	 * so a click can be matched to an option. Options the player may not vote for are shown as
	 * the no-permission item.
	 */
	public void open(EwPlayer player) {
		int maxSlot = items.stream().mapToInt(VoteItem::getSlot).max().orElse(0);
		PlayerMultiInventory inventory = new PlayerMultiInventory(SendManager.getMessage("votes." + id + ".title", player.getBukkitPlayer(), EggWars.getInstance()),
				InventoryRows.getByRows(maxSlot / 9 + 1), 1, player.getBukkitPlayer(), "voteSection");
		for(VoteItem item : items) {
			String name = item.getDisplayName(player);
			if(item.hasPermission(player)) {
				inventory.setItem(item.getSlot(), ItemBuilder.nameLore(item.getItemStack(),
						Arrays.asList(SendManager.getMessage("votes.votesLore", player.getBukkitPlayer(), EggWars.getInstance(), getVotes(player.getArena(), item))), name));
			}else {
				inventory.setItem(item.getSlot(), ItemUtils.setNoPermItem(item.getItemStack(), name, player.getBukkitPlayer()));
			}
		}
		inventory.openFirst();
		player.setLastVoteSection(this);
	}

	/**
	 * Records the player's vote in their arena, only before the game starts (lobby or starting)
	 * and only with the option's permission. Returns whether the vote was taken.
	 */
	public boolean vote(EwPlayer player, VoteItem item) {
		if(item == null || !player.isInArena() || !items.contains(item)) return false;
		Arena arena = player.getArena();
		if(arena.getStatus() != EnumArenaStatus.lobby && arena.getStatus() != EnumArenaStatus.starting) return false;
		if(!item.hasPermission(player)) {
			SendManager.sendMessage("votes.noPermission", player.getBukkitPlayer(), EggWars.getInstance());
			return false;
		}
		votes.computeIfAbsent(arena, a -> new HashMap<>()).put(player, item);
		SendManager.sendMessage("votes.voted", player.getBukkitPlayer(), EggWars.getInstance(), getDisplayName(player), item.getDisplayName(player));
		return true;
	}

	/**
	 * Votes for the option from players who are still in the arena; a player who left no longer
	 * counts.
	 */
	public int getVotes(Arena arena, VoteItem item) {
		if(arena == null || !votes.containsKey(arena)) return 0;
		Set<EwPlayer> players = arena.getPlayers();
		return (int) votes.get(arena).entrySet().stream().filter(e -> players.contains(e.getKey()) && e.getValue().equals(item)).count();
	}

	/**
	 * The option with the most votes in the arena, or null when nobody voted. On a tie the option
	 * in the lowest slot wins.
	 */
	public VoteItem getWinner(Arena arena) {
		VoteItem winner = null;
		int most = 0;
		for(VoteItem item : items) {
			int amount = getVotes(arena, item);
			if(amount > most || (amount == most && amount > 0 && item.getSlot() < winner.getSlot())) {
				winner = item;
				most = amount;
			}
		}
		return winner;
	}

	public void reset(Arena arena) {
		votes.remove(arena);
	}
}
