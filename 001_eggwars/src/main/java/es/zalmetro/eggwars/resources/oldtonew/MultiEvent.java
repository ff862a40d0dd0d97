package es.zalmetro.eggwars.resources.oldtonew;

import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class MultiEvent {

	/**
	 * 1.9+ fires the interact event once per hand; only the main hand's counts. 1.8 has one hand.
	 */
	public static boolean isMainHand(PlayerInteractEvent event) {
		return !GameAPI.isNewVer() || event.getHand() == EquipmentSlot.HAND;
	}
}
