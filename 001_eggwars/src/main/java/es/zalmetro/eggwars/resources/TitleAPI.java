package es.zalmetro.eggwars.resources;

import es.zalmetro.eggwars.utils.packets.PacketUtils;
import es.zalmetro.eggwars.utils.packets.StringPackets;

import org.bukkit.entity.Player;

/**
 * Titles and action bars through the server's title packet. Safe to call from any thread; when
 * the packet classes are absent nothing is sent.
 */
public class TitleAPI {

	public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
		sendTitlePacket(player, "TIMES", null, fadeIn, stay, fadeOut);
		sendTitlePacket(player, "TITLE", title == null ? "" : title, fadeIn, stay, fadeOut);
		if (subtitle != null)
			sendTitlePacket(player, "SUBTITLE", subtitle, fadeIn, stay, fadeOut);
	}

	/**
	 * An empty text clears the bar. Servers before 1.11 have no action bar title action, so there
	 * the text goes as a chat packet in the action bar position, which takes no fade times.
	 */
	public static void sendActionBar(Player player, String text, int fadeIn, int stay, int fadeOut) {
		if (PacketUtils.getEnumConstant(PacketUtils.getNMSClass("PacketPlayOutTitle$EnumTitleAction"), "ACTIONBAR") != null) {
			sendTitlePacket(player, "TIMES", null, fadeIn, stay, fadeOut);
			sendTitlePacket(player, "ACTIONBAR", text, fadeIn, stay, fadeOut);
			return;
		}
		try {
			Class<?> component = PacketUtils.getNMSClass("IChatBaseComponent");
			Object packet = PacketUtils.getNMSClass("PacketPlayOutChat").getConstructor(component, byte.class)
					.newInstance(StringPackets.toIChatBaseComponent(text), (byte) 2);
			PacketUtils.sendPacket(player, packet);
		} catch (Exception e) {
			// No chat packet of that form on this server.
		}
	}

	private static void sendTitlePacket(Player player, String action, String text, int fadeIn, int stay, int fadeOut) {
		try {
			Class<?> actionClass = PacketUtils.getNMSClass("PacketPlayOutTitle$EnumTitleAction");
			Object packet = PacketUtils.getNMSClass("PacketPlayOutTitle")
					.getConstructor(actionClass, PacketUtils.getNMSClass("IChatBaseComponent"), int.class, int.class, int.class)
					.newInstance(PacketUtils.getEnumConstant(actionClass, action),
							text == null ? null : StringPackets.toIChatBaseComponent(text), fadeIn, stay, fadeOut);
			PacketUtils.sendPacket(player, packet);
		} catch (Exception e) {
			// No title packet on this server.
		}
	}
}
