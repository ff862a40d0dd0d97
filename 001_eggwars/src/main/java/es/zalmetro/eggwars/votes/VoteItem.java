package es.zalmetro.eggwars.votes;

import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;

import org.bukkit.inventory.ItemStack;

/**
 * One option of a vote section, shown at its slot of the section menu. Two items are equal when
 * they are of the same class and have the same id.
 */
public abstract class VoteItem {

	private String id;
	private String displayName;
	private String permission;
	private boolean permissionNeeded;
	private ItemStack itemStack;
	private int slot;

	/**
	 * displayName is the message key of the shown name. With permissionNeeded, only players that
	 * have the permission may vote for this item.
	 */
	public VoteItem(String id, String displayName, String permission, boolean permissionNeeded, ItemStack itemStack, int slot) {
		this.id = id;
		this.displayName = displayName;
		this.permission = permission;
		this.permissionNeeded = permissionNeeded;
		this.itemStack = itemStack;
		this.slot = slot;
	}

	/**
	 * Applies the option to the arena; run for the winning item when the game starts.
	 */
	public abstract void run(Arena arena);

	/**
	 * The shown name in this player's language.
	 */
	public abstract String getDisplayName(EwPlayer player);

	/**
	 * The message key of the shown name.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public boolean hasPermission(EwPlayer player) {
		return !permissionNeeded || player.getBukkitPlayer().hasPermission(permission);
	}

	/**
	 * A clone, so callers can rename it for a player without changing the option.
	 */
	public ItemStack getItemStack() {
		return itemStack.clone();
	}

	public int getSlot() {
		return slot;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		VoteItem that = (VoteItem) o;
		return id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
