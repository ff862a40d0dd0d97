package es.zalmetro.eggwars.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.loaders.KitLoader;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.utils.GsonHelper;

import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.bukkit.entity.Player;

/**
 * Keeps all player records in memory. Open reads them from one JSON file per player in the
 * "players" data folder, and close writes them back.
 */
public class LocalPlayerDataGetter implements PlayerDataGetter {
	/**
	 * El mapa con la información de los jugadores
	 */
	private Map<UUID, LocalPlayerData> playerList = new HashMap<>();

	@Override
	public void open() {
		EggWars.instance.getLogger().log(Level.INFO, "Loading player data...");
		try {
			File playersFolder = new File(EggWars.instance.getDataFolder(), "players");
			if (!playersFolder.exists()) {
				playersFolder.mkdirs();
			}
			// Each file name without ".json" must parse as a UUID. A file that fails to read or
			// parse is logged and skipped, and the rest still load.
			for (File file : playersFolder.listFiles()) {
				BufferedReader reader = Files.newBufferedReader(file.toPath());
				try {
					loadPlayer(GsonHelper.parse(reader),
							UUID.fromString(file.getName().replaceFirst(".json", "")));
				} catch (Exception ex) {
					EggWars.instance.getLogger().log(Level.SEVERE, "Error loading player data for file \""
							+ file.getName() + "\": " + ex);
				}
				reader.close();
			}
		} catch (Exception ex) {
			EggWars.instance.getLogger().log(Level.SEVERE, "Error loading players: ", ex);
		}
	}

	@Override
	public void close() {
		EggWars.instance.getLogger().log(Level.INFO, "Saving player data...");
		// Only records with the save mark are written, so players not changed since open keep
		// their file as it is.
		for (Map.Entry<UUID, LocalPlayerData> entry : this.playerList.entrySet()) {
			if (entry.getValue().markedForSaving()) {
				this.savePlayer(entry.getValue());
				entry.getValue().unmarkToSave();
			}
		}
	}

	/**
	 * Carga los datos del jugador
	 * 
	 * @param json
	 *            El objeto JSON que contiene los datos del jugador
	 * @throws Exception
	 */
	private void loadPlayer(JsonElement json, UUID uuid) throws Exception {
		// Missing keys fall back to defaults: 0 for counters, no last kit, no kits, classic shop
		// off and an empty language.
		JsonObject player = GsonHelper.convertToJsonObject(json, "player data");
		LocalPlayerData dataPlayer = new LocalPlayerData(uuid.toString());
		dataPlayer.setPoints(GsonHelper.getAsIntOrDefault(player, "points", 0));
		dataPlayer.setDeaths(GsonHelper.getAsIntOrDefault(player, "deaths", 0));
		dataPlayer.setEggs(GsonHelper.getAsIntOrDefault(player, "eggs", 0));
		dataPlayer.setKills(GsonHelper.getAsIntOrDefault(player, "kills", 0));
		dataPlayer.setWins(GsonHelper.getAsIntOrDefault(player, "wins", 0));
		dataPlayer.setPlayed(GsonHelper.getAsIntOrDefault(player, "times_played", 0));
		String lastKit = GsonHelper.getAsStringOrDefault(player, "last_selected_kit", "");
		// The last kit is matched by name against KitLoader.kits, so those kits must be loaded
		// before open. A name with no match leaves it null.
		for (EwKit kit : KitLoader.kits) {
			if (kit.getName().equals(lastKit)) {
				dataPlayer.setLastKit(kit);
			}
		}
		JsonArray kits = GsonHelper.getAsJsonArray(player, "kits", new JsonArray());
		for (int i = 0; i < kits.size(); i++) {
			// Duplicate kit names in the file collapse to one entry.
			dataPlayer.addKit(GsonHelper.convertToString(kits.get(i), "kit"));
		}
		dataPlayer.setClassicShopGUI(GsonHelper.getAsBooleanOrDefault(player, "classic_shop", false));
		dataPlayer.setCurrentLocale(GsonHelper.getAsStringOrDefault(player, "current_language", ""));
		// Must come after all the setters, since each of them marks the record for saving.
		dataPlayer.unmarkToSave();
		this.playerList.put(uuid, dataPlayer);
	}

