/*
 * Registers the plugin's Bukkit event listeners against the EggWars plugin instance. loadEssential
 * registers WorldListener on its own, while load first starts the multi-inventory and tab-list
 * helpers and then registers the remaining listeners. Listener19 is added only when BooleanCache
 * reports a newer server version, so load relies on CacheUtils already holding that cache. Each
 * call builds fresh listener instances, so calling either method twice would register the same
 * handlers twice.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.listeners.BlockBreakListener;
import es.zalmetro.eggwars.listeners.BlockPlaceListener;
import es.zalmetro.eggwars.listeners.BowListener;
import es.zalmetro.eggwars.listeners.LanguageListener;
import es.zalmetro.eggwars.listeners.Listener19;
import es.zalmetro.eggwars.listeners.MobSpawnListener;
import es.zalmetro.eggwars.listeners.PlayerArenaInventoryListener;
import es.zalmetro.eggwars.listeners.PlayerChangeWorldListener;
import es.zalmetro.eggwars.listeners.PlayerChangesLanguageListener;
import es.zalmetro.eggwars.listeners.PlayerChatListener;
import es.zalmetro.eggwars.listeners.PlayerClickGeneratorListener;
import es.zalmetro.eggwars.listeners.PlayerClickInventoryListener;
import es.zalmetro.eggwars.listeners.PlayerDamageListener;
import es.zalmetro.eggwars.listeners.PlayerDropItemListener;
import es.zalmetro.eggwars.listeners.PlayerEditArrowParticleListener;
import es.zalmetro.eggwars.listeners.PlayerEditCellListener;
import es.zalmetro.eggwars.listeners.PlayerEditEventListener;
import es.zalmetro.eggwars.listeners.PlayerEditGeneratorListener;
import es.zalmetro.eggwars.listeners.PlayerEditKitListener;
import es.zalmetro.eggwars.listeners.PlayerEditVillagerListener;
import es.zalmetro.eggwars.listeners.PlayerEditVillagerSectionsListener;
import es.zalmetro.eggwars.listeners.PlayerExecuteCommandListener;
import es.zalmetro.eggwars.listeners.PlayerExtrasListener;
import es.zalmetro.eggwars.listeners.PlayerFoodListener;
import es.zalmetro.eggwars.listeners.PlayerInteractListener;
import es.zalmetro.eggwars.listeners.PlayerInventoryCloseListener;
import es.zalmetro.eggwars.listeners.PlayerJoinListener;
import es.zalmetro.eggwars.listeners.PlayerMultiInventoryEditorListener;
import es.zalmetro.eggwars.listeners.PlayerPickupItemListener;
import es.zalmetro.eggwars.listeners.PlayerQuitListener;
import es.zalmetro.eggwars.listeners.PlayerSetupKitListener;
import es.zalmetro.eggwars.listeners.PlayerVoteInventoryListener;
import es.zalmetro.eggwars.listeners.PluginListener;
import es.zalmetro.eggwars.listeners.ServerListPingListener;
import es.zalmetro.eggwars.listeners.SignChangeListener;
import es.zalmetro.eggwars.listeners.SignClickListener;
import es.zalmetro.eggwars.listeners.SongListener;
import es.zalmetro.eggwars.listeners.SpecialItemsListener;
import es.zalmetro.eggwars.listeners.WorldListener;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryListener;
import es.zalmetro.eggwars.resources.signeditor.SignEditorListener;
import es.zalmetro.eggwars.resources.tablist.TabListAPI;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

public class ListenerUtils {
	private static boolean loaded = false;

    /**
     * WorldListener is not part of load, so a caller that wants world events must call this as
     * well.
     */
    public static void loadEssential() {
        registerListener(new WorldListener());
    }

	public static void load() {
        // The multi-inventory and tab-list helpers are handed the plugin instance before any game
        // listener is registered.
        MultiInventoryListener.load(EggWars.getInstance());
        TabListAPI.load(EggWars.getInstance());
		// Each listener here is a new instance with no reference kept, so none can be unregistered
		// one by one through this class.
		registerListener(new PlayerJoinListener());
		registerListener(new PlayerQuitListener());
		registerListener(new PluginListener());
		registerListener(new BlockPlaceListener());
		registerListener(new BlockBreakListener());
		registerListener(new LanguageListener());
		registerListener(new BowListener());
		registerListener(new SignClickListener());
		registerListener(new SignChangeListener());
		registerListener(new PlayerDamageListener());
		registerListener(new PlayerChangeWorldListener());
		registerListener(new PlayerClickInventoryListener());
		registerListener(new PlayerInteractListener());
		registerListener(new PlayerDropItemListener());
		registerListener(new PlayerSetupKitListener());
		registerListener(new PlayerEditKitListener());
		registerListener(new PlayerChatListener());
		registerListener(new SignEditorListener());
		registerListener(new PlayerEditCellListener());
		registerListener(new PlayerEditEventListener());
		registerListener(new PlayerExtrasListener());
		registerListener(new PlayerEditArrowParticleListener());
		registerListener(new SpecialItemsListener());
		registerListener(new SongListener());
		registerListener(new PlayerArenaInventoryListener());
		registerListener(new PlayerExecuteCommandListener());
		registerListener(new ServerListPingListener());
        registerListener(new PlayerFoodListener());
		registerListener(new PlayerVoteInventoryListener());
		registerListener(new PlayerMultiInventoryEditorListener());
		registerListener(new MobSpawnListener());
		registerListener(new PlayerChangesLanguageListener());
		registerListener(new PlayerInventoryCloseListener());
		registerListener(new PlayerEditVillagerListener());
		registerListener(new PlayerEditVillagerSectionsListener());
		registerListener(new PlayerEditGeneratorListener());
		registerListener(new PlayerPickupItemListener());
		registerListener(new PlayerClickGeneratorListener());
		// Registered last and only when isNewVersion() is true; on other servers its handlers
		// never run.
		if(CacheUtils.getCache(BooleanCache.class).isNewVersion()) registerListener(new Listener19());
	}
	/**
	 * Binding to the EggWars plugin means Bukkit drops these handlers when the plugin is disabled.
	 */
	public static void registerListener(Listener listener) {
		Bukkit.getPluginManager().registerEvents(listener, EggWars.getInstance());
	}
}
