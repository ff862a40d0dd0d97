package es.zalmetro.eggwars.player;

import com.google.gson.JsonArray;

import es.zalmetro.eggwars.loaders.KitLoader;
import es.zalmetro.eggwars.managers.EbeanManager;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.utils.GsonHelper;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the player records in the table eggwars2_player_data of the plugin's JDBC connection
 * (EbeanManager), one row per player with the fields of the local store's JSON file. Every getter
 * reads the row and every setter that changes the record writes it at once, so open only creates
 * the table and close has nothing left to write.
 */
public class DatabasePlayerDataGetter implements PlayerDataGetter {

	private static final String COLUMNS = "points, deaths, eggs, kills, wins, times_played, last_selected_kit, kits, classic_shop, current_language";

	private final JavaPlugin plugin;

	public DatabasePlayerDataGetter(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	private Connection getConnection() {
		return ManagerUtils.getManager(EbeanManager.class).getDatabase();
	}

	@Override
	public void open() {
		plugin.getLogger().log(Level.INFO, "Loading player data...");
		try {
			Statement statement = getConnection().createStatement();
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS eggwars2_player_data (player_uuid VARCHAR(255) NOT NULL, points INT, deaths INT, eggs INT, kills INT, wins INT, times_played INT, last_selected_kit VARCHAR(255), kits TEXT(100000), classic_shop INT, current_language VARCHAR(255), PRIMARY KEY (player_uuid))");
			statement.close();
		} catch (Exception ex) {
			plugin.getLogger().log(Level.SEVERE, "Error creating the player data table: ", ex);
		}
	}

	@Override
	public void close() {
		// Every change was written when it was made, and the connection belongs to EbeanManager.
	}

	/**
	 * Lee el registro del jugador, o uno vacío si no tiene
	 * 
	 * @param player
	 *            El jugador a comprobar
	 * @return Los datos del jugador, sin marca de guardado
	 */
	private LocalPlayerData loadPlayer(Player player) {
		// A missing row, or a failed read, gives the defaults the local store uses for missing
		// keys.
		LocalPlayerData dataPlayer = new LocalPlayerData(player.getUniqueId().toString());
		try {
			PreparedStatement ps = getConnection().prepareStatement("SELECT " + COLUMNS + " FROM eggwars2_player_data WHERE player_uuid = ?");
			ps.setString(1, dataPlayer.getPlayerUUID());
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				dataPlayer.setPoints(rs.getInt("points"));
				dataPlayer.setDeaths(rs.getInt("deaths"));
				dataPlayer.setEggs(rs.getInt("eggs"));
				dataPlayer.setKills(rs.getInt("kills"));
				dataPlayer.setWins(rs.getInt("wins"));
				dataPlayer.setPlayed(rs.getInt("times_played"));
				// Matched by name against KitLoader.kits, as the local store does.
				String lastKit = rs.getString("last_selected_kit");
				for (EwKit kit : KitLoader.kits) {
					if (kit.getName().equals(lastKit)) {
						dataPlayer.setLastKit(kit);
					}
				}
				String kits = rs.getString("kits");
				if (kits != null) {
					JsonArray array = GsonHelper.parse(new StringReader(kits)).getAsJsonArray();
					for (int i = 0; i < array.size(); i++) {
						dataPlayer.addKit(GsonHelper.convertToString(array.get(i), "kit"));
					}
				}
				dataPlayer.setClassicShopGUI(rs.getBoolean("classic_shop"));
				String language = rs.getString("current_language");
				dataPlayer.setCurrentLocale(language == null ? "" : language);
			}
			rs.close();
			ps.close();
		} catch (Exception ex) {
			plugin.getLogger().log(Level.SEVERE, "Error loading data for player with uuid "
					+ dataPlayer.getPlayerUUID() + ": " + ex);
		}
		dataPlayer.unmarkToSave();
		return dataPlayer;
	}

