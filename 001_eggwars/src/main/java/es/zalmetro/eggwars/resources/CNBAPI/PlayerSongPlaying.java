package es.zalmetro.eggwars.resources.CNBAPI;

import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;

import org.bukkit.Instrument;
import org.bukkit.Note;
import org.bukkit.entity.Player;

/**
 * Plays the song at each listening player's own position. Notes sound as a piano note block,
 * or as the custom sound when one is set, pitched to the note.
 */
public class PlayerSongPlaying extends SongPlaying {

	private MultiSound customSound;

	public PlayerSongPlaying(Song song, Arena arena) {
		super(song, arena);
		this.customSound = null;
	}

	@Override
	protected void playNote(Player player, int key) {
		if(customSound == null) {
			player.playNote(player.getLocation(), Instrument.PIANO, new Note(key));
			return;
		}
		// The note block scale: key 12 is pitch 1, and every 12 keys double or halve it (key 0
		// is 0.5, key 24 is 2).
		customSound.playSound(player, 1.0F, (float) Math.pow(2D, (key - 12) / 12D));
	}

	public MultiSound getCustomSound() {
		return customSound;
	}

	public void setCustomSound(MultiSound customSound) {
		this.customSound = customSound;
	}
}
