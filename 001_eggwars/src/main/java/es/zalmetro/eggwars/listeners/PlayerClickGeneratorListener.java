package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.GeneratorManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.Generator;
import es.zalmetro.eggwars.objects.GeneratorLevel;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickPlayerInvEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryCloseEvent;
import es.zalmetro.eggwars.resources.oldtonew.MultiEvent;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Optional;

import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Right-clicking a generator sign in a match opens that generator's
 * menu (id "Generator"); its upgrade button pays the next level's items and upgrades it. The
 * first upgrade of a level 0 generator repairs it.
 */
public class PlayerClickGeneratorListener implements Listener {

	@EventHandler
	public void open(PlayerInteractEvent e) {
		if(!EggWars.isGame()) return;
		if(!MultiEvent.isMainHand(e)) return;
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		if(!(e.getClickedBlock().getState() instanceof Sign)) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(!p.isInArena()) return;
		Arena arena = p.getArena();
		// The same lookup as breaking a generator sign.
		Optional<Generator> gen = arena.getGenerator(new EwLocation(e.getClickedBlock().getLocation()));
		if(!gen.isPresent()) return;
		e.setCancelled(true);
		if(arena.getStatus() != EnumArenaStatus.ingame || p.isDead() || p.isRespawning()) return;
		ManagerUtils.getManager(GeneratorManager.class).openGeneratorInventory(p, gen.get());
	}

	/**
	 * Every click in the menu is cancelled, so its icons cannot be taken. The upgrade button is the
	 * item named with the player's "inventory.generator.upgradeName" text.
	 */
	@EventHandler
	public void upgrade(MultiInventoryClickEvent e) {
		if(!e.getMultiInventory().getId().equals("Generator")) return;
		e.setCancelled(true);
		ItemStack item = e.getInventory().getItem(e.getInvSlot());
		if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return;
		if(!item.getItemMeta().getDisplayName().equals(SendManager.getMessage("inventory.generator.upgradeName", e.getPlayer(), EggWars.getInstance()))) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		Generator gen = p.getSelectedGenerator();
		if(gen == null || !p.isInArena() || p.getArena().getStatus() != EnumArenaStatus.ingame || p.isDead() || p.isRespawning()) return;
		Optional<GeneratorLevel> next = gen.getType().getLevel(gen.getCurrentLevel().getLevel() + 1);
		if(!next.isPresent()) {
			SendManager.sendMessage("game.ingame.generator.maxLevel", e.getPlayer(), EggWars.getInstance());
			return;
		}
		if(!next.get().hasEnoughItems(e.getPlayer())) {
			SendManager.sendMessage("game.ingame.generator.notEnoughItems", e.getPlayer(), EggWars.getInstance());
			return;
		}
		next.get().removeItems(e.getPlayer());
		gen.upgrade();
		SendManager.sendMessage("game.ingame.generator.upgraded", e.getPlayer(), EggWars.getInstance(), gen.getType().getName(), gen.getCurrentLevel().getLevel());
		// Reopened so the menu shows the new level and the next price.
		ManagerUtils.getManager(GeneratorManager.class).openGeneratorInventory(p, gen);
	}

	/**
	 * Shift and double clicks in the own inventory would move items into the menu.
	 */
	@EventHandler
	public void ownInventory(MultiInventoryClickPlayerInvEvent e) {
		if(!e.getMultiInventory().getId().equals("Generator")) return;
		ClickType click = e.getBukkitEvent().getClick();
		if(click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT || click == ClickType.DOUBLE_CLICK) e.setCancelled(true);
	}

	@EventHandler
	public void close(MultiInventoryCloseEvent e) {
		if(!e.getMultiInventory().getId().equals("Generator")) return;
		ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer()).setSelectedGenerator(null);
	}
}
