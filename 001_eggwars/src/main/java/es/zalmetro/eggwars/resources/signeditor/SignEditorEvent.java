package es.zalmetro.eggwars.resources.signeditor;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A player finished a SignEditor. getStrings() holds the four lines as written; the first is ""
 * when left blank.
 */
public class SignEditorEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final String[] strings;
	private final String id;

	public SignEditorEvent(Player player, String[] strings, String id) {
		this.player = player;
		this.strings = strings;
		this.id = id;
	}

	public Player getPlayer() {
		return player;
	}

	public String[] getStrings() {
		return strings;
	}

	public String getId() {
		return id;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
