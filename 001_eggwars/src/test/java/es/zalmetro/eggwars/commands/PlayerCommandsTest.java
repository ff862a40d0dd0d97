/*
 * Tests the player, admin, serialize, economy and importer commands by sending console lines and
 * comparing the printed lines. The first test builds a one-per-team arena needing two players. It
 * joins and leaves it, plays a match that Bob ends by quitting, and then looks the match up with
 * findmatch. The economy test reads the plugin's SQLite database directly with the SQLite JDBC
 * driver. count polls the player rows, so each change is made only after that player's row exists.
 * The stored rows are checked again after the server has stopped.
 */
package es.zalmetro.eggwars.commands;

import static es.zalmetro.eggwars.commands.SetupCommandsTest.await;
import static es.zalmetro.eggwars.commands.SetupCommandsTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.Licence;
import es.zalmetro.eggwars.TestArena;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /ew (join, leave, menus, findmatch), /ewa, /serializeitem, /ewe and /ewi. */
class PlayerCommandsTest {

    @TempDir
    File run;

    /**
     * Keeps only the lines carrying the plugin's "[EggWars]" prefix.
     */
    private static List<String> plugin(List<String> out) {
        return out.stream().filter(l -> l.contains("[EggWars]")).collect(Collectors.toList());
    }

