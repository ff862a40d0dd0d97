/*
 * Keeps one live Hook instance per plugin name for integrations whose plugin is enabled, and parks
 * the hook class of any plugin not yet enabled so it can be attached later. load() resets both
 * maps and registers the default set, filtered by the "hooks.*" flags of ewConfig.yml when that
 * file exists, or all of them when it does not. addHook either builds and loads a hook at once or
 * parks its class, and refreshHooks later promotes parked classes whose plugins have since been
 * enabled. load() must run before any other method, because both maps are null until then.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.hooks.AnimatedNamesHook;
import es.zalmetro.eggwars.hooks.DakataAntiCheatHook;
import es.zalmetro.eggwars.hooks.DeluxeChatHook;
import es.zalmetro.eggwars.hooks.FeatherBoardHook;
import es.zalmetro.eggwars.hooks.Hook;
import es.zalmetro.eggwars.hooks.MVdWPlaceholderAPIHook;
import es.zalmetro.eggwars.hooks.PlaceHolderAPIHook;
import es.zalmetro.eggwars.hooks.QuickBoardHook;
import es.zalmetro.eggwars.hooks.SkinsRestorerHook;
import es.zalmetro.eggwars.hooks.VaultHook;
import es.zalmetro.eggwars.resources.ConfigAccessor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class HookUtils {
	private static Map<String, Hook> hooks;
	private static Map<String, Class<? extends Hook>> clazzMap;
	
	public static void load() {
		hooks = new HashMap<>();
		clazzMap = new HashMap<>();
		loadDefaultHooks();
	}
	
	private static void loadDefaultHooks() {
		// A missing data folder or config file means every hook is tried; in an existing config a
		// missing key reads as false, so that hook is skipped.
		if(EggWars.getInstance().getDataFolder().exists() && new File(EggWars.getInstance().getDataFolder(), "ewConfig.yml").exists()) {
			ConfigAccessor config = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "ewConfig.yml"));
			if(config.getConfig().getBoolean("hooks.vault"))
				addHook("Vault", VaultHook.class);
			if(config.getConfig().getBoolean("hooks.deluxeChat"))
				addHook("DeluxeChat", DeluxeChatHook.class);
			if(config.getConfig().getBoolean("hooks.MVdWPlaceholderAPI"))
				addHook("MVdWPlaceholderAPI", MVdWPlaceholderAPIHook.class);
			if(config.getConfig().getBoolean("hooks.placeholderAPI"))
				addHook("PlaceholderAPI", PlaceHolderAPIHook.class);
			if(config.getConfig().getBoolean("hooks.featherBoard"))
				addHook("FeatherBoard", FeatherBoardHook.class);
			if(config.getConfig().getBoolean("hooks.animatedNames"))
				addHook("AnimatedNames", AnimatedNamesHook.class);
			if(config.getConfig().getBoolean("hooks.quickBoard"))
				addHook("QuickBoard", QuickBoardHook.class);
			if(config.getConfig().getBoolean("hooks.dakataAntiCheat"))
				addHook("DakataAntiCheat", DakataAntiCheatHook.class);
			if(config.getConfig().getBoolean("hooks.skinsRestorer"))
				addHook("SkinsRestorer", SkinsRestorerHook.class);
		} else {
			addHook("Vault", VaultHook.class);
			addHook("DeluxeChat", DeluxeChatHook.class);
			addHook("MVdWPlaceholderAPI", MVdWPlaceholderAPIHook.class);
			addHook("PlaceholderAPI", PlaceHolderAPIHook.class);
			addHook("FeatherBoard", FeatherBoardHook.class);
			addHook("AnimatedNames", AnimatedNamesHook.class);
			addHook("QuickBoard", QuickBoardHook.class);
			addHook("DakataAntiCheat", DakataAntiCheatHook.class);
			addHook("SkinsRestorer", SkinsRestorerHook.class);
		}
		
	}
	
	public static void addHook(String pluginName, Class<? extends Hook> hook) {
		if(Bukkit.getPluginManager().isPluginEnabled(pluginName)) {
			try {
				// Re-adding a name unloads the previous instance first, so two instances of the
				// same integration are not both left loaded.
				if(hooks.containsKey(pluginName)) hooks.get(pluginName).unload();
				// newInstance needs a public no-argument constructor. Any exception from
				// construction or load() is swallowed; if load() throws, the instance stays in
				// hooks, which is why isHookLoaded also asks the hook itself.
				hooks.put(pluginName, hook.newInstance());
				hooks.get(pluginName).load();
			} catch (Exception ignore) {}
		}else {
			// Only the class is kept here; no instance exists until refreshHooks finds the plugin
			// enabled.
			clazzMap.put(pluginName, hook);
		}
	}
	
	public static void refreshHooks() {
		// Loops over a copy because the body removes entries from clazzMap.
		for(Map.Entry<String, Class<? extends Hook>> hookC : new HashMap<>(clazzMap).entrySet()) {
			if(!Bukkit.getPluginManager().isPluginEnabled(hookC.getKey())) continue;
			// Removed before addHook, so an enabled plugin's class leaves the parked set and
			// addHook takes the instantiate-and-load branch.
			clazzMap.remove(hookC.getKey());
			addHook(hookC.getKey(), hookC.getValue());
		}
	}
	
	/**
	 * Clears both the live entry, unloading it first, and any parked class, so a later
	 * refreshHooks will not bring it back.
	 */
	public static void removeHook(String pluginName) {
		if(hasHook(pluginName)) {
			hooks.get(pluginName).unload();
			hooks.remove(pluginName);
		}
		if(clazzMap.containsKey(pluginName)) clazzMap.remove(pluginName);
	}
	
	public static Hook getHook(String pluginName) {
		return hooks.get(pluginName);
	}
	
	/**
	 * The cast to T is unchecked, so a type that does not match clazz shows up as a
	 * ClassCastException at the caller; clazz only fixes the return type.
	 */
	public static <T extends Hook> T getHook(String pluginName, Class<T> clazz) {
		if(hasHook(pluginName)) {
			try {
				return (T) hooks.get(pluginName);
			}catch(Exception e){
				return null;
			}
		}else {
			return null;
		}
	}
	
	public static boolean hasHook(String pluginName) {
		return hooks.containsKey(pluginName);
	}
	
	/**
	 * Separates "registered" from "loaded": a hook whose load() failed can still be present in
	 * hooks.
	 */
	public static boolean isHookLoaded(String pluginName) {
		return hasHook(pluginName) && hooks.get(pluginName).isLoaded();
	}

	/**
	 * Only live instances are told; parked classes have no instance and get nothing.
	 */
	public static void disable() {
		hooks.values().forEach(Hook::onEggWarsDisable);
	}

}
