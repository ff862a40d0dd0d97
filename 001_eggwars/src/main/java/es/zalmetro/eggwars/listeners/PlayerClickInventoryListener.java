/*
 * Controls what players may do with their inventories while the game mode is on. During the cells,
 * lobby and starting phases it blocks item clicks, and it turns clicks in the team menu into team
 * joins. In the kit menus it opens the solo or team lists, clears the chosen kit, and selects or
 * buys kits. The multi-inventory click events are checked against fixed lists of inventory ids.
 * These lists decide whether clicks in the top inventory, the player's own inventory or both are
 * cancelled, and whether shift-clicks and double-clicks are blocked in editor inventories. Several
 * handlers can react to the same click, and each one only ever cancels it.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.gameplay.Scoreboards;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickHotbarEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickPlayerInvEvent;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

public class PlayerClickInventoryListener implements Listener{

	
	@EventHandler
	 public void playerInventory(InventoryClickEvent e) {
		if(!EggWars.isGame()) {return;}
		if(!(e.getWhoClicked() instanceof Player)) {return;}
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) e.getWhoClicked());
		if(!p.isInArena())return;
		if(p.getArena().getStatus() == EnumArenaStatus.cells || p.getArena().getStatus() == EnumArenaStatus.lobby || p.getArena().getStatus() == EnumArenaStatus.starting) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void teamInv(InventoryClickEvent e) {
		if(!EggWars.isGame()) {return;}
		if(!(e.getWhoClicked() instanceof Player)) {return;}
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer((Player) e.getWhoClicked());
		
		// The expected title is the team menu title translated for this player, so the menu is
		// recognised in whatever language each player sees.
		if(e.getClickedInventory() == null || !e.getClickedInventory().getTitle().equals(
				SendManager.getMessage("inventory.team.title", p.getBukkitPlayer(), EggWars.getInstance()))) {
			return;
		}
		
		// Team choice is only handled in lobby or starting. In other statuses this handler returns
		// before cancelling and leaves the click as it is.
		if(!p.isInArena() || (!p.getArena().getStatus().equals(EnumArenaStatus.lobby) && !p.getArena().getStatus().equals(EnumArenaStatus.starting)) )
			return;
		
		e.setCancelled(true);
		// Slots start at zero and team ids start at one, so slot 0 maps to team 1 and slot 3 to
		// team 4. A slot with no matching team returns null, and the click stays cancelled.
		EwTeam t = p.getArena().getTeamById(e.getSlot()+1);
		
		if(t == null)
			return;
		
		if(t.getPlayers().contains(p)) {
			SendManager.sendMessage("game.lobby.team.inTeam", p.getBukkitPlayer(), EggWars.getInstance());
            SoundManager.playSound("game.lobby.teamSelection.cannotJoin", p.getBukkitPlayer());
			return;
		}
		
		// The canJoin result picks the outcome. With balancer, the player is refused with a
		// message and sound. With full, the player is refused with a message only. With canJoin,
		// the player is added and then the shared team inventory and this player's team scoreboard
		// line are refreshed. Any other result does nothing.
		switch(t.canJoin()) {
		case balancer:
			SendManager.sendMessage("game.lobby.team.balancer", p.getBukkitPlayer(), EggWars.getInstance());
			SoundManager.playSound("game.lobby.teamSelection.cannotJoin", p.getBukkitPlayer());
			break;
		case canJoin:
			SendManager.sendMessage("game.lobby.team.join", p.getBukkitPlayer(), EggWars.getInstance(), t.getColorDisplayName());
	        t.addPlayer(p);
            SoundManager.playSound("game.lobby.teamSelection.click", p.getBukkitPlayer());
            // The refresh runs after addPlayer so the menu shows the new member.
            p.getArena().updateTeamInventory();
            Scoreboards.updatePlayer(p, EnumUpdateScoreboard.TEAM);
			break;
		case full:
			SendManager.sendMessage("game.lobby.team.full", p.getBukkitPlayer(), EggWars.getInstance());
			break;
		default:
			break;
		}
	}
	
	@EventHandler
	public void mainKitList(MultiInventoryClickEvent e) {
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		
		if(e.getMultiInventory().getId().equals("commandKitSelection")) {
			switch(e.getMultiSlot()) {
			case 2:
				ManagerUtils.getManager(KitManager.class).openGameListInv(ewp, false, 0);
				SoundManager.playSound("inventory.kits.main.openSolo", ewp.getBukkitPlayer());
				e.setCancelled(true);
				break;
			case 6:
				ManagerUtils.getManager(KitManager.class).openGameListInv(ewp, true, 0);
				SoundManager.playSound("inventory.kits.main.openTeam", ewp.getBukkitPlayer());
				e.setCancelled(true);
				break;
			}
			return;
		}
		
		if(e.getMultiInventory().getId().equals("editKitSelection")) {
			switch(e.getMultiSlot()) {
			case 2:
				ManagerUtils.getManager(KitManager.class).openListInv(ewp.getBukkitPlayer(), false);
				SoundManager.playSound("editor.kits.main.openSolo", ewp.getBukkitPlayer());
				e.setCancelled(true);
				break;
			case 6:
				ManagerUtils.getManager(KitManager.class).openListInv(ewp.getBukkitPlayer(), true);
				SoundManager.playSound("editor.kits.main.openTeam", ewp.getBukkitPlayer());
				e.setCancelled(true);
				break;
			}
			return;
		}
		
	}
	
	@EventHandler
	public void clearKit(MultiInventoryClickHotbarEvent e) {
		// A clear happens only in gameKitInv, on inventory slot 45, and only when the clear-kit
		// item is enabled in the boolean cache. isInTeamInv decides which choice is cleared, and
		// the message key becomes "inventory.kitGameList.teamKitCleared" or
		// "inventory.kitGameList.soloKitCleared".
		if(!e.getMultiInventory().getId().equals("gameKitInv") || e.getInvSlot() != 45 || !CacheUtils.getCache(BooleanCache.class).isClearKitItemActive()) 
			return;
		e.setCancelled(true);
		KitManager km = ManagerUtils.getManager(KitManager.class);
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		boolean team = km.isInTeamInv(e.getPlayer());
		if(team)
			ewp.setSelectedTeamKit(null);
		else
			ewp.setSelectedSoloKit(null);
		SendManager.sendMessage("inventory.kitGameList."+(team ? "team" : "solo")+"KitCleared", ewp.getBukkitPlayer(), EggWars.getInstance());
		SoundManager.playSound("inventory.kits.shop.cleared", ewp.getBukkitPlayer());	
	}
		
	@EventHandler
	public void kitList(MultiInventoryClickEvent e) {
		if(!e.getMultiInventory().getId().equals("gameKitInv")) return;
		// Every click in gameKitInv is cancelled first, so items cannot be taken out even from
		// slots that hold no kit.
		e.setCancelled(true);
		KitManager km = ManagerUtils.getManager(KitManager.class);
		EwPlayer ewp = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		boolean team = km.isInTeamInv(e.getPlayer());

		EwKit k = km.getKitBySlot(e.getMultiSlot(), team);
		if(k == null) return;
		// The permission is the configured prefix plus ".kit." plus the kit id. For example,
		// prefix P and id 3 give "P.kit.3". Without it the kit can be neither chosen nor bought.
		if(!ewp.getBukkitPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".kit."+k.getId())) {
			SendManager.sendMessage("inventory.kitGameList.noPerm", ewp.getBukkitPlayer(), EggWars.getInstance());
			return;
		}
		Set<EwKit> kits = team ? ewp.getTeamKits() : ewp.getSoloKits();
		// An owned kit, a free kit, or a player with the bypass permission gets the kit selected
		// without paying. Picking the kit already selected returns at once, with no message and
		// the menu still open.
		if(kits.contains(k) || k.isFree() || ewp.getBukkitPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".bypass.kit."+k.getId())) {
			if(team) {
					if(ewp.getSelectedTeamKit() != null && ewp.getSelectedTeamKit().equals(k)) return;
					ewp.setSelectedTeamKit(k);
			} else {
					if(ewp.getSelectedSoloKit() != null && ewp.getSelectedSoloKit().equals(k)) return;
					ewp.setSelectedSoloKit(k);
			}
			SendManager.sendMessage("inventory.kitGameList.kitSelected", ewp.getBukkitPlayer(), EggWars.getInstance(),k.getName());
			ewp.getBukkitPlayer().closeInventory();
			SoundManager.playSound("inventory.kits.shop.selected", ewp.getBukkitPlayer());
			if(ewp.isInArena())
	    		Scoreboards.updatePlayer(ewp, EnumUpdateScoreboard.KIT);
		} else {
			// A price equal to the player's coins is allowed. For example, with price 500 and 500
			// coins the purchase goes through and leaves 0 coins.
			if(k.getPrice() > ewp.getDataCoins()) {
				SendManager.sendMessage("inventory.kitGameList.noCoins", ewp.getBukkitPlayer(), EggWars.getInstance());
				SoundManager.playSound("inventory.kits.shop.noCoins", ewp.getBukkitPlayer());
				return;
			}
			// A negative amount deducts the price. The kit is then both selected and added to the
			// owned set of the matching mode.
			ewp.addCoins(-k.getPrice(), false);
			if(team) {
				ewp.setSelectedTeamKit(k);
				ewp.addTeamKit(k);
			} else {
				ewp.setSelectedSoloKit(k);
				ewp.addSoloKit(k);
			}
			// The player is passed to savePlayer only after both the coin change and the new kit
			// are applied.
			ManagerUtils.getManager(PlayerManager.class).savePlayer(ewp);
			SendManager.sendMessage("inventory.kitGameList.kitBought", ewp.getBukkitPlayer(), EggWars.getInstance(),k.getName());
			ewp.getBukkitPlayer().closeInventory();
			SoundManager.playSound("inventory.kits.shop.bought",ewp.getBukkitLocation());
			// The kit scoreboard line is only updated for players inside an arena.
			if(ewp.isInArena())
	    		Scoreboards.updatePlayer(ewp, EnumUpdateScoreboard.KIT);
		}
		
		
		
	}
	

	/**
	 * These are the multi-inventories in which clicks on the player's own inventory are cancelled,
	 * while clicks in the top inventory are left to other handlers.
	 */
	private static final List<String> ids = Arrays.asList(new String[] {
			"ArenaList",
			
			"cellMenu","cellMainTitle","chestMenu",
			"chestSelect","eventMenu","eventEditor",
			"editKitSelection","commandKitSelection",
			"swEditKitSelection","gameKitInv",
			
			"extras","cellsGameList","arrowsGameList",
			"chestExtras","villagerSectionList", "mainVillagerEditor",
			"villagerOptionsMenu", "villagerTypeSelection","villagerMainList",
			"generatorMainList","generatorOptions", "VillagerOpBasic","VillagerOp",
		    "VillagerBasic"
	});
	/**
	 * Inventories listed here have every click cancelled, both in the top inventory through
	 * cancelInv and in the player's inventory through cancelPlayerInv.
	 */
	private static final List<String> all = Collections.singletonList("statInv");

	@EventHandler
	public void cancelPlayerInv(MultiInventoryClickPlayerInvEvent e) {
		if(ids.contains(e.getMultiInventory().getId()) || all.contains(e.getMultiInventory().getId())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void cancelInv(MultiInventoryClickEvent e) {
		if(all.contains(e.getMultiInventory().getId())) {
			e.setCancelled(true);
		}
	}

	/**
	 * In these editor inventories, ordinary clicks in the player's inventory stay allowed. Only
	 * double-clicks and shift-clicks are cancelled, so items cannot be moved in bulk into the
	 * editor.
	 */
	private static final List<String> shift = Arrays.asList(new String[] {
			"cellEditor","chestEdit","villagerSectionMenu","generatorEditor","setupKitInv"
	});
	private static final List<ClickType> clickTypes = Arrays.asList(new ClickType[] {
			ClickType.DOUBLE_CLICK, ClickType.SHIFT_RIGHT, ClickType.SHIFT_LEFT
	});
	
	
	@EventHandler
	public void cancelShift(MultiInventoryClickPlayerInvEvent e) {
		if(!shift.contains(e.getMultiInventory().getId())) return;

		if(clickTypes.contains(e.getBukkitEvent().getClick()))
			e.setCancelled(true);
	}
		
	
}
