package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.CNBAPI.PlayerSongPlaying;
import es.zalmetro.eggwars.resources.CNBAPI.Song;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;

/**
 * An angry wolf is set on every alive player when the event starts. With
 * arenaEvents.annoyingDog.dogSong on, the arena also plays the barking "dogSong", which
 * SongListener starts again each time it ends while the event runs.
 */
public class ArenaEventAnnoyingDog extends ArenaEvent{

	/**
	 * Note keys as on a note block (0 to 24, 12 is the middle); an empty step is a rest.
	 */
	private static final Song DOG_SONG = new Song("dogSong", new int[][] {
		{12}, {}, {16}, {19}, {}, {19}, {16}, {}, {12}, {}, {14}, {17}, {}, {17}, {14}, {},
		{12}, {16}, {19}, {24}, {}, {19}, {16}, {12}, {}, {7}, {}, {12}, {}, {}, {}, {}
	});

	private List<Wolf> dogs = new ArrayList<>();

	public ArenaEventAnnoyingDog(int startSecond, int finishSecond) {
		super(startSecond,finishSecond,"AnnoyingDog", false);
	}

	@Override
	public void run(Arena arena) {
		this.setRunning(true);
		SoundManager.playSound("arenaEvents.annoyingDog.start",arena.getBukkitPlayers());
		for(EwPlayer pj : arena.getAlivePlayers()) {
			Wolf dog = pj.getBukkitLocation().getWorld().spawn(pj.getBukkitLocation(), Wolf.class);
			dog.setAngry(true);
			dog.setTarget(pj.getBukkitPlayer());
			dogs.add(dog);
		}
		if(CacheUtils.getCache(BooleanCache.class).isDogSong()) {
			PlayerSongPlaying song = new PlayerSongPlaying(DOG_SONG, arena);
			song.setCustomSound(MultiSound.ENTITY_WOLF_AMBIENT);
			arena.setArenaSong(song);
		}
	}

	@Override
	public void stop(Arena arena) {
		// The flag goes first, so a song that ends now is not started again.
		this.setRunning(false);
		dogs.stream().filter(dog -> !dog.isDead()).forEach(Wolf::remove);
		dogs.clear();
		if(arena.getArenaSong() != null && arena.getArenaSong().getSong().getName().equals(DOG_SONG.getName())) {
			arena.setArenaSong(null);
		}
		SoundManager.playSound("arenaEvents.annoyingDog.finish",arena.getBukkitPlayers());
	}

	@Override
	public ArenaEvent clone(int start, int finish) {
		return new ArenaEventAnnoyingDog(start,finish);
	}

	@Override
	public ItemStack getMainItem() {
		return new ItemStack(Material.BONE);
	}

	public String getName(Player p) {
		return SendManager.getMessage("arenaEvents.annoyingDog.name", p, EggWars.getInstance());
	}
}
