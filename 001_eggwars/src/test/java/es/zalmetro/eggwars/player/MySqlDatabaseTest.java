/*
 * Runs the server twice against a MySQL database that holds both stats and player data, and reads
 * the tables directly over JDBC between and after the runs. The test drops the plugin's three
 * tables first so both runs start from empty ones. It then writes the database settings into
 * ewConfig.yml. The first run changes coins and wins through /ewe and player data through
 * PlayerStoreTest.write. The second run reads them back through /ewe see and PlayerStoreTest.read.
 */
package es.zalmetro.eggwars.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The MySQL branch of the database, on the local MariaDB that .ci/run prepares (database, user, password: eggwars). */
class MySqlDatabaseTest {

    private static final String URL = "jdbc:mysql://localhost:3306/eggwars";

    @TempDir
    File run;

    /**
     * Each call opens its own connection and returns every row as its getObject values in column
     * order, so results compare against List.of lists.
     */
    private static List<List<Object>> rows(String sql) throws Exception {
        List<List<Object>> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(URL, "eggwars", "eggwars"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getObject(i));
                rows.add(row);
            }
        }
        return rows;
    }

    private static void await(ServerHarness server, String... texts) {
        // Each text must appear within the wait of 20. On a failure, the message carries the whole
        // server output.
        for (String text : texts) assertTrue(server.waitFor(text, 20), text + " not in\n" + String.join("\n", server.output()));
    }

    @Test
    void statsAndStoreAreKeptInMariaDbAcrossARestart() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "eggwars", "eggwars")) {
            // Drops all three tables so rows from a previous run cannot satisfy the checks.
            c.createStatement().executeUpdate("DROP TABLE IF EXISTS eggwars2_players, eggwars2_games, eggwars2_player_data");
        }
        new File(run, "plugins/EggWars").mkdirs();
        YamlConfiguration config = new YamlConfiguration();
        config.set("database.driver", "com.mysql.jdbc.Driver");
        config.set("database.url", URL);
        config.set("database.username", "eggwars");
        config.set("database.password", "eggwars");
        config.set("database.useForPlayerData", true);
        config.save(new File(run, "plugins/EggWars/ewConfig.yml"));

        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("join Alice", "join Bob");
            // Both joins' rows are stored before the economy changes them.
            for (int i = 0; i < 200 && rows("SELECT * FROM eggwars2_players").size() < 2; i++) server.ticks(1);
            server.run("tick 2", "/ewe add Alice coins 25", "/ewe set Bob soloWins 4");
            await(server, "Coins of Alice is now 25.", "Solo wins of Bob is now 4.");
            // call runs PlayerStoreTest.write beside the plugin. true is setLastKit's result.
            assertEquals(true, server.call(PlayerStoreTest.class, "write", server.player("Alice")));
        }
        // Read after the server closed: Alice's coins 25 with no solo wins, and Bob's solo wins 4
        // with no coins.
        assertEquals(List.of(List.of("Alice", 25, 0), List.of("Bob", 0, 4)),
                rows("SELECT player_name, coins, solo_wins FROM eggwars2_players ORDER BY player_name"));
        // Only Alice's records were written, so the table has one row, holding wins 3 and locale
        // es_es from write.
        assertEquals(List.of(List.of(3, "es_es")), rows("SELECT wins, current_language FROM eggwars2_player_data"));

        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("/ewe see Alice coins", "/ewe see Bob soloWins");
            await(server, "Alice has 25 Coins.", "Bob has 4 Solo wins.");
            server.run("join Alice");
            // After the restart the records come back from the database with the same values
            // PlayerStoreTest expects from its files.
            assertEquals(Arrays.asList(3, List.of("Archer", "Leñador"), "Archer", "es_es"),
                    server.call(PlayerStoreTest.class, "read", server.player("Alice")));
            // A logged ERROR or Exception fails the test even when every value matched.
            assertTrue(server.output().stream().noneMatch(l -> l.contains("ERROR") || l.contains("Exception")), String.join("\n", server.output()));
        }
    }
}
