/*
 * Moves an arena from lobby to starting and runs a once-per-second countdown that ends by handing
 * the arena to StartState.start or by putting it back in the lobby. startArena does nothing unless
 * the arena is in lobby and has at least its minimum players. The repeating task reads and writes
 * the arena's status and countdown on each tick, and it cancels itself when the status is no
 * longer starting. Each player's XP level and bar mirror the seconds left.
 */
package es.zalmetro.eggwars.gameplay;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumUpdateScoreboard;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.CacheUtils;

import org.bukkit.scheduler.BukkitRunnable;

public class LobbyState {

	public static void startArena(Arena arena) {
		// The status check also stops a second call from scheduling another timer while the arena
		// is already starting.
		if(!arena.getStatus().equals(EnumArenaStatus.lobby) || arena.getMinPlayers() > arena.getPlayers().size())
			return;
		arena.putDefCountdown();
		arena.setStatus(EnumArenaStatus.starting);
		// This setting is read once here, so whether a drop below the minimum cancels the start
		// stays fixed for the whole countdown.
		boolean stop = CacheUtils.getCache(BooleanCache.class).isCanCancelStart();		
		for(final EwPlayer ewplayer : arena.getPlayers()) {
			ewplayer.getBukkitPlayer().setLevel(arena.getCountdown());
			// The bar starts full; later ticks set it to countdown divided by the lobby countdown.
			ewplayer.getBukkitPlayer().setExp(1);						
		}
		// Ticks the lobby countdown once per second on the server thread until the arena starts or
		// the start is cancelled
		new BukkitRunnable() {
			@Override
			public void run() {
					if(!arena.getStatus().equals(EnumArenaStatus.starting)) {
						this.cancel();
						return;
					}
					if(arena.getPlayers().size() < arena.getMinPlayers() && stop) {
						arena.sendMessage("game.lobby.stopped", true);
						arena.setStatus(EnumArenaStatus.lobby);
						// The sidebar shows the lobby's waiting line again instead of the last count.
						Scoreboards.updateArena(arena, EnumUpdateScoreboard.COUNTDOWN);
						this.cancel();
						return;
					}			
					// A full arena cuts the wait. For example, with 45 seconds left and a full
					// countdown of 10, the count becomes 10 and then 9 on this tick.
					if(arena.isFull() && arena.getCountdown() > arena.getFullCountdown())
						arena.setCountdown(arena.getFullCountdown());
					arena.setCountdown(arena.getCountdown() - 1);
					Scoreboards.updateArena(arena, EnumUpdateScoreboard.COUNTDOWN);	
					int countdown = arena.getCountdown();
					// StartState.start runs in a separate task on a later tick, outside this
					// timer's run.
					if(countdown <= 0) {
						new BukkitRunnable() {
							@Override
							public void run() {
								StartState.start(arena);							
							}		
						}.runTask(EggWars.getInstance());				
						this.cancel();
						return;
					}
					// The chat and sound fire at 60, 30, 20 and 10 seconds and on every second
					// from 5 down. At 1 the singular message key is used.
					if(countdown == 60 || countdown == 30 || countdown == 20 || countdown == 10 || countdown <= 5) {
						if(countdown == 1)
							arena.sendMessage("game.lobby.countdownS", true);
						else
							arena.sendMessage("game.lobby.countdown", true, countdown);
						SoundManager.playSound("game.lobby.countdown", arena.getBukkitPlayers());
					}
					arena.getPlayers().forEach( p-> { 
							p.getBukkitPlayer().setLevel(arena.getCountdown());
							// Float division keeps the bar fractional; 15 of 30 gives 0.5.
							p.getBukkitPlayer().setExp(arena.getCountdown()/(float)arena.getLobbyCountdown());	
					});
			}
			
		}.runTaskTimer(EggWars.getInstance(), 20, 20);
	
	}
	
}
