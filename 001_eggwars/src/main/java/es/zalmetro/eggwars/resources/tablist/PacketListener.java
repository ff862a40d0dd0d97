package es.zalmetro.eggwars.resources.tablist;

import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.packets.PacketUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.bukkit.entity.Player;

/**
 * Watches what the server sends an arena player: while the player has a custom tab list, the
 * server's own tab-list additions (other players joining the server, players shown again) are
 * dropped, so only the custom entries show. It sits in the connection's Netty pipeline; on a server
 * without one (no Netty channel) inject and uninject do nothing.
 */
public class PacketListener {
	private static final String HANDLER = "eggwars_tablist";

	public static void inject(EwPlayer ewPlayer) {
		Player player = ewPlayer.getBukkitPlayer();
		try {
			Object pipeline = getPipeline(player);
			if (pipeline == null || pipeline.getClass().getMethod("get", String.class).invoke(pipeline, HANDLER) != null)
				return;
			ClassLoader loader = pipeline.getClass().getClassLoader();
			Class<?> handlerClass = Class.forName("io.netty.channel.ChannelOutboundHandler", true, loader);
			Object handler = Proxy.newProxyInstance(loader, new Class<?>[] {handlerClass},
					(proxy, method, args) -> handle(player, proxy, method, args));
			pipeline.getClass().getMethod("addBefore", String.class, String.class, Class.forName("io.netty.channel.ChannelHandler", true, loader))
					.invoke(pipeline, "packet_handler", HANDLER, handler);
		} catch (Exception e) {
			// No pipeline to watch.
		}
	}

	public static void uninject(EwPlayer ewPlayer) {
		try {
			Object pipeline = getPipeline(ewPlayer.getBukkitPlayer());
			if (pipeline != null && pipeline.getClass().getMethod("get", String.class).invoke(pipeline, HANDLER) != null)
				pipeline.getClass().getMethod("remove", String.class).invoke(pipeline, HANDLER);
		} catch (Exception e) {
			// No pipeline to watch.
		}
	}

	/**
	 * handle.playerConnection.networkManager.channel.pipeline(), or null when any is absent.
	 */
	private static Object getPipeline(Player player) throws Exception {
		Object handle = PacketUtils.getHandle(player);
		if (handle == null)
			return null;
		Object connection = handle.getClass().getField("playerConnection").get(handle);
		Object networkManager = field(connection, "networkManager");
		Object channel = networkManager == null ? null : field(networkManager, "channel");
		return channel == null ? null : channel.getClass().getMethod("pipeline").invoke(channel);
	}

	private static Object field(Object owner, String name) throws IllegalAccessException {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// Look in the superclass.
			}
		}
		return null;
	}

	/**
	 * The outbound handler: every call goes on to the next handler (the context's method of the same
	 * name, without the context argument), except a dropped write, which is marked done unsent.
	 */
	private static Object handle(Player player, Object proxy, Method method, Object[] args) throws Exception {
		switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return HANDLER;
			case "handlerAdded":
			case "handlerRemoved":
				return null;
			case "exceptionCaught":
				return invoke(args[0], "fireExceptionCaught", args[1]);
			case "write":
				if (isServerTabAddition(player, args[1]))
					return invoke(args[2], "setSuccess");
				return invoke(args[0], "write", args[1], args[2]);
			default:
				return invoke(args[0], method.getName(), Arrays.copyOfRange(args, 1, args.length));
		}
	}

	private static boolean isServerTabAddition(Player player, Object packet) {
		try {
			if (!packet.getClass().getSimpleName().equals("PacketPlayOutPlayerInfo") || PacketUtils.isSentByPlugin(packet))
				return false;
			if (!GameAPI.isNewVer() || !CacheUtils.getCache(BooleanCache.class).isCustomTabulator() || !TabListAPI.hasTabList(player))
				return false;
			Object action = field(packet, "a");
			return action != null && ((Enum<?>) action).name().equals("ADD_PLAYER");
		} catch (Exception e) {
			// Anything unreadable goes through.
			return false;
		}
	}

	/**
	 * Calls the public method of that name and argument count.
	 */
	private static Object invoke(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods())
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				// The context classes are not public.
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		throw new NoSuchMethodException(name);
	}
}
