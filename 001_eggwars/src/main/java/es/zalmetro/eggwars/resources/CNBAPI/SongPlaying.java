package es.zalmetro.eggwars.resources.CNBAPI;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.resources.CNBAPI.Events.SongFinish;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plays a song once to a set of players, one step every customDelay ticks. When the last step
 * has played it stops and fires SongFinish; remove() stops it without that event.
 */
public abstract class SongPlaying {

	private Song song;
	private Arena arena;
	private Set<Player> players;
	private BukkitTask task;
	private int step;
	/**
	 * Ticks between two steps; 4 plays five steps a second.
	 */
	private int customDelay;

	public SongPlaying(Song song, Arena arena) {
		this.song = song;
		this.arena = arena;
		this.players = new HashSet<>();
		this.task = null;
		this.step = 0;
		this.customDelay = 4;
	}

	/**
	 * Plays one note to one player.
	 */
	protected abstract void playNote(Player player, int key);

	public void addPlayer(Player player) {
		players.add(player);
	}

	public void removePlayer(Player player) {
		players.remove(player);
	}

	/**
	 * True starts (or resumes) the song, false pauses it where it is.
	 */
	public void setPlaying(boolean playing) {
		if(!playing) {
			if(task != null) task.cancel();
			task = null;
			return;
		}
		if(task != null) return;
		task = new BukkitRunnable() {
			@Override
			public void run() {
				if(step >= song.getLength()) {
					this.cancel();
					task = null;
					Bukkit.getPluginManager().callEvent(new SongFinish(SongPlaying.this));
					return;
				}
				int[] notes = song.getNotes(step);
				for(Player player : new HashSet<>(players)) {
					if(!player.isOnline()) continue;
					for(int key : notes) playNote(player, key);
				}
				step++;
			}
		}.runTaskTimer(EggWars.getInstance(), 0, customDelay);
	}

	/**
	 * Stops for good and forgets the players.
	 */
	public void remove() {
		setPlaying(false);
		players.clear();
	}

	public Song getSong() {
		return song;
	}

	public Arena getArena() {
		return arena;
	}

	public int getCustomDelay() {
		return customDelay;
	}

	/**
	 * Takes effect the next time the song starts; below 1 counts as 1.
	 */
	public void setCustomDelay(int customDelay) {
		this.customDelay = Math.max(1, customDelay);
	}
}
