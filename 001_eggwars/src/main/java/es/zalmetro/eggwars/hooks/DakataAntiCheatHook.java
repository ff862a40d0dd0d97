package es.zalmetro.eggwars.hooks;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import net.dakata.anticheat.api.PlayerCheatEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * Keeps DakataAntiCheat from flagging a player the game itself moves in ways a client could not, as
 * the HyperJump special item does while EwPlayer.isCanHack() is true.
 */
public class DakataAntiCheatHook extends Hook implements Listener {

	@Override
	public void load() {
		Bukkit.getPluginManager().registerEvents(this, EggWars.getInstance());
		loaded = true;
	}

	@Override
	public void unload() {
		HandlerList.unregisterAll(this);
		super.unload();
	}

	@EventHandler(ignoreCancelled = true)
	public void onCheat(PlayerCheatEvent e) {
		EwPlayer player = ManagerUtils.getManager(PlayerManager.class).getPlayer(e.getPlayer());
		if(player != null && player.isCanHack()) e.setCancelled(true);
	}

}
