package es.zalmetro.eggwars.resources.CNBAPI.Events;

import es.zalmetro.eggwars.resources.CNBAPI.SongPlaying;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired on the server thread when a song has played its last step.
 */
public class SongFinish extends Event {

	private static final HandlerList handlers = new HandlerList();
	private SongPlaying songPlayer;

	public SongFinish(SongPlaying songPlayer) {
		this.songPlayer = songPlayer;
	}

	public SongPlaying getSongPlayer() {
		return songPlayer;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
