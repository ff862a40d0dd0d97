package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Only living players in a match pick items up. A generator drop carries an "egggen:" lore line
 * so that drops never merge on the ground (Generator.updateTask); it is taken off on pickup, so
 * the item matches the plain stacks the shop and the generator upgrades ask for.
 */
public class PlayerPickupItemListener implements Listener {

	@EventHandler
	public void pickup(PlayerPickupItemEvent e) {
		if(!EggWars.isGame()) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(p.isInArena() && (p.getArena().getStatus() != EnumArenaStatus.ingame || p.isDead() || p.isRespawning())) {
			e.setCancelled(true);
			return;
		}
		ItemStack item = e.getItem().getItemStack();
		if(!item.hasItemMeta() || !item.getItemMeta().hasLore()) return;
		ItemMeta meta = item.getItemMeta();
		List<String> lore = meta.getLore().stream().filter(l -> !l.startsWith("egggen:")).collect(Collectors.toList());
		if(lore.size() == meta.getLore().size()) return;
		// With no lore left the meta is as plain as the generator's item.
		meta.setLore(lore.isEmpty() ? null : lore);
		item.setItemMeta(meta);
		e.getItem().setItemStack(item);
	}
}
