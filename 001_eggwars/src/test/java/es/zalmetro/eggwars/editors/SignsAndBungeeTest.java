/*
 * Checks the plugin's signs and its BungeeCord mode on a ServerHarness. Join and generator signs
 * are tested on a game server, stat signs and heads fed from the SQLite database on a lobby
 * server, and a bungee server whose one arena governs logins, the ping reply and where players are
 * sent afterwards. configure adds keys to ewConfig.yml before a start, and sql writes the database
 * between sessions. Each test works in its own temporary folder, and a later session reads what an
 * earlier one saved.
 */
package es.zalmetro.eggwars.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.Licence;
import es.zalmetro.eggwars.TestArena;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Join, generator and stat signs, and a bungee server running one arena. */
class SignsAndBungeeTest {

    @TempDir
    File run;

    private File data(String name) {
        return new File(run, "plugins/EggWars/" + name);
    }

    /**
     * Loads the existing file before setting, so several calls add up instead of replacing each
     * other; the folder is created because no server has run yet.
     */
    private void configure(String key, Object value) throws Exception {
        data("").mkdirs();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("ewConfig.yml"));
        config.set(key, value);
        config.save(data("ewConfig.yml"));
    }

    /**
     * One connection per statement, closed by try-with-resources, so no lock is left on the file
     * the server uses.
     */
    private void sql(String statement) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + data("EggWars.db").getPath())) {
            c.createStatement().executeUpdate(statement);
        }
    }

    private static String block(ServerHarness server, String where) {
        return String.join("\n", server.run("block " + where));
    }

    @Test
    void joinSignFollowsTheArenaAndGeneratorSignsNeedAKnownTypeAndLevel() throws Exception {
        // A game server that is no lobby: join and generator signs are its own.
        configure("plugins.lobby", false);
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(TestArena.build("duo", 2, 2));
            server.run("join Admin", "op Admin", "Admin: /ews generatorList", "Admin: click 0", "tick 5", "Admin: signinput Iron|||",
                    "tick 3", "Admin: close", "Admin: /ews toggleEditMode duo", "wait 1", "Admin: tp 5 100 5 duo");
            // Sign text naming an unknown type ("Gold") is refused.
            assertTrue(server.run("Admin: sign 5 100 5 [egggen]|Gold|0|").contains("[Admin] [EggWars] That generator type does not exist."));
            // Level 3 is refused for the Iron type made above.
            assertTrue(server.run("Admin: sign 5 100 6 [egggen]|Iron|3|").contains("[Admin] [EggWars] That level is not valid."));
            // A sign post is placed first, and its text turns it into a generator sign showing the
            // type.
            server.run("Admin: give SIGN_POST 4", "Admin: place 5 100 7", "Admin: sign 5 100 7 [egggen]|Iron|0|");
            assertTrue(block(server, "5 100 7 duo").contains("[[Generator]|Iron|"));
            server.run("Admin: /ews toggleEditMode duo", "wait 1", "Admin: tp 0 64 0 world", "Admin: place 3 64 3",
                    "Admin: sign 3 64 3 [eggwars]|duo||", "quit Admin");
            // Stored as type 0 and level 0, then the sign's location with two trailing zeros.
            assertEquals(List.of("0!!0!!duo,5.0,100.0,7.0,0.0,0.0"), YamlConfiguration.loadConfiguration(data("arenas/duo.yml")).getStringList("Generators"));
            // The join sign shows the arena waiting with a capacity of 4 players.
            assertTrue(block(server, "3 64 3 world").contains("[[EggWars]|duo|Waiting|0/4]"));
            // Using the sign joins the arena, raising the count to 1 of 4 and moving the player
            // into its world.
            server.run("join Bob", "Bob: use 3 64 3", "tick 5");
            assertTrue(block(server, "3 64 3 world").contains("|1/4]"));
            assertTrue(String.join("\n", server.run("show Bob")).contains("location: duo "));
            // Breaking the sign removes its block, which the next start checks.
            server.run("join Carol", "Carol: break 3 64 3");
        }
        // The next start drops the join sign whose block is gone from the file.
        ServerHarness.start(run).close();
        assertEquals(List.of(), YamlConfiguration.loadConfiguration(data("signs.yml")).getStringList("Signs"));
    }

    @Test
    void lobbyStatSignsAndHeadsFollowTheDatabase() throws Exception {
        // Lobby only, with player updates every second; the first start creates the database and
        // table so the inserts below find them.
        configure("plugins.game", false);
        configure("lobby.playerUpdateDelay", 1);
        ServerHarness.start(run).close();
        // The player with 9 wins ranks first and the one with 5 second.
        sql("INSERT INTO eggwars2_players(player_name, player_uuid, solo_wins) VALUES ('Alice', 'a', 5), ('Bob', 'b', 9)");
        try (ServerHarness server = ServerHarness.start(run)) {
            // The stat sign shows rank 1 and the head block shows rank 2.
            server.run("join Admin", "op Admin", "Admin: give SIGN_POST 4", "Admin: place 3 64 3", "Admin: sign 3 64 3 [eggStat]|soloWins|1|",
                    "Admin: place 4 64 3", "Admin: sign 4 64 3 [eggHead]|soloWins|2|", "tick 5");
            assertTrue(block(server, "3 64 3").contains("[#1|Bob|Solo wins|9]"), block(server, "3 64 3"));
            // Once the 5-win player is raised to 20, the ranks swap: that player is #1 and the
            // 9-win player's head moves to rank 2.
            server.run("/ewe set Alice soloWins 20", "wait 2");
            assertTrue(block(server, "3 64 3").contains("[#1|Alice|Solo wins|20]"), block(server, "3 64 3"));
            // The block state is read on the server thread through sync.
            assertEquals("Bob", server.sync(() -> ((Skull) Bukkit.getWorld("world").getBlockAt(4, 64, 3).getState()).getOwner()));
            // The signs' reads are closed, so they hold no lock that another writer of the file waits on.
            sql("INSERT INTO eggwars2_players(player_name, player_uuid, solo_wins) VALUES ('Carol', 'c', 1)");
        }
        // Both the stat sign and the head are saved under Stats.
        assertEquals(2, YamlConfiguration.loadConfiguration(data("signs.yml")).getStringList("Stats").size());
    }

    @Test
    void bungeeServerPutsPlayersInItsArenaShowsItInTheServerListAndSendsThemToTheLobby() throws Exception {
        try (ServerHarness server = ServerHarness.start(run)) {
            server.run(TestArena.build("duo", 1, 2));
            server.run("/ews setBungeeLobby hub");
        }
        // The arena is saved as bungee.yml while keeping the name duo inside the file.
        assertTrue(data("arenas/duo.yml").renameTo(data("arenas/bungee.yml")));
        configure("bungee.bungeeMode", true);
        configure("arena.canSpectatorsJoin", false);
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            // The ping reply gives the arena's state and its players against capacity.
            assertTrue(server.run("ping").contains("[console] Ping: \"Waiting\" 0/2"));
            server.run("join Alice");
            CraftPlayer alice = server.player("Alice");
            assertTrue(String.join("\n", server.run("show Alice")).contains("location: duo "));
            server.run("join Bob");
            assertTrue(server.waitFor("The game has started", 10));
            assertTrue(server.run("ping").contains("[console] Ping: \"In game\" 2/2"), String.join("\n", server.run("ping")));
            // Without spectator joins, a running game refuses a login with the arena's reason.
            assertTrue(server.run("join Carol").contains("Carol lost connection: That arena is already in game."));
            server.run("quit Bob", "wait 2");
            // When one player quits, the last player gets exactly one BungeeCord message.
            assertEquals(1, alice.pluginMessages.size());
            assertEquals("BungeeCord", alice.pluginMessages.get(0)[0]);
            // The payload is two UTF strings: the subchannel and the target server.
            DataInputStream message = new DataInputStream(new ByteArrayInputStream((byte[]) alice.pluginMessages.get(0)[1]));
            assertEquals(List.of("Connect", "hub"), List.of(message.readUTF(), message.readUTF()));
        }
        // Random arenas: a file that fails to load is left out, and the others run.
        Files.writeString(data("arenas/broken.yml").toPath(), "Name: broken\n");
        configure("bungee.randomArena", true);
        configure("bungee.simultaneousArenas", 2);
        try (ServerHarness server = ServerHarness.start(run)) {
            // With random arenas and two allowed at once, only the valid arena runs and answers
            // the ping.
            assertTrue(server.run("ping").contains("[console] Ping: \"Waiting\" 0/2"), String.join("\n", server.output()));
        }
    }
}
