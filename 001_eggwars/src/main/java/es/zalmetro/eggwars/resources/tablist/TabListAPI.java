/*
 * Keeps one TabList per player in a static map and reacts to joins and quits so that custom lists
 * stay consistent. load must run first: it creates the map and registers an instance as an event
 * listener. createTab and removeTabList create and tear down lists. The event handlers either
 * re-send affected lists or hide a newly joined player's default entry from each custom list.
 */
package es.zalmetro.eggwars.resources.tablist;

import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.packets.PacketUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TabListAPI implements Listener{
	/**
	 * Keyed by the Player object and null until load is called, so any other static method used
	 * earlier fails.
	 */
	private static Map<Player, TabList> players;
	private static JavaPlugin plugin;
	
	public static void load(JavaPlugin plugin) {
		TabListAPI.players = new HashMap<Player, TabList>();
		TabListAPI.plugin=plugin;
		Bukkit.getPluginManager().registerEvents(new TabListAPI(), plugin);
	}
	
	public static TabList createTab(Player player, TabListItem... items) {
		return createTab(player, Arrays.asList(items));
	}
	
	public static TabList createTab(Player player, Collection<TabListItem> items) {
		// An existing list is returned unchanged, and the passed items are ignored.
		if(hasTabList(player)) return getTabList(player);
		TabList tabList = new TabList(player, items);
		players.put(player, tabList);
		return tabList;
	}
	
	public static TabList getTabList(Player player) {
		return players.get(player);
	}
	
	public static boolean hasTabList(Player player) {
		return players.containsKey(player);
	}
	
	public static void removeTabList(Player player) {
		if(!players.containsKey(player)||!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		// Clearing first sends a remove packet for the custom entries, while the list can still
		// reach the player.
		players.get(player).clearItems();
		players.remove(player);
		try {
			if(player.isOnline()) {
				// Then an add packet holding one entry per online player restores the default
				// entries, and any failure is silently ignored.
				Object packet=PacketUtils.getNMSClass("PacketPlayOutPlayerInfo").newInstance();
				Field b = packet.getClass().getDeclaredField("b");
				Field a = packet.getClass().getDeclaredField("a");
				a.setAccessible(true);
				b.setAccessible(true);
				a.set(packet,PacketUtils.getEnumConstant(PacketUtils.getNMSClass("PacketPlayOutPlayerInfo$EnumPlayerInfoAction"), "ADD_PLAYER"));
				Object list = b.get(packet);
				for(TabListItem item:Bukkit.getOnlinePlayers().stream().map(TabListItem::new).collect(Collectors.toList())) {
					list.getClass().getMethod("add", Object.class).invoke(list,item.getPlayerInfoData(packet));
				}
				b.set(packet,list);
				PacketUtils.sendPacket(player, packet);
			}
		}catch(Exception exception) {
			//Ignore
		}
	}
	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent evt) {
		// Runs 5 ticks after the join rather than inside the event.
		new BukkitRunnable() {
			
			@Override
			public void run() {
				Player player=evt.getPlayer();
				TabListItem item=new TabListItem(player);
				players.values().forEach(tabList->{
					// If the joining player is a custom entry in a list, that whole list is
					// re-sent. Otherwise, removeItems on the absent item only sends a remove
					// packet for their UUID, hiding their default entry from that viewer.
					if(tabList.containsTabListItem(item)) {
						tabList.refresh();
					}else {
						tabList.removeItems(item);
					}
				});
			}
		}.runTaskLater(plugin, 5);
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent evt) {
		Player player=evt.getPlayer();
		TabListItem item=new TabListItem(player);
		// Only lists that contain the leaving player as a custom entry are re-sent.
		players.values().stream().filter(tabList->tabList.containsTabListItem(item)).forEach(TabList::refresh);
	}
}
