/*
 * Registry of cache instances keyed by their exact class. load must run first: it creates the map,
 * registers the six default caches, and only then starts the managers that rely on them.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.cache.Cache;
import es.zalmetro.eggwars.cache.IntegerCache;
import es.zalmetro.eggwars.cache.ItemCache;
import es.zalmetro.eggwars.cache.LocationCache;
import es.zalmetro.eggwars.cache.MaterialCache;
import es.zalmetro.eggwars.cache.StringCache;

import java.util.HashMap;
import java.util.Map;

public class CacheUtils {

	/**
	 * Stays null until load runs, so addCache or getCache called before then throws
	 * NullPointerException.
	 */
	private static Map<Class<?>, Cache> caches;

	public static void load() {

		caches = new HashMap<>();

		loadDefCaches();
		ManagerUtils.loadDefManagersAfterCache();
	}

	private static void loadDefCaches() {
		addCache(new LocationCache());
		addCache(new BooleanCache());
		addCache(new StringCache());
		addCache(new IntegerCache());
		addCache(new ItemCache());
		addCache(new MaterialCache());
	}

	/**
	 * A second cache of the same class replaces the first.
	 */
	public static void addCache(Cache cache) {
		caches.put(cache.getClass(), cache);
	}

	/**
	 * Lookup is by exact class, so asking for a superclass finds nothing. Returns null when no
	 * cache is registered under that class.
	 */
	public static <T extends Cache> T getCache(Class<T> type) {
		Cache cache = caches.get(type);
		if (cache == null) {
			return null;
		}
		return (T) cache;
	}
}