	private void savePlayer(LocalPlayerData dataPlayer) {
		// The row is updated, or inserted when the player has none yet.
		try {
			Connection connection = getConnection();
			PreparedStatement update = connection.prepareStatement("UPDATE eggwars2_player_data SET points = ?, deaths = ?, eggs = ?, kills = ?, wins = ?, times_played = ?, last_selected_kit = ?, kits = ?, classic_shop = ?, current_language = ? WHERE player_uuid = ?");
			setValues(update, dataPlayer);
			update.setString(11, dataPlayer.getPlayerUUID());
			int rows = update.executeUpdate();
			update.close();
			if (rows == 0) {
				PreparedStatement insert = connection.prepareStatement("INSERT INTO eggwars2_player_data (" + COLUMNS + ", player_uuid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				setValues(insert, dataPlayer);
				insert.setString(11, dataPlayer.getPlayerUUID());
				insert.executeUpdate();
				insert.close();
			}
			dataPlayer.unmarkToSave();
		} catch (Exception ex) {
			plugin.getLogger().log(Level.SEVERE, "Error saving data for player with uuid "
					+ dataPlayer.getPlayerUUID() + ": " + ex);
		}
	}

	private void setValues(PreparedStatement ps, LocalPlayerData dataPlayer) throws Exception {
		ps.setInt(1, dataPlayer.getPoints());
		ps.setInt(2, dataPlayer.getDeaths());
		ps.setInt(3, dataPlayer.getEggs());
		ps.setInt(4, dataPlayer.getKills());
		ps.setInt(5, dataPlayer.getWins());
		ps.setInt(6, dataPlayer.getPlayed());
		ps.setString(7, (dataPlayer.getLastKit() == null) ? "" : dataPlayer.getLastKit().getName());
		JsonArray array = new JsonArray();
		for (String s : dataPlayer.getKits())
			array.add(s);
		ps.setString(8, array.toString());
		ps.setBoolean(9, dataPlayer.useClassicShopGUI());
		ps.setString(10, dataPlayer.getCurrentLocale());
	}

	/**
	 * Applies a change to the player's record and writes it if the change set the save mark.
	 */
	private void change(Player player, Consumer<LocalPlayerData> change) {
		LocalPlayerData dataPlayer = loadPlayer(player);
		change.accept(dataPlayer);
		if (dataPlayer.markedForSaving()) {
			savePlayer(dataPlayer);
		}
	}

	@Override
	public int getWins(Player player) {
		return loadPlayer(player).getWins();
	}

	@Override
	public void setWins(Player player, int value) {
		change(player, data -> data.setWins(value));
	}

	@Override
	public int getPlayed(Player player) {
		return loadPlayer(player).getPlayed();
	}

	@Override
	public void setPlayed(Player player, int value) {
		change(player, data -> data.setPlayed(value));
	}

	@Override
	public int getEggs(Player player) {
		return loadPlayer(player).getEggs();
	}

	@Override
	public void setEggs(Player player, int value) {
		change(player, data -> data.setEggs(value));
	}

	@Override
	public int getKills(Player player) {
		return loadPlayer(player).getKills();
	}

	@Override
	public void setKills(Player player, int value) {
		change(player, data -> data.setKills(value));
	}

	@Override
	public int getDeaths(Player player) {
		return loadPlayer(player).getDeaths();
	}

	@Override
	public void setDeaths(Player player, int value) {
		change(player, data -> data.setDeaths(value));
	}

	@Override
	public int getPoints(Player player) {
		return loadPlayer(player).getPoints();
	}

	@Override
	public void setPoints(Player player, int value) {
		change(player, data -> data.setPoints(value));
	}

	@Nullable
	@Override
	public EwKit getLastKit(Player player) {
		return loadPlayer(player).getLastKit();
	}

	@Override
	public boolean setLastKit(Player player, @Nullable EwKit kit) {
		// The stored kit is one of KitLoader.kits, so the same kit is the same object and returns
		// false, as in the local store.
		LocalPlayerData dataPlayer = loadPlayer(player);
		if (!dataPlayer.setLastKit(kit))
			return false;
		savePlayer(dataPlayer);
		return true;
	}

	@Override
	public String getCurrentLocale(Player player) {
		return loadPlayer(player).getCurrentLocale();
	}

	@Override
	public void setCurrentLocale(Player player, String locale) {
		change(player, data -> data.setCurrentLocale(locale));
	}

	@Override
	public List<String> getKits(Player player) {
		// A copy read from the row: use addKit or setKits to change the stored kits.
		return loadPlayer(player).getKits();
	}

	@Override
	public void setKits(Player player, List<String> kits) {
		change(player, data -> data.setKits(kits));
	}

	@Override
	public void addKit(Player player, String kit) {
		change(player, data -> data.addKit(kit));
	}

	@Override
	public boolean useClassicShopGUI(Player player) {
		return loadPlayer(player).useClassicShopGUI();
	}

	@Override
	public void setClassicShopGUI(Player player, boolean flag) {
		change(player, data -> data.setClassicShopGUI(flag));
	}

	@Override
	public String toString() {
		return "DatabasePlayerDataGetter";
	}

}
