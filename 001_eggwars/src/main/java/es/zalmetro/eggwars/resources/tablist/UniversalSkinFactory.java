package es.zalmetro.eggwars.resources.tablist;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.MojangAPI;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.packets.PacketUtils;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Custom tab entries are built with a profile that has no skin, and the client takes a player's
 * skin from its tab entry. This gives the player's skin back to every tab list showing them.
 */
public class UniversalSkinFactory {

	/**
	 * Blocking when the skin must still be fetched: call off the main thread. The packets go out
	 * on the main thread.
	 */
	public static void updateSkin(Player player) {
		EwPlayer ewPlayer = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
		Object skin = ewPlayer == null ? null : ewPlayer.getPremiumSkin();
		if (skin == null)
			skin = MojangAPI.getSkinProperty(player.getName(), MojangAPI.getUUID(player.getName()));
		if (!(skin instanceof Property))
			return;
		Property textures = (Property) skin;
		Bukkit.getScheduler().runTask(EggWars.getInstance(), () -> {
			if (!player.isOnline())
				return;
			// The player's own profile carries the skin from now on, in whatever the server sends.
			try {
				Object handle = PacketUtils.getHandle(player);
				putTextures((GameProfile) handle.getClass().getMethod("getProfile").invoke(handle), textures);
			} catch (Exception e) {
				// No profile to keep it in.
			}
			for (Player viewer : Bukkit.getOnlinePlayers()) {
				TabList tabList = TabListAPI.getTabList(viewer);
				if (tabList != null)
					tabList.getItems().stream().filter(item -> item.getUuid().equals(player.getUniqueId()))
							.forEach(item -> resend(viewer, item, textures));
			}
		});
	}

	/**
	 * Sends the viewer the item again, its profile carrying the skin.
	 */
	private static void resend(Player viewer, TabListItem item, Property textures) {
		try {
			Object packet = PacketUtils.getNMSClass("PacketPlayOutPlayerInfo").newInstance();
			Object data = item.getPlayerInfoData(packet);
			if (data == null)
				return;
			for (Field field : data.getClass().getDeclaredFields())
				if (field.getType() == GameProfile.class) {
					field.setAccessible(true);
					putTextures((GameProfile) field.get(data), textures);
				}
			Field a = packet.getClass().getDeclaredField("a");
			Field b = packet.getClass().getDeclaredField("b");
			a.setAccessible(true);
			b.setAccessible(true);
			a.set(packet, PacketUtils.getEnumConstant(PacketUtils.getNMSClass("PacketPlayOutPlayerInfo$EnumPlayerInfoAction"), "ADD_PLAYER"));
			Object list = b.get(packet);
			list.getClass().getMethod("add", Object.class).invoke(list, data);
			PacketUtils.sendPacket(viewer, packet);
		} catch (Exception e) {
			// No tab packets on this server.
		}
	}

	private static void putTextures(GameProfile profile, Property textures) {
		profile.getProperties().removeAll("textures");
		profile.getProperties().put("textures", textures);
	}
}
