package es.zalmetro.eggwars.utils.packets;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reflection helpers for the server's own classes, whose package carries the version segment
 * (for example "v1_12_R1"). Lookups give null instead of throwing, since some run in static
 * initialisers.
 */
public class PacketUtils {
	/**
	 * Packets sent through sendPacket, so the tab list's packet listener tells them from the
	 * server's own. Packets do not override equals, so this is by identity.
	 */
	private static final Set<Object> sentPackets = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	/**
	 * The last segment of the server class package, as BooleanCache reads it.
	 */
	public static String getVersion() {
		String packageName = Bukkit.getServer().getClass().getPackage().getName();
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}

	public static Class<?> getNMSClass(String name) {
		try {
			return Class.forName("net.minecraft.server." + getVersion() + "." + name);
		} catch (Exception | LinkageError e) {
			return null;
		}
	}

	public static Class<?> getOBCClass(String name) {
		try {
			return Class.forName("org.bukkit.craftbukkit." + getVersion() + "." + name);
		} catch (Exception | LinkageError e) {
			return null;
		}
	}

	/**
	 * The constant of the enum class with the given name, or null when the class is null or has
	 * no such constant.
	 */
	public static Object getEnumConstant(Class<?> enumClass, String name) {
		if (enumClass == null || enumClass.getEnumConstants() == null)
			return null;
		for (Object constant : enumClass.getEnumConstants())
			if (((Enum<?>) constant).name().equals(name))
				return constant;
		return null;
	}

	/**
	 * The server's handle of the player (CraftPlayer.getHandle()), or null.
	 */
	public static Object getHandle(Player player) {
		try {
			return player.getClass().getMethod("getHandle").invoke(player);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sends the packet through the player's connection. Nothing is sent when the player has no
	 * handle or connection.
	 */
	public static void sendPacket(Player player, Object packet) {
		try {
			Object handle = getHandle(player);
			if (handle == null || packet == null)
				return;
			Object connection = handle.getClass().getField("playerConnection").get(handle);
			sentPackets.add(packet);
			connection.getClass().getMethod("sendPacket", getNMSClass("Packet")).invoke(connection, packet);
		} catch (Exception e) {
			// No connection to send through.
		}
	}

	public static boolean isSentByPlugin(Object packet) {
		return sentPackets.contains(packet);
	}
}
