/*
 * Describes one tab-list entry and turns it into the reflective PlayerInfoData object that TabList
 * puts into its packets. The display text comes from name and the profile name from nameTag, or
 * from priority when nameTag is null. Identity rests only on the UUID, which lets TabList replace
 * and remove entries by UUID. The Player-based constructors also start a background skin update on
 * new versions.
 */
package es.zalmetro.eggwars.resources.tablist;

import com.mojang.authlib.GameProfile;

import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.resources.MojangAPI;
import es.zalmetro.eggwars.resources.oldtonew.GameAPI;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.packets.PacketUtils;
import es.zalmetro.eggwars.utils.packets.PlayerPackets;
import es.zalmetro.eggwars.utils.packets.StringPackets;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class TabListItem{
	private static final Class<?> playOutEntityDestroy=PacketUtils.getNMSClass("PacketPlayOutEntityDestroy");
	private static final Class<?> playOutNamedEntitySpawn=PacketUtils.getNMSClass("PacketPlayOutNamedEntitySpawn");
	private static final Class<?> entityHuman=PacketUtils.getNMSClass("EntityHuman");
	/**
	 * Display text, which getPlayerInfoData turns into a chat component; nameTag is the profile
	 * name instead.
	 */
	private String name;
	private String nameTag;
	private UUID uuid;
	private int ping;
	/**
	 * Read only when nameTag is null; the Player-based constructors set it to -1.
	 */
	private int priority;
	private GameMode gameMode;
	private TabList tabList;
	
	@SuppressWarnings("deprecation")
	public TabListItem(String name,UUID uuid,int ping,int priority,GameMode gameMode) {
		this.name=name;
		this.uuid=uuid;
		this.ping=ping;
		this.priority=priority;
		this.gameMode=gameMode;
		this.nameTag=null;
		this.tabList=null;
		if(uuid==null) {
			// A null UUID is replaced by a random one, so equals and hashCode never see null.
			this.uuid=UUID.randomUUID();
		}
	}
	@SuppressWarnings("deprecation")
	public TabListItem(String playerName,UUID uuid,int ping,String nameTag,GameMode gameMode) {
		this.name=playerName;
		this.uuid=uuid;
		this.ping=ping;
		this.priority=-1;
		this.nameTag=nameTag;
		this.gameMode=gameMode;
		this.tabList=null;
		if(uuid==null) {
			this.uuid=UUID.randomUUID();
		}
	}
	
	public TabListItem(Player player) {
		this.name=player.getName();
		this.uuid=player.getUniqueId();
		this.priority=-1;
		this.ping=PlayerPackets.getPing(player);
		this.nameTag=player.getName();
		this.gameMode=player.getGameMode();
		this.tabList=null;
		if(!GameAPI.isNewVer()) return;
		// A background thread looks the name up through MojangAPI, waits 500 ms, and calls
		// updateSkin only if an id came back; the constructor does not wait for it.
		new Thread(()->{
			String id=MojangAPI.getUUID(player.getName());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(id!=null) try {
				UniversalSkinFactory.updateSkin(player);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
	
	public TabListItem(Player player,String nameTag) {
		// Here the argument becomes the display text and the player's real name becomes the
		// profile name.
		this.name=nameTag;
		this.uuid=player.getUniqueId();
		this.priority=-1;
		this.ping=PlayerPackets.getPing(player);
		this.nameTag=player.getName();
		this.gameMode=player.getGameMode();
		this.tabList=null;
		if(!GameAPI.isNewVer()) return;
		new Thread(()->{
			String id=MojangAPI.getUUID(player.getName());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(id!=null) try {
				UniversalSkinFactory.updateSkin(player);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
	
	public TabListItem(Player player, String nameTag, String nameTagEntity) {
		this.name=nameTag;
		this.uuid=player.getUniqueId();
		this.priority=-1;
		this.ping=PlayerPackets.getPing(player);
		// Display text and profile name both come from the arguments, and neither comes from the
		// player's name.
		this.nameTag=nameTagEntity;
		this.gameMode=player.getGameMode();
		this.tabList=null;
		if(!GameAPI.isNewVer()) return;
		new Thread(()->{
			String id=MojangAPI.getUUID(player.getName());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(id!=null) try {
				UniversalSkinFactory.updateSkin(player);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UUID getUuid() {
		return uuid;
	}

	public int getPing() {
		return ping;
	}

	public void setPing(int ping) {
		this.ping = ping;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public String getNameTag() {
		return nameTag;
	}

	public void setNameTag(String nameTag) {
		this.nameTag = nameTag;
	}

	public TabList getTabList() {
		return tabList;
	}
	public void setTabList(TabList tabList) {
		// Only the first assignment sticks; later calls are ignored.
		if(this.tabList==null) this.tabList=tabList;
	}
	
	public Object getPlayerInfoData(Object packetPlayOutInfo) {
		try {
			// Returns null when the feature is off, which makes TabList.update stop without
			// sending.
			if(!GameAPI.isNewVer()||!CacheUtils.getCache(BooleanCache.class).isCustomTabulator()) return null;
			String playerName;
			if(nameTag==null) {
				// Without a name tag, the profile name comes from priority alone: 32 gives two
				// characters of code 31, and any other value gives one character of that code,
				// e.g. priority 5 gives the single character with code 5.
				playerName=priority==32?new String(new char[] {31,31}):new String(new char[] {(char)priority});
			}else playerName=nameTag;
			GameProfile profile = new GameProfile(uuid,playerName);
			Object chatComponent = StringPackets.toIChatBaseComponent(name);
			// The NMS game-mode constant is looked up by the Bukkit GameMode's constant name.
			Object enumGamemode = PacketUtils.getEnumConstant(PacketUtils.getNMSClass("EnumGamemode"),gameMode.name());
			// Calls the first declared constructor with (packet, profile, ping, game mode, display
			// component); any exception yields null.
			return PacketUtils.getNMSClass("PacketPlayOutPlayerInfo$PlayerInfoData").getDeclaredConstructors()[0].newInstance(packetPlayOutInfo,profile,ping,enumGamemode,chatComponent);
		}catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;
		TabListItem that = (TabListItem) object;
		// Equality, like hashCode below, uses only the UUID, so entries with different names but
		// the same UUID count as the same.
		return uuid.equals(that.uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
