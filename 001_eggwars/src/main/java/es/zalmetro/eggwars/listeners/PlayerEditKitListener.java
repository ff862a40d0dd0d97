/*
 * Runs the kit editor menus. A click in the team or solo kit list either starts a new kit in an
 * empty slot, or puts the player in edit mode for that kit and opens a one-row action menu. Clicks
 * in that menu, recognised by its id, edit, return to the list, delete or copy the kit stored in
 * the KitManager edit-mode state. When an inventory closes outside a menu switch, edit mode is
 * dropped and any saved player backup is restored. The invEdit flag on EwPlayer links the
 * handlers: it is raised while one menu replaces another so that the resulting close event is
 * ignored.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerEditKitListener implements Listener{
	
	@EventHandler
	public void kitList(MultiInventoryClickEvent e) {
		// Titles are looked up per player, so the match works in whichever language that player
		// sees the list in.
		String teamTitle = SendManager.getMessage("inventory.kitList.teamTitle", e.getPlayer(), EggWars.getInstance());
		String soloTitle = SendManager.getMessage("inventory.kitList.soloTitle", e.getPlayer(), EggWars.getInstance());
		if(!e.getMultiInventory().getName().equals(teamTitle) && 
				!e.getMultiInventory().getName().equals(soloTitle)) return;
		boolean team = e.getMultiInventory().getName().equals(teamTitle);
		
		e.setCancelled(true);
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		KitManager km = ManagerUtils.getManager(KitManager.class);
		// A null kit means the clicked slot is empty, so the slot number is passed to the setup
		// menu as the new kit's name.
		EwKit kit = km.getKitBySlot(e.getMultiSlot(), e.getMultiInventory().getName().equals(teamTitle));
		if(kit == null) {
			SoundManager.playSound("editor.kits.createKit", p.getBukkitPlayer());
			km.openSetupInv(p.getBukkitPlayer(), String.valueOf(e.getMultiSlot()), team, e.getMultiSlot());
			return;
		}
		SoundManager.playSound("editor.kits.editKit", p.getBukkitPlayer());
		// This flag is raised before openFirst so the close event caused by swapping inventories
		// does not drop the edit mode set just below. It is lowered once the new menu is open.
		p.setInvEdit(true);
		km.setInEditMode(p, kit);
		
		PlayerMultiInventory selection = new PlayerMultiInventory
				(SendManager.getMessage("inventory.kitEdit.mainTitle", 
						e.getPlayer(), EggWars.getInstance()), 
						InventoryRows.ONE, 1, 
						p.getBukkitPlayer(), "swEditKitSelection");
		selection.setItem(2, ItemBuilder.name(Material.STAINED_CLAY, (short) 5, 1, SendManager.getMessage("inventory.kitEdit.edit",
				e.getPlayer(), EggWars.getInstance())));
		selection.setItem(6, ItemBuilder.name(Material.STAINED_CLAY, (short) 14, 1, SendManager.getMessage("inventory.kitEdit.delete",
				e.getPlayer(), EggWars.getInstance())));
		selection.setItem(4, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.generic.return",
				e.getPlayer(), EggWars.getInstance())));
		// The copy button names the opposite mode, so a team kit offers a solo copy. This matches
		// case 8, which then reopens the other list.
		selection.setItem(8, ItemBuilder.name(new ItemStack(Material.ANVIL), SendManager.getMessage("inventory.kitEdit.copy"+(team ? "Solo" : "Team"),
				e.getPlayer(), EggWars.getInstance())));
		selection.openFirst();
		p.setInvEdit(false);
		
	}
	
	@EventHandler
	public void mainInv(MultiInventoryClickEvent e) {
		if(!e.getMultiInventory().getId().equals("swEditKitSelection")) return;
		
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		KitManager km = ManagerUtils.getManager(KitManager.class);
		// Clicks are ignored unless kitList has set edit mode, because getEditKit depends on that
		// state.
		if(!km.isInEditMode(p)) return;
		
		e.setCancelled(true);
		
		EwKit kit = km.getEditKit(p);
		
		switch(e.getMultiSlot()) {
		case 2:
			SoundManager.playSound("editor.kits.openEditor", p.getBukkitPlayer());
			p.setInvEdit(true);
			ManagerUtils.getManager(KitManager.class).openSetupInv(p.getBukkitPlayer(), kit);
			p.setInvEdit(false);
			break;
		case 4:
			SoundManager.playSound("editor.kits.return", p.getBukkitPlayer());
			km.openListInv(p.getBukkitPlayer(), km.isTeam(kit));
			break;
		case 6:
			SoundManager.playSound("editor.kits.deleteKit", p.getBukkitPlayer());
			// The team mode is read before deleteKit so the matching list can still be reopened
			// after the kit is gone.
			boolean team = km.isTeam(kit);
			km.deleteKit(kit);
			km.removeTarget(p);
			km.openListInv(p.getBukkitPlayer(), team);
			p.setInvEdit(false);
			break;
		case 8:
			kit.createCopy();
			p.setInvEdit(false);
			SoundManager.playSound("editor.kits.copy", p.getBukkitPlayer());
			km.openListInv(p.getBukkitPlayer(), !km.isTeam(kit));
		}
	}
	
	@EventHandler
	public void close(InventoryCloseEvent e) {
		if(!(e.getPlayer() instanceof Player)) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) e.getPlayer());
		if(p == null) return;
		// A close caused by a menu swap in this listener is skipped while invEdit is true.
		if(p.isInvEdit()) return;
		KitManager km = ManagerUtils.getManager(KitManager.class);
		if(km.isInEditMode(p)) {
			km.removeFromEditMode(p);
			if(p.hasPlayerBackup()) {
				p.getPlayerBackup().sendToPlayer();
				p.removePlayerBackup();
			}
		}
	}
}
