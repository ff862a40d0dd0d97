/*
 * Handles special items in arenas. onEvent keeps SpecialItemsTask in step with each player's held
 * item: it adds the player with the item's SpecialItem when they hold one in an ingame arena, and
 * removes them otherwise. Slot changes, inventory clicks and drops all call onEvent. useItem runs
 * an item's onClick on right click, enforcing the per-player delay and taking one item when asked.
 * menu hands out copies of items from the "SpecialItemsInv" menu.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SpecialItemManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.oldtonew.MultiEvent;
import es.zalmetro.eggwars.specialitems.SpecialItem;
import es.zalmetro.eggwars.tasks.SpecialItemsTask;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class SpecialItemsListener implements Listener {
	@EventHandler
	public void changeSlot(PlayerItemHeldEvent event) {
		// The held-item event fires before the switch, so the new slot comes from the event rather
		// than the inventory.
		onEvent(event.getPlayer(), event.getNewSlot());
	}
	
	@EventHandler
	public void clickInventory(InventoryClickEvent e) {
		if(!(e.getWhoClicked() instanceof Player))
			return;
		// The held slot is read one tick later, after the click or drop has been applied, so
		// onEvent sees the resulting item.
		new BukkitRunnable() {

			@Override
			public void run() {
				Player player = (Player) e.getWhoClicked();
				onEvent(player, player.getInventory().getHeldItemSlot());
			}
			
		}.runTaskLater(EggWars.getInstance(), 1L);
	}
	
	@EventHandler
	public void dropItem(PlayerDropItemEvent e) {
		new BukkitRunnable() {

			@Override
			public void run() {
				onEvent(e.getPlayer(), e.getPlayer().getInventory().getHeldItemSlot());
			}
			
		}.runTaskLater(EggWars.getInstance(), 1L);
	}
	
	@EventHandler
	public void useItem(PlayerInteractEvent event) {
		if(event.getAction().equals(Action.LEFT_CLICK_AIR) || event.getAction().equals(Action.LEFT_CLICK_BLOCK))
			return;
		if(!MultiEvent.isMainHand(event))
			return;
		// Right-clicks on chests, trapped chests and ender chests pass through, so containers open
		// normally while holding a special item.
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && event.getClickedBlock() != null && (event.getClickedBlock().getType().equals(Material.CHEST) || event.getClickedBlock().getType().equals(Material.TRAPPED_CHEST) || event.getClickedBlock().getType().equals(Material.ENDER_CHEST)))
			return;
		EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer(event.getPlayer());
		if(!player.isInArena())
			return;
		if(!player.getArena().getStatus().equals(EnumArenaStatus.ingame))
			return;
		SpecialItem item = ManagerUtils.getManager(SpecialItemManager.class).getSpecialItem(event.getPlayer().getItemInHand());
		if(item == null)
			return;
		event.setCancelled(true);
		// Only items with a delay are blocked. The remaining time rounds up to whole seconds: 1500
		// ms gives 2 and the plural message, while 400 ms gives 1 and the singular message.
		if(!player.canUseSpecialItem() && item.hasDelay()) {
			int seconds = (int) Math.ceil(player.getSpecialItemDelayMillis()/1000.0);
			if(seconds == 1)
				SendManager.sendMessage("specialItems.specialItemDelayS", player.getBukkitPlayer(), EggWars.getInstance());
			else
				SendManager.sendMessage("specialItems.specialItemDelay", player.getBukkitPlayer(), EggWars.getInstance(), seconds);
			return;
		}
		boolean used = item.onClick(player, event);
		if(item.hasDelay() && used) {
			// The cooldown starts only when onClick reports a use. The cached delay, in seconds,
			// is stored as milliseconds.
			player.setSpecialItemDelayMillis(CacheUtils.getCache(IntegerCache.class).getSpecialItemDelay() * 1000);
		}
		ItemStack held = event.getPlayer().getItemInHand();
		// One item is taken off the stack, or the stack becomes air if it was the last. The stack
		// is then written back to the held slot.
		if(item.removeItemOnUse() && used) {
			if(held.getAmount() > 1) {
				held.setAmount(held.getAmount() - 1);
			} else {
				held.setType(Material.AIR);
			}
		}
		event.getPlayer().getInventory().setItem(event.getPlayer().getInventory().getHeldItemSlot(), held);
	}
	
	static public void onEvent(Player bukkitPlayer, int slot) {
		EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer(bukkitPlayer);
		if(!(player.isInArena() && player.getArena().getStatus().equals(EnumArenaStatus.ingame))) {
			SpecialItemsTask.removePlayer(player);
			return;
		}
		ItemStack item = bukkitPlayer.getInventory().getItem(slot);
		if(item == null || item.getType().equals(Material.AIR) || !item.hasItemMeta()) {
			SpecialItemsTask.removePlayer(player);
			return;
		}
		SpecialItem specialItem = ManagerUtils.getManager(SpecialItemManager.class).getSpecialItem(item);
		if(specialItem == null) {
			SpecialItemsTask.removePlayer(player);
			return;
		}
		SpecialItemsTask.addPlayer(player, specialItem);
	}
	

	@EventHandler
	public void menu(MultiInventoryClickEvent e) {
		if(!e.getMultiInventory().getId().equals("SpecialItemsInv"))
			return;
		// Every click in this menu is cancelled. Items with lore are put on the cursor a tick
		// later, after the cancelled click is processed.
		e.setCancelled(true);
		if(e.getBukkitEvent().getCurrentItem() == null) {
			return;
		}
		if(e.getBukkitEvent().getCurrentItem().hasItemMeta() && e.getBukkitEvent().getCurrentItem().getItemMeta().hasLore()) {
			new BukkitRunnable() {

				@Override
				public void run() {
					// A middle click gives a copy sized to the material's maximum stack, such as
					// 64 for most blocks. Other clicks copy the shown amount.
					if(e.getBukkitEvent().getClick().equals(ClickType.MIDDLE)) {
						ItemStack fullStack = e.getBukkitEvent().getCurrentItem().clone();
						fullStack.setAmount(fullStack.getType().getMaxStackSize());
						e.getPlayer().setItemOnCursor(fullStack);
					} else {
						e.getPlayer().setItemOnCursor(e.getBukkitEvent().getCurrentItem().clone());
					}
				}
				
			}.runTaskLater(EggWars.getInstance(), 1L);
			return;
		}
	}
}
