package es.zalmetro.eggwars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's start and stop on the stand-in server: data folder, settings merge, database. */
class CoreStartTest {

    @TempDir
    File run;

    private File data(String name) {
        return new File(run, "plugins/EggWars/" + name);
    }

    private List<String> tables() throws Exception {
        List<String> names = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + data("EggWars.db").getPath());
             ResultSet rs = c.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name")) {
            while (rs.next()) names.add(rs.getString(1));
        }
        return names;
    }

    private void startAndStopCleanly() throws Exception {
        ServerHarness server = ServerHarness.start(run);
        server.close();
        List<String> out = server.output();
        assertTrue(out.stream().noneMatch(l -> l.contains("ERROR") || l.contains("Exception")), String.join("\n", out));
        assertTrue(data("ewConfig.yml").isFile(), java.util.Arrays.toString(new File(run, "plugins").list()) + String.join("\n", out));
        assertEquals(List.of("eggwars2_games", "eggwars2_players"), tables());
    }

    @Test
    void startsInNewFolderAndMergesSettingsAcrossRestarts() throws Exception {
        startAndStopCleanly();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("ewConfig.yml"));
        config.set("bungee.gamesBeforeRestart", 7);
        config.set("notInTheBundle.key", 1);
        config.save(data("ewConfig.yml"));

        startAndStopCleanly();
        config = YamlConfiguration.loadConfiguration(data("ewConfig.yml"));
        assertEquals(7, config.getInt("bungee.gamesBeforeRestart"));
        assertFalse(config.contains("notInTheBundle"));
    }

    @Test
    void unknownDatabaseDriverStopsTheServer() throws Exception {
        data("").mkdirs();
        YamlConfiguration config = new YamlConfiguration();
        config.set("database.driver", "org.example.NoSuchDriver");
        config.save(data("ewConfig.yml"));
        List<String> out = new ArrayList<>();
        try {
            try (ServerHarness server = ServerHarness.start(run)) {
                server.getServer().awaitStop();
                out = server.output();
            }
        } catch (IllegalStateException refused) {
            out.add(refused.getMessage());
        }
        assertTrue(out.stream().anyMatch(l -> l.contains("ERROR LOADING DATABASE")), String.join("\n", out));
    }

    /** Run beside the plugin: coins the plugin holds in memory only, until the player is saved. */
    static void giveCoins(Player player) {
        ManagerUtils.getManager(PlayerManager.class).getPlayer(player).setCoins(42);
    }

    @Test
    void stopWithAPlayerOnlineSavesThem() throws Exception {
        ServerHarness server = ServerHarness.start(run);
        server.run("join Alice", "wait 1");
        server.call(CoreStartTest.class, "giveCoins", server.player("Alice"));
        server.close();
        List<String> out = server.output();
        assertTrue(out.stream().noneMatch(l -> l.contains("Exception")), String.join("\n", out));
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + data("EggWars.db").getPath());
             ResultSet rs = c.createStatement().executeQuery("SELECT coins FROM eggwars2_players WHERE player_name = 'Alice'")) {
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
        }
    }
}
