/*
 * Opens a JDBC connection from the plugin config and makes sure the player-statistics and
 * game-history tables exist. load runs setupDatabase, which calls openDatabase and then issues
 * both CREATE TABLE statements. getDatabase hands out the shared connection and reopens it first
 * if it has been closed. Any failure while opening the connection or creating the tables is logged
 * to the console and shuts the server down.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class EbeanManager implements Manager{

    private Connection database;

    @Override
    public void load() {
        setupDatabase();
    }

    private void setupDatabase(){
        try {
            openDatabase();
            Statement statement = database.createStatement();
            // IF NOT EXISTS lets this run on every load without error, and a table that already
            // exists keeps its current columns.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS eggwars2_players (player_name VARCHAR(255), player_uuid VARCHAR(255), solo_wins INT, solo_played INT, solo_kills INT, solo_deaths INT, solo_assists INT, solo_eggs INT, team_wins INT, team_played INT, team_kills INT, team_deaths INT, team_assists INT, team_eggs INT, solo_kits TEXT(100000), selected_solo_kit INT, team_kits TEXT(100000), selected_team_kit INT, coins INT, selected_cell INT, cells TEXT(100000), shots INT, sf_shots INT, arrows TEXT(100000), selected_arrow INT, skills TEXT(100000), global_chat INT, last_update TIMESTAMP)");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS eggwars2_games (id INT AUTO_INCREMENT, start_time BIGINT, finish_time BIGINT, arena VARCHAR(255), players TEXT(100000), winner TEXT(100000), kills TEXT(100000), shots TEXT(100000), sf_shots TEXT(100000), kit TEXT(100000), killed_by TEXT(100000), name TEXT(100000), last_update TIMESTAMP, PRIMARY KEY (id))");
            statement.close();
        }catch (Exception e){
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[EggWars] ERROR LOADING DATABASE. PLEASE CHECK IT");
            e.printStackTrace();
            Bukkit.shutdown();
        }
    }

    private void openDatabase() throws Exception {
        FileConfiguration config = ManagerUtils.getManager(FileManager.class).getConfig().getConfig();
        // A driver whose class name contains "mysql" in any case gets the URL and credentials as
        // given. Any other driver gets only the URL, with its placeholders expanded by
        // replaceDatabaseString, and no username or password.
        boolean mysql = config.getString("database.driver").toLowerCase().contains("mysql");
        String url = config.getString("database.url");
        String username = config.getString("database.username");
        String password = config.getString("database.password");
        String level = config.getString("database.isolation");
        // Loads the configured driver class so DriverManager can find it; a missing class throws,
        // and the callers turn that into a server shutdown.
        Class.forName(config.getString("database.driver"));

        database = mysql ? DriverManager.getConnection(url, username, password) : DriverManager.getConnection(replaceDatabaseString(url));
        // The level is named as in java.sql.Connection without its prefix, e.g. SERIALIZABLE; with
        // none set (an import from a config without it) the driver's default stays.
        if (level != null) database.setTransactionIsolation(Connection.class.getField("TRANSACTION_" + level).getInt(null));
    }

    /**
     * Expands {DIR} to the plugin data folder with forward slashes and a trailing slash. Expands
     * {NAME} to the plugin name with everything but letters, digits, underscore and hyphen
     * removed. Example: "jdbc:sqlite:{DIR}{NAME}.db" with folder "plugins\EggWars" and name
     * "EggWars" becomes "jdbc:sqlite:plugins/EggWars/EggWars.db".
     */
    public static String replaceDatabaseString(final String input) {
        String output = input.replaceAll("\\{DIR\\}", EggWars.getInstance().getDataFolder().getPath().replaceAll("\\\\", "/") + "/");
        output = output.replaceAll("\\{NAME\\}", EggWars.getInstance().getDescription().getName().replaceAll("[^\\w_-]", ""));
        return output;
    }

    public Connection getDatabase(){
        try {
            // Reopening replaces the shared field, so later callers get the new connection.
            if(database.isClosed()) openDatabase();
        }catch (Exception e){
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[EggWars] ERROR LOADING DATABASE. PLEASE CHECK IT");
            e.printStackTrace();
            Bukkit.shutdown();
        }
        return database;
    }
}
