package es.zalmetro.eggwars.utils.packets;

import org.bukkit.entity.Player;

public class PlayerPackets {

	/**
	 * The player's ping in milliseconds as the server measures it, or 0 when it cannot be read.
	 */
	public static int getPing(Player player) {
		try {
			Object handle = PacketUtils.getHandle(player);
			return handle == null ? 0 : handle.getClass().getField("ping").getInt(handle);
		} catch (Exception e) {
			return 0;
		}
	}
}