    /**
     * The query text follows "SELECT count(*) FROM", so it is a table name, optionally with a
     * WHERE clause. Each call opens and closes its own connection.
     */
    private int count(String query) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(run, "plugins/EggWars/EggWars.db").getPath());
             ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM " + query)) {
            return rs.getInt(1);
        }
    }

    /** Waits for the player's row, then for the tick that applies it. */
    private void loaded(ServerHarness server, String name) throws Exception {
        // Polls every 50 ms for up to 10 s until the player's row exists.
        for (long end = System.currentTimeMillis() + 10000; count("eggwars2_players WHERE player_name = '" + name + "'") == 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        // Two ticks then let the server apply the loaded data.
        server.run("tick 2");
    }

    @Test
    void playersJoinLeaveOpenMenusAndFindAPlayedMatch() throws Exception {
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            // One player per team and a minimum of two, so Alice and Bob joining starts a game.
            server.run(TestArena.build("duo", 1, 2));
            List<String> out = server.run("join Alice", "join Bob", "Alice: /ew", "Alice: /ew join", "Alice: /ew join nope",
                    "Alice: /ew arenas", "show Alice", "Alice: click 0", "Alice: close", "Alice: /ew join duo", "Alice: /ew kits",
                    "Alice: click 2", "show Alice", "Alice: close", "Alice: /ew stats", "show Alice", "Alice: close");
            // The arena item shows "0/2" because the menu was opened before anyone joined.
            assertTrue(out.containsAll(List.of("[Alice]     join ", "[Alice]     stats ",
                    "[Alice] [EggWars] /ew join <arena> - joins an arena", "[Alice] [EggWars] That arena does not exist.",
                    "  open inventory \"Arenas\" (27 slots):", "    0: STAINED_CLAY:5 x1 \"duo\" {Waiting - 0/2 players}",
                    "[Alice] [EggWars] Alice joined (1/2).", "[Alice] [EggWars] You are already in an arena.",
                    "  open inventory \"Solo kit shop\" (54 slots):", "  open inventory \"Your statistics\" (27 slots):")), text(out));
            // The player help lists only what a player may use: findmatch needs its node.
            assertTrue(out.stream().noneMatch(l -> l.contains("findmatch")), text(out));

            // The second leave is refused because Alice has already left. The rejoin of both meets
            // the minimum of two.
            out = server.run("Alice: /ew leave", "show Alice", "Alice: /ew leave", "Alice: /ew join duo", "Bob: /ew join duo");
            // Leaving sends the player to the arena's spawn lobby (TestArena sets it at its lobby).
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  location: duo 0.00 100.00 20.00")), text(out));
            assertTrue(out.contains("[Alice] [EggWars] You are not in an arena."), text(out));
            // Waiting from this output index on keeps older lines from satisfying the waits.
            int mark = server.output().size();
            await(server, mark, "The game has started!");
            // Bob quitting mid-game leaves Alice as the winner.
            server.run("quit Bob");
            await(server, mark, "won the game!");
            // Polls up to 100 times, two ticks apart, for the match row to be written.
            for (int i = 0; i < 100 && count("eggwars2_games") == 0; i++) {
                server.ticks(2);
            }
            assertEquals(1, count("eggwars2_games"));

            // The console is allowed findmatch. Alice is refused until she is made op. An id of 2
            // finds nothing, and "x" is not a number.
            out = server.run("/ew findmatch 1", "/ew findmatch 2", "/ew findmatch x", "Alice: /ew findmatch 1", "op Alice",
                    "Alice: /ew findmatch 1");
            assertTrue(out.containsAll(List.of("[console] ---------- Match 1 ----------", "[console] Arena: duo  Winner: Alice", "[console] Alice", "[console] Bob",
                    "[console]  Kills: 0  Killed by: -", "[console] [EggWars] No match was found with that id.",
                    "[console] [EggWars] That is not a valid number.", "[Alice] [EggWars] You do not have permission to do that.")),
                    text(out));
            // Alice's header line is padded with spaces after her name, so it is matched by
            // pattern.
            assertTrue(out.stream().anyMatch(l -> l.matches("\\[Alice\\] +---------- Match 1 ----------")), text(out));
        }
    }

    @Test
    void adminEditorsReloadsAndSerializedItems() throws Exception {
        try (ServerHarness server = ServerHarness.start(run)) {
            // Admin gets the /ewa help while Alice is refused. The Stats editor is opened and
            // saved when closed. The console is refused the editor and gets the manager list for
            // an unknown name. Tab completion of "s" is checked against the reload targets.
            List<String> out = server.run("join Admin", "op Admin", "join Alice", "Admin: /ewa", "Alice: /ewa",
                    "Admin: /ewa editor Nope", "Admin: /ewa editor Stats", "show Admin", "Admin: close", "/ewa editor Stats",
                    "Admin: /ewa reload kit", "/ewa reload nope", "Admin: tab ewa reload s");
            assertTrue(out.containsAll(List.of("[Admin] editor - /ewa editor <Stats|Cells|Generator|Extras> - edits a menu layout, saved when closed",
                    "[Alice] [EggWars] You do not have permission to do that.",
                    "[Admin] [EggWars] That editor does not exist. Editors: [Cells, Extras, Generator, Stats]",
                    "  open inventory \"Editor\" (36 slots):", "    2: DIAMOND_BLOCK x1 \"{SOLOWINS}\"", "[Admin] [EggWars] Layout Stats saved.",
                    "[console] [EggWars] Only a player can use this command.", "[Admin] [EggWars] The KIT manager was reloaded.",
                    "[Admin] Completions: [SIGN, SOUND, SPECIAL_ITEM]")), text(out));
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[console] [EggWars] That manager does not exist. Managers: [PLAYER, ARENA,")));

            // The first try holds nothing and is refused, the second serializes the diamond sword,
            // and Alice lacks the permission.
            out = server.run("Admin: /serializeitem", "Admin: give DIAMOND_SWORD", "Admin: /serializeitem", "Alice: /serializeitem");
            String item = "-V3-Unbr--false!!Amount--1!!Material--276!!Data--0!!Flags--";
            assertEquals(List.of("[Admin] [EggWars] Hold an item in your hand first.", "[Admin] [EggWars] Added to serItems.yml: " + item,
                    "[Alice] [EggWars] You do not have permission to do that."), plugin(out));
            // Only that one entry is saved under Items in serItems.yml.
            assertEquals(List.of(item), YamlConfiguration.loadConfiguration(new File(run, "plugins/EggWars/serItems.yml")).getStringList("Items"));
        }
    }

    @Test
    void economyOnOnlineAndOfflinePlayersAndImporterHelp() throws Exception {
        try (ServerHarness server = ServerHarness.start(run)) {
            // Each join's load is done before the next step: a join and a quit in one tick would both
            // insert Bob's row, and Alice's stored data arriving late would undo the first changes.
            server.run("join Bob");
            // Bob's row must exist before he quits, so he becomes an offline player with a stored
            // row.
            loaded(server, "Bob");
            server.run("quit Bob", "join Alice");
            loaded(server, "Alice");
            // Removing 40 from 25 stops at 0. Bob is offline, and his team wins go from 4 to 6.
            String[][] steps = {
                {"/ewe add Alice coins 25", "Coins of Alice is now 25."},
                {"/ewe remove Alice coins 40", "Coins of Alice is now 0."},
                {"/ewe add Alice coins 30", "Coins of Alice is now 30."},
                {"/ewe set Alice soloKills 7", "Solo kills of Alice is now 7."},
                {"/ewe see Alice soloKills", "Alice has 7 Solo kills."},
                {"/ewe clear Alice soloKills", "Solo kills of Alice is now 0."},
                {"/ewe set Bob teamWins 4", "Team wins of Bob is now 4."},
                {"/ewe add Bob teamWins 2", "Team wins of Bob is now 6."},
                {"/ewe see Bob teamWins", "Bob has 6 Team wins."},
                {"/ewe see Nobody coins", "That player was not found."}};
            for (String[] step : steps) {
                int mark = server.output().size();
                // Each step's message is awaited, since it can be printed after the command
                // returns.
                server.run(step[0]);
                await(server, mark, "[console] [EggWars] " + step[1]);
            }
            // Wrong counts and words get the help; a bad amount its message.
            List<String> out = server.run("/ewe", "/ewe see Alice coins 5", "/ewe see Alice nothing", "/ewe add Alice coins x",
                    "Alice: /ewe", "/ewi");
            assertTrue(out.containsAll(List.of("[console] ---------- Economy ----------",
                    "[console] add - /ewe add <player> <stat> <amount> - add to a statistic",
                    "[console] [EggWars] /ewe see <player> <stat> - show a statistic", "[console] [EggWars] That is not a valid number.",
                    "[Alice] [EggWars] You do not have permission to do that.",
                    "[console] /ewi <plugin> - imports the data of another plugin.", "[console] Supported plugins: [EggWars]")), text(out));
            // Exactly the two bad see commands print the see help line.
            assertEquals(2, out.stream().filter(l -> l.equals("[console] [EggWars] /ewe see <player> <stat> - show a statistic")).count(),
                    text(out));
        }
        // Alice's copy in memory took the changes, so saving her at the stop keeps them.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(run, "plugins/EggWars/EggWars.db").getPath());
             ResultSet rs = c.createStatement().executeQuery("SELECT player_name, coins, team_wins FROM eggwars2_players ORDER BY player_name")) {
            // One "name coins teamWins;" entry per row, in name order.
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                rows.append(rs.getString(1)).append(' ').append(rs.getInt(2)).append(' ').append(rs.getInt(3)).append(';');
            }
            // Alice keeps 30 coins and Bob keeps 6 team wins once the server has stopped.
            assertEquals("Alice 30 0;Bob 0 6;", rows.toString());
        }
    }
}
