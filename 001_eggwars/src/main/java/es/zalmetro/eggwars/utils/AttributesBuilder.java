package es.zalmetro.eggwars.utils;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

/**
 * Switches a player between 1.8 combat (no attack cooldown) and the 1.9+ cooldown. Only called on
 * servers newer than 1.8, where the attack speed attribute exists.
 */
public class AttributesBuilder {

	/**
	 * Attack speed high enough that the cooldown is always full, as in 1.8.
	 */
	private static final double OLD_ATTACK_SPEED = 1024.0D;

	/**
	 * The 1.9+ default attack speed of a player.
	 */
	private static final double NEW_ATTACK_SPEED = 4.0D;

	public static void playerTo18Mode(Player player) {
		setAttackSpeed(player, OLD_ATTACK_SPEED);
	}

	public static void playerTo19Mode(Player player) {
		setAttackSpeed(player, NEW_ATTACK_SPEED);
	}

	private static void setAttackSpeed(Player player, double value) {
		AttributeInstance attribute = player.getAttribute(Attribute.GENERIC_ATTACK_SPEED);
		if (attribute != null) {
			attribute.setBaseValue(value);
		}
	}

}
