package es.zalmetro.eggwars.arenaevents;

import es.zalmetro.eggwars.objects.Arena;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * An event that runs during a game. Both seconds are read on the in-game countdown, which runs
 * down: the event runs when the countdown reaches startSecond and stops when it reaches the
 * smaller finishSecond. An instant event has no duration; its finish second is its start second.
 */
public abstract class ArenaEvent {

	private int startSecond;
	private int finishSecond;
	private String name;
	private boolean instant;
	private boolean running;

	public ArenaEvent(int startSecond, int finishSecond, String name, boolean instant) {
		this.startSecond = startSecond;
		this.finishSecond = finishSecond;
		this.name = name;
		this.instant = instant;
		this.running = false;
	}

	public abstract void run(Arena arena);

	public abstract void stop(Arena arena);

	/**
	 * A new event of the same type with the given seconds; the arena files store events by name
	 * and seconds and build them through this.
	 */
	public abstract ArenaEvent clone(int start, int finish);

	public abstract ItemStack getMainItem();

	/**
	 * The name shown to this player, in their language.
	 */
	public abstract String getName(Player player);

	/**
	 * The stored id, the same for every language ("TNTRain", "AnnoyingDog"...).
	 */
	public String getName() {
		return name;
	}

	public int getStartSecond() {
		return startSecond;
	}

	public int getFinishSecond() {
		return finishSecond;
	}

	public boolean isInstant() {
		return instant;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
