/*
 * Drives a console server harness through scripted player and admin lines, then checks its printed
 * output and, after the server has closed, the plugin's SQLite player table. Each test starts a
 * fresh server in its own temporary run folder. Plugin files are written under plugins/EggWars
 * before ServerHarness.start. Licence.pass runs before any arena script is fed in. arena extends
 * TestArena's setup script. text joins the returned output so each assertion can search it as one
 * string.
 */
package es.zalmetro.eggwars.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.Licence;
import es.zalmetro.eggwars.TestArena;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The listeners' jobs through the console: joining the server and an arena, the lobby items, quitting;
 * in a match the eggs, the generators and the team villager's shop; the arena rules (chat, hunger,
 * commands, worlds, mobs).
 */
class ListenerJobsTest {

    /**
     * Serialized one-item template: String.format fills %d with a numeric material id, giving
     * amount 1, data 0, not unbreakable and no flags.
     */
    private static final String ITEM = "-V3-Unbr--false!!Amount--1!!Material--%d!!Data--0!!Flags--";

    /**
     * JUnit gives each test a new empty folder, used as the server's run directory, so files and
     * the database never carry over between tests.
     */
    @TempDir
    File run;

    private void write(String name, String text) throws Exception {
        // Resolved under the run folder's plugins/EggWars. Files.writeString creates the file or
        // replaces an existing one.
        File file = new File(run, "plugins/EggWars/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /**
     * Data an admin would have made: an iron generator (level 2 costs 6 iron) and a gold one, a free team
     * kit and a dear one, one free arrow trail.
     */
    private void writeData() throws Exception {
        // Two generators keyed '0' (iron) and '1' (gold). Each level sets ticksPerItem, maxItems
        // and requiredItems, where an entry is an item, ';' and a count. Iron's level 2 therefore
        // needs six of the item iron itself makes. Gold has only level 1.
        write("generators.dat", "'0':\n  name: iron\n  item: " + String.format(ITEM, 265) + "\n  levels:\n"
                + "    '1': {ticksPerItem: 10, maxItems: 8, requiredItems: []}\n"
                + "    '2': {ticksPerItem: 5, maxItems: 16, requiredItems: ['" + String.format(ITEM, 265) + ";6']}\n"
                + "'1':\n  name: gold\n  item: " + String.format(ITEM, 266) + "\n  levels:\n"
                + "    '1': {ticksPerItem: 10, maxItems: 8, requiredItems: []}\n");
        // Kit '0', Archer, is free and puts one item in slot 0. Kit '1', Tank, costs 50 and has no
        // items, so a player with fewer than 50 coins cannot buy it.
        write("kits.yml", "'0':\n  slot: 0\n  name: Archer\n  team: true\n  price: 0\n  display: " + String.format(ITEM, 261)
                + "\n  items:\n  - 0;" + String.format(ITEM, 261) + "\n'1':\n  slot: 1\n  name: Tank\n  team: true\n  price: 50\n"
                + "  display: " + String.format(ITEM, 307) + "\n  items: []\n");
        // One arrow trail, explode, with price 0 and active. The item value is kept exactly as
        // written.
        write("arrows.yml", "'0':\n  price: 0\n  active: true\n  name: explode\n  item: QW1vdW50IjE7RU4iO01hdGVyaWFsIjI2MjtEYXRhIjA=\n");
    }

    /** TestArena's lines, with the main lobby away from the spawn and generator signs beside red's spawn. */
    private static String[] arena(String name, int minPlayers) {
        // Copied into an ArrayList because List.of is immutable and lines are inserted below. If
        // an anchor line is missing, indexOf gives -1 and the insert throws.
        List<String> lines = new ArrayList<>(List.of(TestArena.build(name, 2, minPlayers)));
        // Put just before setMainLobby so the admin stands at 5 70 5 when the main lobby is set.
        // The first test expects a joining player to land there.
        lines.add(lines.indexOf("Admin: /ews setMainLobby"), "Admin: tp 5 70 5");
        // Inserted ahead of the toggleEditMode line. Each [egggen] sign names a generator from
        // generators.dat and level 1. The iron sign at 10 100 -3 is the one used in the match
        // test.
        lines.addAll(lines.indexOf("Admin: /ews toggleEditMode " + name), List.of("Admin: give SIGN_POST 2",
                "Admin: place 10 100 -3", "Admin: sign 10 100 -3 [egggen]|iron|1|",
                "Admin: place 11 100 -3", "Admin: sign 11 100 -3 [egggen]|gold|1|"));
        return lines.toArray(new String[0]);
    }

    /**
     * Newline-joined so contains and (?s) regexes can match across output lines.
     */
    private static String text(List<String> out) {
        return String.join("\n", out);
    }

    /**
     * Opens the plugin's SQLite file directly, so it is called after the harness has closed.
     * column is pasted into the SQL and must be a real column name, while the player name is
     * bound.
     */
    private int stat(String player, String column) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(run, "plugins/EggWars/EggWars.db").getPath());
             PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM eggwars2_players WHERE player_name = ?")) {
            ps.setString(1, player);
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row gives -100, so it cannot be mistaken for a stored 0.
                return rs.next() ? rs.getInt(1) : -100;
            }
        }
    }

    /**
     * With minPlayers 3 and only two players, the arena stays in its lobby while Alice uses each
     * lobby item. Each is held by hotbar slot, used, then clicked by inventory slot. Bob only
     * picks kit 0, and his choice is read from the table after the server closes.
     */
    @Test
    void joinGetsLobbyItemsThatWorkAndQuitSaves() throws Exception {
        writeData();
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(arena("duo", 3));
            String out = text(server.run("join Alice", "join Bob", "show Alice", "perm Alice eggwars.kit.0", "perm Bob eggwars.kit.0",
                    "perm Alice eggwars.kit.1", "perm Alice eggwars.arrow.0", "perm Alice eggwars.vote.time.dawn",
                    "Alice: /ew join duo", "Bob: /ew join duo", "wait 1", "show Alice",
                    "Alice: hold 0", "Alice: use", "Alice: click 1",
                    "Alice: hold 1", "Alice: use", "Alice: click 1", "Alice: click 0",
                    "Alice: hold 2", "Alice: use", "Alice: click 10", "Alice: click 10",
                    "Alice: hold 4", "Alice: use", "Alice: click 15", "Alice: click 0", "Alice: close",
                    "Bob: hold 1", "Bob: use", "Bob: click 0"));
            // The first show comes before the arena join, so this is the main lobby set by the tp
            // line that arena adds.
            assertTrue(out.contains("location: world 5.00 70.00 5.00"), out);
            assertTrue(out.contains("0: WOOL x1 \"Choose a team (right click)\"") && out.contains("8: BED x1 \"Leave (right click)\""), out);
            assertTrue(out.contains("[Alice] [EggWars] You joined team blue."), out);
            assertTrue(out.contains("[Alice] [EggWars] You do not have enough coins.")
                    && out.contains("[Alice] [EggWars] Kit Archer selected."), out);
            assertTrue(out.contains("[Alice] [EggWars] You voted Dawn for Time."), out);
            assertTrue(out.contains("[Alice] [EggWars] You bought explode."), out);

            // The leave item takes a while, and a second use stays; Bob quits in the lobby.
            out = text(server.run("Alice: hold 8", "Alice: use", "Alice: use", "wait 3.5", "Alice: use", "wait 3.5", "quit Bob", "show Alice"));
            // The second use of the leave item cancels the first. The third use, after the wait,
            // takes Alice out, and Bob sees her leave.
            assertTrue(out.contains("[Alice] You stay in the arena."), out);
            assertTrue(out.contains("[Bob] [EggWars] Alice left (1/4)."), out);
            // Alice is out of the arena by now, so her view has no sidebar.
            assertFalse(out.contains("sidebar"), out);

            // An arrow trail chosen in an arena is drawn only there: a shot outside it is quiet.
            out = text(server.run("Alice: tp 0 64 0 world", "Alice: give BOW", "Alice: give ARROW 4", "Alice: hold 0", "Alice: shoot", "tick 6"));
            assertFalse(out.contains("Exception"), out);
        }
        // 0 is the key of kit Archer, which Bob clicked.
        assertEquals(0, stat("Bob", "selected_team_kit"));
    }

    /**
     * Alice clicks team 0 (red) alone, and Bob and Carol click team 1 (blue). Breaking blue's egg,
     * killing Bob and Carol's quit leave only red. The counters in the table are checked after
     * close.
     */
    @Test
    void matchEggsGeneratorsShopAndQuit() throws Exception {
        writeData();
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(arena("duo", 2));
            server.run("join Alice", "join Bob", "join Carol", "perm Alice eggwars.villager.0.&aSpecial",
                    "Alice: /ew join duo", "Bob: /ew join duo", "Carol: /ew join duo", "wait 1",
                    "Alice: hold 0", "Alice: use", "Alice: click 0", "Bob: hold 0", "Bob: use", "Bob: click 1",
                    "Carol: hold 0", "Carol: use", "Carol: click 1");
            // The start message must be seen within the wait of 10 before eggs and generators
            // react.
            assertTrue(server.waitFor("[Alice] [EggWars] The game has started!", 10));

            // Hitting her own egg leaves it in place. At the iron sign, slot 20 first fails for
            // lack of items. After the wait and a pickup, Alice has the six iron for level 2. A
            // third click finds no level 3.
            String out = text(server.run("Alice: hit 12 100 0", "block 12 100 0 duo",
                    "Alice: tp 10 100 -3", "Alice: use 10 100 -3", "Alice: click 20", "wait 4", "Alice: pickup",
                    "Alice: use 10 100 -3", "Alice: click 20", "Alice: click 20", "Alice: close", "entities duo"));
            assertTrue(out.contains("[Alice] [EggWars] You cannot break your own egg.") && out.contains("duo 12 100 0: DRAGON_EGG"), out);
            assertTrue(out.contains("[Alice] [EggWars] You do not have the items needed for this upgrade."), out);
            assertTrue(out.contains("[Alice] [EggWars] iron generator upgraded to level 2."), out);
            assertTrue(out.contains("[Alice] [EggWars] This generator is at its highest level."), out);
            // The entity number of the shop villager at x 10 in duo is kept for the interact lines
            // below.
            Matcher villager = Pattern.compile("#(\\d+) VILLAGER \"Shop\" at duo 10\\.0 ").matcher(out);
            assertTrue(villager.find(), out);

            // The chest costs 5 gold from the generator.
            out = text(server.run("Alice: interact " + villager.group(1), "Alice: click 6", "Alice: click 0", "Alice: close",
                    "Alice: hit -12 100 0", "block -12 100 0 duo", "Alice: give DIAMOND_SWORD", "show Alice"));
            // (?s) lets .* cross lines, and the chest may be in any slot whose number is one
            // digit.
            assertTrue(out.matches("(?s).*\\d: CHEST x1\n.*"), out);
            assertTrue(out.contains("[Bob] [EggWars] The egg of team blue was broken by Alice!") && out.contains("duo -12 100 0: AIR"), out);
            // The sword's slot number is captured for the hold line before the attack.
            Matcher sword = Pattern.compile("(\\d): DIAMOND_SWORD").matcher(out);
            assertTrue(sword.find(), out);

            // A chest bought with no room left (full chest stack, gold everywhere else) drops at Alice's feet.
            out = text(server.run("Alice: give CHEST 63", "Alice: give GOLD_INGOT 2304", "Alice: interact " + villager.group(1),
                    "Alice: click 6", "Alice: click 0", "Alice: close", "entities duo"));
            // Drops at 10.0 100.0 -3.0, where Alice was teleported beside the sign.
            assertTrue(out.contains("DROPPED_ITEM at duo 10.0 100.0 -3.0 CHEST x1"), out);

            // Bob's helmet drops once where he dies (a 1.12 inventory's contents hold the armour slots).
            server.sync(() -> { server.player("Bob").getInventory().setHelmet(new ItemStack(Material.IRON_HELMET)); return null; });
            // Three sword hits kill Bob, and with blue's egg gone he becomes a spectator. Carol's
            // quit then leaves red alone.
            out = text(server.run("Alice: hold " + sword.group(1), "Alice: attack Bob", "Alice: attack Bob", "Alice: attack Bob",
                    "show Bob", "entities duo", "quit Carol"));
            assertTrue(out.contains("[Bob subtitle] Your egg is gone, you are out.") && out.contains("mode: SPECTATOR"), out);
            // A split limit of -1 keeps trailing empty pieces, so pieces minus one is the exact
            // match count. One means the helmet dropped once, not twice.
            assertEquals(1, out.split("DROPPED_ITEM at duo [-.0-9 ]* IRON_HELMET", -1).length - 1, out);
            assertTrue(out.contains("[Alice] [EggWars] Carol has been eliminated.") && out.contains("[Alice] [EggWars] red won the game!"), out);
            // The wait lets the end of the match finish before close, since the stats are read
            // afterwards.
            server.run("wait 2");
        }
        // Carol left the match, yet her played count is 1. Alice broke one egg and made one kill.
        assertEquals(1, stat("Carol", "team_played"));
        assertEquals(1, stat("Alice", "team_eggs"));
        assertEquals(1, stat("Alice", "team_kills"));
    }

    @Test
    void arenaRulesKeepChatHungerCommandsWorldsAndMobs() throws Exception {
        // /spawn is blocked inside arenas, and hub is a leave command.
        write("ewConfig.yml", "arena:\n  commandBlackList:\n  - spawn\n  leaveCommands:\n  - hub\n");
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(TestArena.build("duo", 2, 2));
            server.run(TestArena.build("other", 2, 2));
            // Alice, Bob and Carol join duo, Eve joins other, and Finn joins no arena. Chat, food,
            // commands and mob spawns are tried before the match and again after it starts.
            String out = text(server.run("join Alice", "join Bob", "join Carol", "join Eve", "join Finn",
                    "Alice: /ew join duo", "Bob: /ew join duo", "Carol: /ew join duo", "Eve: /ew join other",
                    "Alice: say hello lobby", "Alice: food 15", "Alice: /spawn", "Finn: /spawn",
                    "spawn ZOMBIE 0 100 0 duo", "spawn ZOMBIE 0 64 0", "wait 1",
                    "Alice: hold 0", "Alice: use", "Alice: click 0", "Carol: hold 0", "Carol: use", "Carol: click 0",
                    "Bob: hold 0", "Bob: use", "Bob: click 1"));
            assertTrue(out.contains("[Bob] <Alice> hello lobby"), out);
            // Lobby chat stays in the arena: Eve in another arena and Finn outside one do not get
            // it.
            assertFalse(out.contains("[Eve] <Alice>") || out.contains("[Finn] <Alice>"), out);
            // Before the start a food change is undone back to 20. After the start the same change
            // stays at 15.
            assertTrue(out.contains("Alice's food level is 20"), out);
            assertTrue(out.contains("[Alice] [EggWars] You cannot use that command in an arena.")
                    && out.contains("[Finn] Unknown command."), out);
            // The zombie in duo is refused, while the one in world spawns.
            assertTrue(out.contains("The ZOMBIE did not spawn") && out.contains("Spawned #"), out);
            assertTrue(server.waitFor("[Alice] [EggWars] The game has started!", 10));

            out = text(server.run("Alice: say hello team", "Alice: food 15", "Carol: /hub", "Bob: tp 0 64 0 world"));
            // Carol chose team 0 like Alice, so she gets red's team chat and Bob, on blue, does
            // not.
            assertTrue(out.contains("[Carol] [red] <Alice> hello team"), out);
            assertFalse(out.contains("[Bob] [red] <Alice>"), out);
            assertTrue(out.contains("Alice's food level is 15"), out);
            assertTrue(out.contains("[Alice] [EggWars] Carol left the game."), out);
            // Bob teleporting to world removes him, and with Carol gone red is the only team left.
            assertTrue(out.contains("[Alice] [EggWars] Bob has been eliminated.") && out.contains("red won the game!"), out);
        }
    }

    /**
     * With the game part off and the lobby part on, no licence or arena is set up. Attacking a
     * villager and a food change must not make a listener throw ('Could not pass event'), and the
     * food change must stick.
     */
    @Test
    void lobbyServerIgnoresArenaRulesWithoutFailing() throws Exception {
        write("ewConfig.yml", "plugins:\n  game: false\n  lobby: true\n");
        try (ServerHarness server = ServerHarness.start(run)) {
            String out = text(server.run("join Alice", "spawn VILLAGER 2 64 2", "entities world"));
            Matcher villager = Pattern.compile("#(\\d+) VILLAGER").matcher(out);
            assertTrue(villager.find(), out);
            out = text(server.run("Alice: attack " + villager.group(1), "Alice: food 5"));
            assertFalse(out.contains("Could not pass event"), out);
            assertTrue(out.contains("Alice's food level is 5"), out);
        }
    }
}
