package es.zalmetro.eggwars.utils.packets;

public class StringPackets {

	/**
	 * The text as the server's chat component (ChatComponentText), or null when that class is
	 * absent.
	 */
	public static Object toIChatBaseComponent(String text) {
		try {
			return PacketUtils.getNMSClass("ChatComponentText").getConstructor(String.class).newInstance(text);
		} catch (Exception e) {
			return null;
		}
	}
}
