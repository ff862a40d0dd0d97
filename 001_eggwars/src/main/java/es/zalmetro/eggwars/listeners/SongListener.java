/*
 * Loops "dogSong" while the arena's "AnnoyingDog" event is running. When a player song player
 * finishes it, a new PlayerSongPlaying with the same song, delay and custom sound becomes the
 * arena song after a pause.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.CNBAPI.Events.SongFinish;
import es.zalmetro.eggwars.resources.CNBAPI.PlayerSongPlaying;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class SongListener implements Listener {
	@EventHandler
	public void song(SongFinish e) {
		if(e.getSongPlayer().getSong().getName().equals("dogSong")) {
    		if(e.getSongPlayer().getArena().isEventRunning("AnnoyingDog")) {
    			if(e.getSongPlayer() instanceof PlayerSongPlaying) {
    				new BukkitRunnable() {
    					@Override
    					public void run() {
    		    			PlayerSongPlaying song = new PlayerSongPlaying(e.getSongPlayer().getSong(), e.getSongPlayer().getArena());
    		    			song.setCustomDelay(e.getSongPlayer().getCustomDelay());
    		    			song.setCustomSound(((PlayerSongPlaying) (e.getSongPlayer())).getCustomSound());
    		    			e.getSongPlayer().getArena().setArenaSong(song);
    					}    					
    				}.runTaskLater(EggWars.getInstance(), 20L);
    			}
    		}
    	}
	}
}
