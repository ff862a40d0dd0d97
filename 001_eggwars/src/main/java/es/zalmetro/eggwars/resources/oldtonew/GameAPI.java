package es.zalmetro.eggwars.resources.oldtonew;

import es.zalmetro.eggwars.utils.packets.PacketUtils;

public class GameAPI {

	/**
	 * True on any server whose version segment is not a 1.8 one (BooleanCache.isNewVersion reads
	 * the same segment), computed here so it works before the caches load.
	 */
	public static boolean isNewVer() {
		return !PacketUtils.getVersion().contains("v1_8");
	}
}
