package es.zalmetro.eggwars.player;

import es.zalmetro.eggwars.objects.EwKit;

import java.util.List;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Storage for player stats and settings. In the local store, open loads the data and close writes
 * it out.
 */
public interface PlayerDataGetter {

	/**
	 * useDatabase picks the database store, otherwise the local JSON files.
	 */
	static PlayerDataGetter createInstance(JavaPlugin plugin, boolean useDatabase) {
		if (useDatabase) {
			return new DatabasePlayerDataGetter(plugin);
		} else {
			return new LocalPlayerDataGetter();
		}
	}

	void open();

	void close();

	int getWins(Player player);

	void setWins(Player player, int value);

	int getPlayed(Player player);

	void setPlayed(Player player, int value);

	int getEggs(Player player);

	void setEggs(Player player, int value);

	int getKills(Player player);

	void setKills(Player player, int value);

	int getDeaths(Player player);

	void setDeaths(Player player, int value);

	int getPoints(Player player);

	void setPoints(Player player, int value);

	@Nullable
	EwKit getLastKit(Player player);

	/**
	 * In the local store, returns false when the kit is the same object already set.
	 */
	boolean setLastKit(Player player, @Nullable EwKit kit);

	String getCurrentLocale(Player player);

	void setCurrentLocale(Player player, String locale);

	List<String> getKits(Player player);

	void setKits(Player player, List<String> kits);

	void addKit(Player player, String kit);

	boolean useClassicShopGUI(Player player);

	void setClassicShopGUI(Player player, boolean flag);

}
