package es.zalmetro.eggwars.cache;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumItemNoPerm;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Reads the item options once, when it is built: the lobby hot-bar items and what is shown in
 * place of an item the player has no permission for. Items are stored as serialized ItemStacks;
 * their names come from the player's language. Built after BooleanCache and IntegerCache, which
 * say whether each lobby item is given and in which slot.
 */
public class ItemCache implements Cache {

	private EnumItemNoPerm noPerm;
	private int noPermRemoveType;
	private ItemStack unknownItem;
	private ItemStack teamItem;
	private ItemStack kitItem;
	private ItemStack extrasItem;
	private ItemStack leaveItem;
	private ItemStack voteItem;

	public ItemCache()
	{
		final ConfigAccessor configuration = ManagerUtils.getManager(FileManager.class).getConfig();
		this.noPerm = EnumItemNoPerm.getById(configuration.getConfig().getInt("inventory.noPermItem.mode"));
		this.noPermRemoveType = configuration.getConfig().getInt("inventory.noPermItem.removeType");
		this.unknownItem = readItem(configuration, "inventory.noPermItem.unknownItem", Material.BARRIER);
		this.teamItem = readItem(configuration, "inventory.player.teamItem.item", Material.WOOL);
		this.kitItem = readItem(configuration, "inventory.player.kitItem.item", Material.BOW);
		this.extrasItem = readItem(configuration, "inventory.player.extras.item", Material.EMERALD);
		this.leaveItem = readItem(configuration, "inventory.player.leave.item", Material.BED);
		this.voteItem = readItem(configuration, "inventory.player.votes.item", Material.PAPER);
	}

	/**
	 * A missing or unreadable entry gives one item of the fallback material.
	 */
	private static ItemStack readItem(ConfigAccessor configuration, String path, Material fallback) {
		final String stored = configuration.getConfig().getString(path);
		ItemStack item = null;
		if(stored != null && !stored.isEmpty()) {
			item = Serializers.getSerializer(ItemStack.class).deserialize(stored);
		}
		return item == null ? new ItemStack(fallback) : item;
	}

	/**
	 * A fresh copy named in the player's language, so one player's name never shows on another's.
	 */
	private static ItemStack named(ItemStack item, String key, Player player) {
		return ItemBuilder.name(item.clone(), SendManager.getMessage(key, player, EggWars.getInstance()));
	}

	/**
	 * What a locked item looks like: shown in dark red, replaced by the unknown item (with or
	 * without the real name), or left empty.
	 */
	public EnumItemNoPerm getNoPerm() {
		return noPerm;
	}

	/**
	 * 0: selected kits, cells and arrows the player lost the permission for are unselected; 1: they
	 * are also taken away; 2: nothing is checked.
	 */
	public int getNoPermRemoveType() {
		return noPermRemoveType;
	}

	public ItemStack getUnknownItem(Player player) {
		return named(unknownItem, "inventory.generic.unknownItem", player);
	}

	public ItemStack getTeamItem(Player player) {
		return named(teamItem, "inventory.playerItems.teamItem", player);
	}

	public ItemStack getKitItem(Player player) {
		return named(kitItem, "inventory.playerItems.kitItem", player);
	}

	public ItemStack getExtrasItem(Player player) {
		return named(extrasItem, "inventory.playerItems.extras", player);
	}

	public ItemStack getLeaveItem(Player player) {
		return named(leaveItem, "inventory.playerItems.leave", player);
	}

	public ItemStack getVoteItem(Player player) {
		return named(voteItem, "inventory.playerItems.votes", player);
	}

	public void setTeamItemToPlayer(Player player) {
		if(CacheUtils.getCache(BooleanCache.class).isTeamItemActive())
			player.getInventory().setItem(CacheUtils.getCache(IntegerCache.class).getTeamItemSlot(), getTeamItem(player));
	}

	public void setKitItemToPlayer(Player player) {
		if(CacheUtils.getCache(BooleanCache.class).isKitItemActive())
			player.getInventory().setItem(CacheUtils.getCache(IntegerCache.class).getKitItemSlot(), getKitItem(player));
	}

	public void setExtrasItemToPlayer(Player player) {
		if(CacheUtils.getCache(BooleanCache.class).isExtrasItem())
			player.getInventory().setItem(CacheUtils.getCache(IntegerCache.class).getExtrasItemSlot(), getExtrasItem(player));
	}

	public void setLeaveItemToPlayer(Player player) {
		if(CacheUtils.getCache(BooleanCache.class).isLeaveItem())
			player.getInventory().setItem(CacheUtils.getCache(IntegerCache.class).getLeaveItemSlot(), getLeaveItem(player));
	}

	public void setVoteItemToPlayer(Player player) {
		if(CacheUtils.getCache(BooleanCache.class).isVoteItem())
			player.getInventory().setItem(CacheUtils.getCache(IntegerCache.class).getVoteItemSlot(), getVoteItem(player));
	}

}
