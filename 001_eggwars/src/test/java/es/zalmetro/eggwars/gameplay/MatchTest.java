package es.zalmetro.eggwars.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.Licence;
import es.zalmetro.eggwars.TestArena;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;

import org.apache.commons.io.FileUtils;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.ConsoleOut;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A whole match: lobby, cells, play, end with rewards and records, the arena's reset; old mode, tab list. (Bungee's
 * send to the lobby server is in editors.SignsAndBungeeTest.)
 */
class MatchTest {

    @TempDir
    File run;

    private static String text(List<String> lines) {
        return String.join("\n", lines);
    }

    private void config(Object... keysAndValues) throws Exception {
        new File(run, "plugins/EggWars").mkdirs();
        YamlConfiguration config = new YamlConfiguration();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        config.save(new File(run, "plugins/EggWars/ewConfig.yml"));
    }

    /** TestArena's lines with the extra ones run just before the arena is saved; players leave to the main lobby. */
    private static String[] arena(String name, int playersPerTeam, String... beforeSave) {
        List<String> lines = new ArrayList<>();
        for (String line : TestArena.build(name, playersPerTeam, 2)) {
            if (line.contains("toggleEditMode")) lines.addAll(Arrays.asList(beforeSave));
            if (!line.contains("setSpawnLobby")) lines.add(line);
        }
        return lines.toArray(new String[0]);
    }

    /** Runs the line once a tick, up to 10 s, until what it prints contains the text. */
    private static List<String> until(ServerHarness server, String line, String text) {
        for (int i = 0; i < 200; i++) {
            List<String> out = server.run(line);
            if (out.stream().anyMatch(l -> l.contains(text))) return out;
            server.ticks(1);
        }
        throw new AssertionError("'" + line + "' never printed '" + text + "'\n" + text(server.output()));
    }

    /** Waits up to 10 s for the text in what is printed after the mark. */
    private static void await(ServerHarness server, int mark, String text) {
        for (int i = 0; i < 200 && server.output().stream().skip(mark).noneMatch(l -> l.contains(text)); i++) {
            server.ticks(1);
        }
        List<String> out = server.output();
        assertTrue(out.subList(mark, out.size()).stream().anyMatch(l -> l.contains(text)), "no '" + text + "' in\n" + text(out));
    }

    /** Holds the server thread for 2.5 s, as a long tick does; returns what was printed meanwhile. */
    private static List<String> stall(ServerHarness server) {
        return server.sync(() -> {
            int mark = ConsoleOut.size();
            Thread.sleep(2500);
            return ConsoleOut.linesSince(mark);
        });
    }

