/*
 * Plays named sound effects on servers that call them differently: each constant holds two name
 * strings, and playing picks one through GameAPI.isNewVer, turns it into the server's Sound with
 * valueOf and plays it to one player. The three playSound overloads all end in the one taking a
 * location, which fills in volume and pitch 1 and the player's own position. getByName lets text
 * from a config pick a constant by any of its three spellings.
 */
package es.zalmetro.eggwars.resources.oldtonew;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * A sound under its 1.9+ name and its 1.8 name; the server's own Sound constant is looked up by
 * name when played, since each version knows only one of them. NULL plays nothing.
 */
public enum MultiSound {
	/**
	 * Both names are null, so getSound returns before valueOf, and getByName finds NULL only by
	 * its constant name, since equalsIgnoreCase(null) is false.
	 */
	NULL(null, null),
	BLOCK_ANVIL_LAND("BLOCK_ANVIL_LAND", "ANVIL_LAND"),
	BLOCK_ANVIL_USE("BLOCK_ANVIL_USE", "ANVIL_USE"),
	BLOCK_CHEST_CLOSE("BLOCK_CHEST_CLOSE", "CHEST_CLOSE"),
	BLOCK_CHEST_OPEN("BLOCK_CHEST_OPEN", "CHEST_OPEN"),
	BLOCK_GLASS_BREAK("BLOCK_GLASS_BREAK", "GLASS"),
	BLOCK_LAVA_POP("BLOCK_LAVA_POP", "LAVA_POP"),
	BLOCK_NOTE_BASS("BLOCK_NOTE_BASS", "NOTE_BASS"),
	BLOCK_NOTE_HARP("BLOCK_NOTE_HARP", "NOTE_PIANO"),
	BLOCK_NOTE_HAT("BLOCK_NOTE_HAT", "NOTE_STICKS"),
	BLOCK_NOTE_PLING("BLOCK_NOTE_PLING", "NOTE_PLING"),
	BLOCK_NOTE_SNARE("BLOCK_NOTE_SNARE", "NOTE_SNARE_DRUM"),
	BLOCK_PORTAL_TRAVEL("BLOCK_PORTAL_TRAVEL", "PORTAL_TRAVEL"),
	/**
	 * This and the next constant share the old name DIG_STONE; looking up "DIG_STONE" returns this
	 * one, as the second loop stops at the first match in declaration order.
	 */
	BLOCK_STONE_BREAK("BLOCK_STONE_BREAK", "DIG_STONE"),
	BLOCK_STONE_PLACE("BLOCK_STONE_PLACE", "DIG_STONE"),
	/**
	 * Shares CLICK with UI_BUTTON_CLICK; getByName("CLICK") returns this constant because it is
	 * declared first.
	 */
	BLOCK_STONE_BUTTON_CLICK_ON("BLOCK_STONE_BUTTON_CLICK_ON", "CLICK"),
	BLOCK_WOOD_BUTTON_CLICK_ON("BLOCK_WOOD_BUTTON_CLICK_ON", "WOOD_CLICK"),
	ENTITY_ARROW_HIT_PLAYER("ENTITY_ARROW_HIT_PLAYER", "SUCCESSFUL_HIT"),
	ENTITY_ARROW_SHOOT("ENTITY_ARROW_SHOOT", "SHOOT_ARROW"),
	ENTITY_BAT_TAKEOFF("ENTITY_BAT_TAKEOFF", "BAT_TAKEOFF"),
	ENTITY_CHICKEN_EGG("ENTITY_CHICKEN_EGG", "CHICKEN_EGG_POP"),
	ENTITY_ENDERDRAGON_FLAP("ENTITY_ENDERDRAGON_FLAP", "ENDERDRAGON_WINGS"),
	ENTITY_ENDERDRAGON_GROWL("ENTITY_ENDERDRAGON_GROWL", "ENDERDRAGON_GROWL"),
	ENTITY_ENDERMEN_TELEPORT("ENTITY_ENDERMEN_TELEPORT", "ENDERMAN_TELEPORT"),
	ENTITY_EXPERIENCE_ORB_PICKUP("ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP"),
	ENTITY_FIREWORK_BLAST("ENTITY_FIREWORK_BLAST", "FIREWORK_BLAST"),
	ENTITY_FIREWORK_LAUNCH("ENTITY_FIREWORK_LAUNCH", "FIREWORK_LAUNCH"),
	ENTITY_GENERIC_EXPLODE("ENTITY_GENERIC_EXPLODE", "EXPLODE"),
	ENTITY_GHAST_SHOOT("ENTITY_GHAST_SHOOT", "GHAST_FIREBALL"),
	ENTITY_ITEM_BREAK("ENTITY_ITEM_BREAK", "ITEM_BREAK"),
	ENTITY_ITEM_PICKUP("ENTITY_ITEM_PICKUP", "ITEM_PICKUP"),
	ENTITY_PLAYER_HURT("ENTITY_PLAYER_HURT", "HURT_FLESH"),
	ENTITY_PLAYER_LEVELUP("ENTITY_PLAYER_LEVELUP", "LEVEL_UP"),
	ENTITY_TNT_PRIMED("ENTITY_TNT_PRIMED", "FUSE"),
	ENTITY_VILLAGER_NO("ENTITY_VILLAGER_NO", "VILLAGER_NO"),
	ENTITY_VILLAGER_TRADING("ENTITY_VILLAGER_TRADING", "VILLAGER_HAGGLE"),
	ENTITY_VILLAGER_YES("ENTITY_VILLAGER_YES", "VILLAGER_YES"),
	ENTITY_WITHER_DEATH("ENTITY_WITHER_DEATH", "WITHER_DEATH"),
	ENTITY_WITHER_SPAWN("ENTITY_WITHER_SPAWN", "WITHER_SPAWN"),
	ENTITY_WOLF_AMBIENT("ENTITY_WOLF_AMBIENT", "WOLF_BARK"),
	ENTITY_WOLF_HOWL("ENTITY_WOLF_HOWL", "WOLF_HOWL"),
	UI_BUTTON_CLICK("UI_BUTTON_CLICK", "CLICK");

	private final String newName;
	private final String oldName;

	MultiSound(String newName, String oldName) {
		this.newName = newName;
		this.oldName = oldName;
	}

	/**
	 * By constant name, 1.9+ name or 1.8 name, ignoring case; null when none matches.
	 */
	public static MultiSound getByName(String name) {
		if (name == null)
			return null;
		// All constant names are tried before any alternate name, so a constant name always wins
		// over another constant's alias.
		for (MultiSound sound : values())
			if (sound.name().equalsIgnoreCase(name))
				return sound;
		for (MultiSound sound : values())
			if (name.equalsIgnoreCase(sound.newName) || name.equalsIgnoreCase(sound.oldName))
				return sound;
		return null;
	}

	/**
	 * This server's Sound constant, or null for NULL or a name the server lacks.
	 */
	private Sound getSound() {
		// Decided on each play, not cached: a 1.8 server uses oldName, any other uses newName.
		String name = GameAPI.isNewVer() ? newName : oldName;
		if (name == null)
			return null;
		try {
			return Sound.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public void playSound(Player player) {
		playSound(player, 1.0F, 1.0F);
	}

	public void playSound(Player player, float volume, float pitch) {
		playSound(player, volume, pitch, player.getLocation());
	}

	public void playSound(Player player, float volume, float pitch, Location location) {
		Sound sound = getSound();
		// Player.playSound sends the sound only to this player, heard as coming from location.
		if (sound != null && player != null)
			player.playSound(location, sound, volume, pitch);
	}
}
