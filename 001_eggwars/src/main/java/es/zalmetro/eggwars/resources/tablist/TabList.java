/*
 * Maintains a per-viewer custom tab list by sending player-info packets, built through reflection,
 * to one player. The constructor first hides every online player's default entry from that viewer,
 * then adds the given items. The add, remove, clear and refresh methods change the stored set and
 * then call update, which sends the matching ADD_PLAYER or REMOVE_PLAYER packet. Every public
 * mutator does nothing unless GameAPI.isNewVer() and the cached custom-tabulator flag are both
 * true. When that check fails, the set stays empty and no packets are sent.
 */
package es.zalmetro.eggwars.resources.tablist;

import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.packets.PacketUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class TabList{
	private Player player;
	/**
	 * Entries currently shown to the viewer; since TabListItem equality compares UUIDs only, the
	 * set holds at most one entry per UUID.
	 */
	private Set<TabListItem> items;
	
	public TabList(Player player, TabListItem... items) {
		this.player=player;
		this.items=new HashSet<TabListItem>();
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		// With the set still empty, every online UUID becomes a placeholder in a remove packet, so
		// the viewer's default entries vanish before the custom ones are added.
		this.removeItemsByUUID(Bukkit.getOnlinePlayers().stream().map(Player::getUniqueId).collect(Collectors.toList()));
		this.addItems(items);
	}
	
	public TabList(Player player, Collection<TabListItem> items) {
		this.player=player;
		this.items=new HashSet<TabListItem>();
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		this.removeItemsByUUID(Bukkit.getOnlinePlayers().stream().map(Player::getUniqueId).collect(Collectors.toList()));
		this.addItems(items);
	}
	
	public Set<TabListItem> getItems(){
		// Returns a copy, so callers cannot change the stored set without sending packets.
		return new HashSet<TabListItem>(items);
	}
	
	public Player getPlayer() {
		return this.player;
	}
	
	public void addItems(TabListItem... items) {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		Set<TabListItem> toChangeName=new HashSet<TabListItem>();
		for(TabListItem item:items) {
			// setTabList only takes effect the first time, so an item stays bound to the first
			// list it joined.
			item.setTabList(this);
			// An item with the same UUID as a stored one replaces it; the old entry is first
			// removed client-side, e.g. re-adding UUID u with a new name sends REMOVE u, then ADD
			// for every given item.
			if(this.items.contains(item)) {
				this.items.remove(item);
				toChangeName.add(item);
			}
			this.items.add(item);
		}
		if(!toChangeName.isEmpty()){
			update(false, toChangeName);
		}
		// The add packet covers all passed items, not only the ones that were new.
		update(true, items);
	}
	
	public void addItems(Collection<TabListItem> items) {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		Set<TabListItem> toChangeName=new HashSet<TabListItem>();
		for(TabListItem item:items) {
			item.setTabList(this);
			if(this.items.contains(item)) {
				this.items.remove(item);
				toChangeName.add(item);
			}
			this.items.add(item);
		}
		if(!toChangeName.isEmpty()){
			update(false, toChangeName);
		}
		update(true, items);
	}
	
	public void removeItems(TabListItem... items) {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		for(TabListItem item:items) {
			this.items.remove(item);
		}
		update(false, items);
	}
	
	public void removeItems(Collection<TabListItem> items) {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		for(TabListItem item:items) {
			this.items.remove(item);
		}
		update(false, items);
	}
	
	public void removeItemsByUUID(UUID... items) {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		this.removeItemsByUUID(Arrays.asList(items));
	}
	
	public void removeItemsByUUID(Collection<UUID> uuids) {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		// Stored items whose UUID matches are removed through removeItems, which sends its own
		// remove packet.
		removeItems(new HashSet<TabListItem>(this.items).stream().filter(item->uuids.contains(item.getUuid())).collect(Collectors.toList()));
		// For UUIDs not stored here, a placeholder item is built whose only relevant field is the
		// UUID, so real players' default entries are removed as well.
		update(false, uuids.stream().filter(uuid->!containsUUID(uuid)).map(uuid->new TabListItem("0",uuid,0,0,GameMode.SURVIVAL)).collect(Collectors.toList()));
	}
	
	public void clearItems() {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		// The packet is sent before clearing because it is built from the set itself.
		update(false,items);
		this.items.clear();
	}
	
	public boolean containsTabListItem(TabListItem item) {
		return GameAPI.isNewVer()&&CacheUtils.getCache(BooleanCache.class).isCustomTabulator()&&this.items.contains(item);
	}
	
	public boolean containsUUID(UUID uuid) {
		return GameAPI.isNewVer()&&CacheUtils.getCache(BooleanCache.class).isCustomTabulator()&&this.items.stream().anyMatch(item->item.getUuid().equals(uuid));
	}
	
	private void firstUpdate() {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		// Builds one item per online player and sends them all in a single remove packet.
		update(false,Bukkit.getOnlinePlayers().stream().map(TabListItem::new).collect(Collectors.toList()));
	}
	
	public void refresh() {
		if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return;
		// Re-sends an add packet containing every stored entry.
		this.update(true, this.items);
	}
	
	public void update(boolean add, TabListItem... elements){
		update(add, Arrays.asList(elements));
	}
	
	public void update(boolean add, Collection<TabListItem> elements){
		try {
			// An offline viewer or a disabled feature sends nothing.
			if(this.player.isOnline()&&GameAPI.isNewVer()&&CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) {
				Object packet=PacketUtils.getNMSClass("PacketPlayOutPlayerInfo").newInstance();
				// Field a holds the packet's action and field b holds the entry list that the
				// freshly built packet already contains.
				Field a = packet.getClass().getDeclaredField("a");
				Field b = packet.getClass().getDeclaredField("b");
				a.setAccessible(true);
				b.setAccessible(true);
				a.set(packet,PacketUtils.getEnumConstant(PacketUtils.getNMSClass("PacketPlayOutPlayerInfo$EnumPlayerInfoAction"), add?"ADD_PLAYER":"REMOVE_PLAYER"));
				Object list = b.get(packet);
				for(TabListItem item:elements) {
					Object data=item.getPlayerInfoData(packet);
					// A null entry, meaning the feature is off or reflection failed, ends the
					// method without sending anything, even for entries already added.
					if(data==null) return;
					list.getClass().getMethod("add", Object.class).invoke(list,data);
				}
				b.set(packet,list);
				PacketUtils.sendPacket(player, packet);
			}
		}catch(Exception exception) {
			// Failures are printed and not rethrown, so callers cannot tell whether the packet
			// went out.
			exception.printStackTrace();
		}
	}
	
}