	private void savePlayer(LocalPlayerData dataPlayer) {
		// Errors are logged and not thrown, so close goes on with the remaining players.
		try {
			File playersFolder = new File(EggWars.instance.getDataFolder(), "players");
			JsonObject playerJson = new JsonObject();
			playerJson.addProperty("points", dataPlayer.getPoints());
			playerJson.addProperty("deaths", dataPlayer.getDeaths());
			playerJson.addProperty("eggs", dataPlayer.getEggs());
			playerJson.addProperty("kills", dataPlayer.getKills());
			playerJson.addProperty("wins", dataPlayer.getWins());
			playerJson.addProperty("times_played", dataPlayer.getPlayed());
			// A null kit is written as an empty name, the same default loadPlayer uses when the
			// key is missing.
			playerJson.addProperty("last_selected_kit",
					(dataPlayer.getLastKit() == null) ? "" : dataPlayer.getLastKit().getName());
			JsonArray array = new JsonArray();
			for (String s : dataPlayer.getKits())
				array.add(s);
			playerJson.add("kits", array);
			playerJson.addProperty("classic_shop", dataPlayer.useClassicShopGUI());
			playerJson.addProperty("current_language", dataPlayer.getCurrentLocale());
			FileUtils.writeStringToFile(new File(playersFolder, dataPlayer.getPlayerUUID() + ".json"),
					playerJson.toString(), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			EggWars.instance.getLogger().log(Level.SEVERE, "Error saving data for player with uuid "
					+ dataPlayer.getPlayerUUID() + ": " + ex);
		}
	}

	/**
	 * Obtiene los datos del jugador, o los crea si no tiene
	 * 
	 * @param player
	 *            El jugador a comprobar
	 * @return Los datos del jugador
	 */
	private LocalPlayerData getOrCreatePlayerData(Player player) {
		// Any call for a player without a record, a read included, creates one. It starts marked,
		// so close writes a file for it.
		UUID uuid = player.getUniqueId();
		if (this.playerList.containsKey(uuid)) {
			return this.playerList.get(uuid);
		} else {
			LocalPlayerData dataPlayer = new LocalPlayerData(uuid.toString());
			this.playerList.put(uuid, dataPlayer);
			return dataPlayer;
		}
	}

	@Override
	public int getWins(Player player) {
		return getOrCreatePlayerData(player).getWins();
	}

	@Override
	public void setWins(Player player, int value) {
		getOrCreatePlayerData(player).setWins(value);
	}

	@Override
	public int getPlayed(Player player) {
		return getOrCreatePlayerData(player).getPlayed();
	}

	@Override
	public void setPlayed(Player player, int value) {
		getOrCreatePlayerData(player).setPlayed(value);
	}

	@Override
	public int getEggs(Player player) {
		return getOrCreatePlayerData(player).getEggs();
	}

	@Override
	public void setEggs(Player player, int value) {
		getOrCreatePlayerData(player).setEggs(value);
	}

	@Override
	public int getKills(Player player) {
		return getOrCreatePlayerData(player).getKills();
	}

	@Override
	public void setKills(Player player, int value) {
		getOrCreatePlayerData(player).setKills(value);
	}

	@Override
	public int getDeaths(Player player) {
		return getOrCreatePlayerData(player).getDeaths();
	}

	@Override
	public void setDeaths(Player player, int value) {
		getOrCreatePlayerData(player).setDeaths(value);
	}

	@Override
	public int getPoints(Player player) {
		return getOrCreatePlayerData(player).getPoints();
	}

	@Override
	public void setPoints(Player player, int value) {
		getOrCreatePlayerData(player).setPoints(value);
	}

	@Nullable
	@Override
	public EwKit getLastKit(Player player) {
		return getOrCreatePlayerData(player).getLastKit();
	}

	@Override
	public boolean setLastKit(Player player, @Nullable EwKit kit) {
		return getOrCreatePlayerData(player).setLastKit(kit);
	}

	@Override
	public String getCurrentLocale(Player player) {
		return getOrCreatePlayerData(player).getCurrentLocale();
	}

	@Override
	public void setCurrentLocale(Player player, String locale) {
		getOrCreatePlayerData(player).setCurrentLocale(locale);
	}

	@Override
	public List<String> getKits(Player player) {
		return getOrCreatePlayerData(player).getKits();
	}

	@Override
	public void setKits(Player player, List<String> kits) {
		getOrCreatePlayerData(player).setKits(kits);
	}

	@Override
	public void addKit(Player player, String kit) {
		getOrCreatePlayerData(player).addKit(kit);
	}

	@Override
	public boolean useClassicShopGUI(Player player) {
		return getOrCreatePlayerData(player).useClassicShopGUI();
	}

	@Override
	public void setClassicShopGUI(Player player, boolean flag) {
		getOrCreatePlayerData(player).setClassicShopGUI(flag);
	}

	@Override
	public String toString() {
		return "LocalPlayerDataGetter";
	}

}