    private List<Object> row(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(run, "plugins/EggWars/EggWars.db").getPath());
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            List<Object> values = new ArrayList<>();
            if (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) values.add(rs.getObject(i));
            }
            return values;
        }
    }

    /** The player's tab list as its client builds it from the entry packets: UUID to shown name, in order. */
    private static Map<UUID, String> tabList(CraftPlayer player) {
        Map<UUID, String> tab = new LinkedHashMap<>();
        List<Packet> received;
        synchronized (player.getHandle().playerConnection.received) {
            received = new ArrayList<>(player.getHandle().playerConnection.received);
        }
        for (Packet packet : received) {
            if (!(packet instanceof PacketPlayOutPlayerInfo info)) continue;
            for (PacketPlayOutPlayerInfo.PlayerInfoData data : info.getEntries()) {
                if (info.getAction() == PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER) tab.remove(data.getProfile().getId());
                else tab.put(data.getProfile().getId(), data.getDisplayName() == null ? data.getProfile().getName() : data.getDisplayName().toPlainText());
            }
        }
        return tab;
    }

    @Test
    void teamMatchFromLobbyToWinnerRecordAndReset() throws Exception {
        config("arena.customTabulator", true);
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(arena("duo", 2));
            server.run("join Z", "join A1", "join A2", "join B1", "join B2", "A1: /ew join duo", "A2: /ew join duo", "B1: /ew join duo",
                    "B2: /ew join duo");
            // Lobby items and tab lists come 10 ticks after a join; then each picks a team (slot 0 red, 1 blue).
            server.ticks(12);
            List<String> out = server.run("A1: use", "A1: click 1", "A2: use", "A2: click 1", "B1: use", "B1: click 0", "B2: use", "B2: click 0");
            assertTrue(out.containsAll(List.of("[A1] [EggWars] You joined team blue.", "[B2] [EggWars] You joined team red.")), text(out));
            CraftPlayer a1 = server.player("A1");
            assertEquals(List.of("A1", "A2", "B1", "B2"), List.copyOf(server.sync(() -> tabList(a1)).values()).stream().sorted().toList());

            // The cells: a glass cage around each spawn, the eggs and villagers placed; the cages go when play begins.
            int mark = server.output().size();
            until(server, "block 10 99 0 duo", "GLASS");
            until(server, "block 10 99 0 duo", "AIR");
            await(server, mark, "[A1] [EggWars] The game has started! Protect your egg.");
            out = server.run("block 12 100 0 duo", "block -12 100 0 duo", "entities duo", "show A1");
            assertTrue(out.containsAll(List.of("duo 12 100 0: DRAGON_EGG", "duo -12 100 0: DRAGON_EGG", "    blue: ✔ (6)", "    red: ✔ (5)",
                    "    Kills: 0 (2)")), text(out));
            assertEquals(2, out.stream().filter(l -> l.contains("VILLAGER \"Shop\"")).count(), text(out));
            Map<UUID, String> tab = server.sync(() -> tabList(a1));
            assertEquals("§aA2", tab.get(server.player("A2").getUniqueId()));
            assertEquals("§cB1", tab.get(server.player("B1").getUniqueId()));
            assertEquals(4, tab.size(), tab.toString());

            // A kill while the egg stands: killer and assist paid, the victim back at the team's respawn.
            out = server.run("A1: give DIAMOND_SWORD", "A2: give DIAMOND_SWORD", "A1: tp 9 100 0", "A2: tp 9 100 0", "A2: attack B1",
                    "A1: attack B1", "A1: attack B1", "show B1", "A1: give STONE", "A1: hold 1", "A1: place 0 100 5");
            assertTrue(out.containsAll(List.of("[A1] [EggWars] +10 coins", "[A2] [EggWars] +5 coins", "[B2] [EggWars] B1 was killed by A1.",
                    "  location: duo 10.00 100.00 0.00 yaw 101 pitch 1")), text(out));
            // Red's egg broken, a red player quits, and the last red death (after the respawn's 2 s shield) ends it.
            out = server.run("A1: hold 0", "A1: hit 12 100 0", "show A1", "B2: /ew leave");
            assertTrue(out.containsAll(List.of("    red: ✖ (5)", "[A1] [EggWars] B2 has been eliminated.")), text(out));
            server.ticks(41);
            mark = server.output().size();
            out = server.run("A1: attack B1", "A1: attack B1", "A1: attack B1", "show B1");
            assertTrue(out.containsAll(List.of("[A1] [EggWars] +15 coins", "[A2] [EggWars] +8 coins", "[A1] [EggWars] Team red has been eliminated.",
                    "[A1] [EggWars] +50 coins", "[A1 title] Victory!", "[B1 title] Game over", "[B1] [EggWars] blue won the game!",
                    "    Winner: blue (4)")), text(out));
            assertTrue(out.stream().anyMatch(l -> l.contains("mode: SPECTATOR")), text(out));

            // After the finish delay: everyone back at the main lobby, the world copied afresh, the arena joinable.
            await(server, mark, "Preparing level \"duo\"");
            out = until(server, "A1: /ew join duo", "A1 joined (1/4).");
            assertTrue(out.stream().noneMatch(l -> l.contains("Exception")), text(out));
            assertTrue(server.run("show B1", "block 0 100 5 duo").containsAll(List.of("  location: world 0.00 64.00 0.00 yaw 0 pitch 0",
                    "duo 0 100 5: AIR")), text(server.output()));
            assertTrue(server.sync(() -> tabList(server.player("B1"))).containsValue("Z"));
        }
        // team_wins, team_played, team_kills, team_assists, team_eggs, coins
        String stats = "SELECT team_wins, team_played, team_kills, team_assists, team_eggs, coins FROM eggwars2_players WHERE player_name = ";
        assertEquals(List.of(1, 1, 2, 0, 1, 95), row(stats + "'A1'"));
        assertEquals(List.of(1, 1, 0, 2, 0, 63), row(stats + "'A2'"));
        List<Object> game = row("SELECT arena, winner, kills, name, killed_by FROM eggwars2_games");
        assertEquals(List.of("duo", "blue"), game.subList(0, 2));
        Map<String, String> kills = new HashMap<>(), causes = new HashMap<>();
        String[] counts = ((String) game.get(2)).split(";"), names = ((String) game.get(3)).split(";");
        String[] killedBy = ((String) game.get(4)).split(";");
        for (int i = 0; i < names.length; i++) {
            String name = names[i].split(":")[1];
            kills.put(name, counts[i].split(":")[1]);
            causes.put(name, killedBy[i].split(":")[1]);
        }
        assertEquals("2", kills.get("A1"), game.toString());
        // B2 quit the running game: the leave's cause is recorded, not cleared by the leave.
        assertEquals("player left", causes.get("B2"), game.toString());
    }

    @Test
    void soloStartStopsBelowTheMinimumAndTimeUpIsADraw() throws Exception {
        // Schematic mode: the arena sits in the shared world "EggWars".
        config("saveSystem", "SCHEMATICS");
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(arena("solo", 1, "Admin: /ews setIngameCountdown solo 3", "Admin: /ews setCellsCountdown solo 4"));
            server.run("join A1", "join B1", "A1: /ew join solo");
            // A solo player waits in a cage at their team's spawn, taken down when they leave.
            CraftPlayer a1 = server.player("A1");
            String cage = server.sync(() -> a1.getLocation().getBlockX() + " 99 0");
            assertTrue(server.run("block " + cage + " EggWars").contains("EggWars " + cage + ": GLASS"), text(server.output()));
            // Leaving while another player's tab list is still to come (10 ticks after their join).
            List<String> out = server.run("B1: /ew join solo", "A1: /ew leave", "block " + cage + " EggWars");
            assertTrue(out.contains("[B1] [EggWars] A1 left (1/2).") && out.stream().noneMatch(l -> l.contains("Exception")), text(out));
            assertTrue(out.contains("EggWars " + cage + ": AIR"), text(out));

            int mark = server.output().size();
            server.run("A1: /ew join solo", "B1: /ew leave");
            await(server, mark, "[A1] [EggWars] Not enough players: the countdown stopped.");
            until(server, "show A1", "    Starts in: XX:XX (4)");
            mark = server.output().size();
            server.run("B1: /ew join solo");
            // The lobby's and the cells' countdowns tick on the server thread: a long tick holds them.
            assertEquals(List.of(), stall(server));
            await(server, mark, "[A1 title] 3");
            assertEquals(List.of(), stall(server));
            await(server, mark, "[A1] [EggWars] The game has started! Protect your egg.");
            // A death drops what the player carried where they fell.
            out = server.run("B1: give STONE 5", "A1: give DIAMOND_SWORD", "A1: tp 9 100 0", "B1: tp 9 100 0", "A1: attack B1",
                    "A1: attack B1", "A1: attack B1", "show B1", "entities EggWars");
            assertTrue(out.contains("[B1] [EggWars] B1 was killed by A1.") && out.stream().noneMatch(l -> l.contains(": STONE x5")), text(out));
            assertTrue(out.stream().anyMatch(l -> l.matches(".*DROPPED_ITEM at EggWars 9\\.0 [.0-9]+ 0\\.0 STONE x5")), text(out));
            await(server, mark, "[A1] [EggWars] The game ended in a draw.");
            out = server.run("show A1");
            assertTrue(out.contains("    Winner: - (4)") && server.output().contains("[B1 title] Draw"), text(out));
            until(server, "A1: /ew join solo", "A1 joined (1/2).");
        }
        assertEquals(List.of("solo", "draw"), row("SELECT arena, winner FROM eggwars2_games"));
        assertEquals(List.of(1, 0, 0), row("SELECT solo_played, solo_wins, coins FROM eggwars2_players WHERE player_name = 'B1'"));
    }

    @Test
    void restartedArenaComesFromItsTemplateAndGivesOldCombat() throws Exception {
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(arena("duo", 2, "Admin: give STONE", "Admin: place 0 99 5", "Admin: /ews toggleOldMode duo"));
        }
        // The live world is rebuilt at the start from arenas/duo, in the server's world container.
        FileUtils.deleteDirectory(new File(run, "duo"));
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            assertTrue(server.run("block 0 99 5 duo").contains("duo 0 99 5: STONE"), text(server.output()));
            server.run("join A1");
            CraftPlayer a1 = server.player("A1");
            server.run("A1: /ew join duo");
            assertEquals(1024.0, server.sync(() -> a1.getAttribute(Attribute.GENERIC_ATTACK_SPEED).getBaseValue()));
            server.run("A1: /ew leave");
            assertEquals(4.0, server.sync(() -> a1.getAttribute(Attribute.GENERIC_ATTACK_SPEED).getBaseValue()));
        }
    }
}
