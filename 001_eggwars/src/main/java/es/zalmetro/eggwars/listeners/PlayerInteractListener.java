package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.cache.ItemCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.gameplay.Scoreboards;
import es.zalmetro.eggwars.managers.ExtrasManager;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.VoteManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.EwTeam;
import es.zalmetro.eggwars.resources.TitleAPI;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.resources.oldtonew.MultiEvent;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * The lobby items, breaking eggs and the team villager's shop.
 */
public class PlayerInteractListener implements Listener {

	/**
	 * While the arena waits (lobby or starting), right-clicking a lobby item does its job and the
	 * use is cancelled, so the item is never placed or thrown. Items are recognised by isSimilar
	 * against a fresh copy named in the player's language.
	 */
	@EventHandler
	public void lobbyItems(PlayerInteractEvent e) {
		if(!EggWars.isGame()) return;
		if(!MultiEvent.isMainHand(e)) return;
		if(e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		ItemStack item = e.getItem();
		if(item == null) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(!p.isInArena()) return;
		Arena arena = p.getArena();
		if(arena.getStatus() != EnumArenaStatus.lobby && arena.getStatus() != EnumArenaStatus.starting) return;
		Player player = e.getPlayer();
		ItemCache ic = CacheUtils.getCache(ItemCache.class);
		BooleanCache bc = CacheUtils.getCache(BooleanCache.class);
		if(bc.isKitItemActive() && item.isSimilar(ic.getKitItem(player))) {
			e.setCancelled(true);
			ManagerUtils.getManager(KitManager.class).openGameListInv(p, arena.getMaxPlayersPerTeam() > 1, 0);
		}else if(bc.isExtrasItem() && item.isSimilar(ic.getExtrasItem(player))) {
			e.setCancelled(true);
			ManagerUtils.getManager(ExtrasManager.class).openInventory(player);
		}else if(bc.isLeaveItem() && item.isSimilar(ic.getLeaveItem(player))) {
			e.setCancelled(true);
			p.toggleLeave();
		}else if(bc.isVoteItem() && item.isSimilar(ic.getVoteItem(player))) {
			e.setCancelled(true);
			ManagerUtils.getManager(VoteManager.class).openVoteInventory(p);
		}else if(bc.isTeamItemActive() && arena.getMaxPlayersPerTeam() > 1 && item.isSimilar(ic.getTeamItem(player))) {
			e.setCancelled(true);
			arena.openTeamInventory(p);
		}
	}

	/**
	 * Clicking (left or right) an egg in a match: the egg block itself never reacts, since a
	 * dragon egg would teleport. A living player who clicks another team's egg breaks it, so that
	 * team's next deaths eliminate; their own egg is refused.
	 */
	@EventHandler
	public void egg(PlayerInteractEvent e) {
		if(!EggWars.isGame()) return;
		if(!MultiEvent.isMainHand(e)) return;
		if(e.getAction() != Action.LEFT_CLICK_BLOCK && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(!p.isInArena()) return;
		Arena arena = p.getArena();
		if(arena.getStatus() != EnumArenaStatus.ingame) return;
		EwLocation clicked = new EwLocation(e.getClickedBlock().getLocation());
		Optional<EwTeam> oteam = arena.getTeams().stream().filter(t -> t.getEggLocation() != null && t.getEggLocation().equalsBlock(clicked)).findAny();
		if(!oteam.isPresent()) return;
		e.setCancelled(true);
		EwTeam team = oteam.get();
		if(p.isDead() || p.isRespawning() || !p.isInTeam() || team.isEggBroken()) return;
		if(team.equals(p.getTeam())) {
			SendManager.sendMessage("game.ingame.egg.own", e.getPlayer(), EggWars.getInstance());
			return;
		}
		team.removeEgg();
		if(arena.isSolo()) p.setSoloEggs(p.getSoloEggs() + 1);
		else p.setTeamEggs(p.getTeamEggs() + 1);
		p.addCoins(CacheUtils.getCache(IntegerCache.class).getEggCoins(), true);
		Scoreboards.updateArena(arena, EnumUpdateScoreboard.ARENA_TEAM);
		arena.sendMessage("game.ingame.egg.broken", true, team.getColorDisplayName(), e.getPlayer().getDisplayName());
		team.getPlayers().forEach(v -> TitleAPI.sendTitle(v.getBukkitPlayer(), 10, 40, 10,
				SendManager.getMessage("game.ingame.egg.brokenTitle", v.getBukkitPlayer(), EggWars.getInstance()),
				SendManager.getMessage("game.ingame.egg.brokenSubtitle", v.getBukkitPlayer(), EggWars.getInstance(), e.getPlayer().getDisplayName())));
	}

	/**
	 * Dead and respawning players in an arena (spectators) touch nothing.
	 */
	@EventHandler
	public void spectator(PlayerInteractEvent e) {
		if(!EggWars.isGame()) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(p.isInArena() && (p.isDead() || p.isRespawning())) e.setCancelled(true);
	}

	/**
	 * A team villager never opens the vanilla trade window. In a match, a living player gets the
	 * arena's current shop menu (normal, basic or op, as voted).
	 */
	@EventHandler
	public void villager(PlayerInteractEntityEvent e) {
		if(!EggWars.isGame()) return;
		if(!(e.getRightClicked() instanceof Villager)) return;
		EwPlayer p = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(!p.isInArena()) return;
		Arena arena = p.getArena();
		// Villagers are spawned when the cells open, so they are looked up only in a match.
		if(arena.getStatus() != EnumArenaStatus.ingame || !arena.isArenaVillager((Villager) e.getRightClicked())) return;
		e.setCancelled(true);
		// 1.9+ fires once per hand; the shop opens once.
		if(GameAPI.isNewVer() && e.getHand() != EquipmentSlot.HAND) return;
		if(p.isDead() || p.isRespawning()) return;
		arena.getCurrentVillagerMenu().open(p);
	}
}
