/*
 * Holds one Manager per concrete class and builds managers in two phases. load() resets the
 * registry and runs the first phase, which opens the outgoing "BungeeCord" plugin channel and adds
 * the file, Ebean, inventory and sound managers. loadDefManagersAfterCache adds the rest, with the
 * arena, vote and arena-event managers only in game mode, and then sets loaded, after which both
 * phase methods return at once.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.ArenaEventManager;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.ArrowParticleManager;
import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.managers.EbeanManager;
import es.zalmetro.eggwars.managers.ExtrasManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.GeneratorManager;
import es.zalmetro.eggwars.managers.InventoryManager;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.managers.Manager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.managers.SpecialItemManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.managers.VoteManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class ManagerUtils {
	private static Map<Class<?>, Manager> managers;
	private static boolean loaded = false;
	
	public static void load() {
		managers = new HashMap<>();
		loadDefManagers();
	}
	
	private static void loadDefManagers() {
		if(loaded) return;
		Bukkit.getMessenger().registerOutgoingPluginChannel(EggWars.getInstance(), "BungeeCord");
		addManager(new FileManager());
		addManager(new EbeanManager());
		addManager(new InventoryManager());
        addManager(new SoundManager());
	}
	
	/**
	 * Meant to run after the first phase; each manager loads as soon as it is added, so the order
	 * here is the order of their load() calls.
	 */
	public static void loadDefManagersAfterCache() {
        if(loaded) return;
        addManager(new SpecialItemManager());
        addManager(new ExtrasManager());
        addManager(new CellTypeManager());
        addManager(new ArrowParticleManager());
		addManager(new KitManager());
		addManager(new VillagerManager());
		addManager(new GeneratorManager());
		if(EggWars.isGame()) {
            addManager(new ArenaEventManager());
            addManager(new VoteManager());
            addManager(new ArenaManager());
        }
		addManager(new SignManager());
		addManager(new PlayerManager());
        loaded = true;
	}
	
	/**
	 * Keyed by the runtime class, so adding a second manager of the same class replaces the first
	 * without unloading it. put comes before load(), so a manager can already be found by
	 * getManager while it loads.
	 */
	public static void addManager(Manager manager) {
		managers.put(manager.getClass(), manager);
		manager.load();
	}
	
	/**
	 * Lookup is by exact class, so asking by a superclass or interface returns null; the cast to T
	 * is unchecked.
	 */
	public static <T extends Manager> T getManager(Class<T> clazz){
		Manager manager = managers.get(clazz);
		if(manager == null) return null;
		return (T)manager;
	}

}
