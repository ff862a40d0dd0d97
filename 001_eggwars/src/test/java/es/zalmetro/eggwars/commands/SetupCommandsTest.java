/*
 * Drives the plugin's setup commands through a ServerHarness working in a temporary folder, then
 * checks the chat lines it prints and the YAML files it leaves under plugins/EggWars. One test
 * builds an arena from TestArena's script under each save system, restarts on the same folder and
 * joins the saved arena. The other runs the remaining setup commands against a built arena and a
 * clone of it. Each server session calls Licence.pass right after starting, and a later session
 * reads the files an earlier one wrote.
 */
package es.zalmetro.eggwars.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.Licence;
import es.zalmetro.eggwars.TestArena;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** /ews: an arena built, saved, reloaded after a restart and joined; the other setup commands and their checks. */
class SetupCommandsTest {

    /**
     * JUnit gives each test, and each parameterized run, its own folder, so no arena or config
     * carries over between tests.
     */
    @TempDir
    File run;

    /**
     * Joins output lines with newlines so a failed assertion prints the whole output readably.
     */
    static String text(List<String> lines) {
        return String.join("\n", lines);
    }

    /** Waits up to 10 s for a line containing the text printed after the first mark lines of the output. */
    static List<String> await(ServerHarness server, int mark, String text) {
        // Each try advances the server one tick, so the wait is counted in ticks: at most 500
        // tries.
        for (int i = 0; i < 500; i++) {
            List<String> out = server.output();
            // Only lines after the mark count, so a match printed earlier is ignored; Math.min
            // turns a mark past the end into an empty list instead of an exception.
            List<String> since = out.subList(Math.min(mark, out.size()), out.size());
            if (since.stream().anyMatch(l -> l.contains(text))) {
                return since;
            }
            server.ticks(1);
        }
        // On failure the message holds the full output, not only the part after the mark.
        throw new AssertionError("no '" + text + "' in\n" + text(server.output()));
    }

    /**
     * Resolves names against the plugin's data folder; data("") is the folder itself.
     */
    private File data(String name) {
        return new File(run, "plugins/EggWars/" + name);
    }

    /**
     * Writes a new config holding only this key, replacing any ewConfig.yml already there; the
     * folder is created first because no server has run yet.
     */
    private void config(String key, Object value) throws Exception {
        data("").mkdirs();
        YamlConfiguration config = new YamlConfiguration();
        config.set(key, value);
        config.save(data("ewConfig.yml"));
    }

    /**
     * Runs the whole restart scenario once for each save system value.
     */
    @ParameterizedTest(name = "saveSystem = {0}")
    @ValueSource(strings = {"WORLDS", "SCHEMATICS"})
    void builtArenaIsSavedAndJoinableAfterARestart(String saveSystem) throws Exception {
        config("saveSystem", saveSystem);
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            // The to-do list after each command, from the second team on, only shrinks down to "save".
            List<Integer> toDo = new ArrayList<>();
            for (String line : TestArena.build("duo", 1, 2)) {
                List<String> out = server.run(line);
                assertTrue(out.stream().noneMatch(l -> l.contains("Exception")), text(out));
                // A to-do item is a line to the admin beginning "- ", with or without the plugin
                // prefix, as in "[Admin] - save the arena".
                long items = out.stream().filter(l -> l.matches("\\[Admin\\] (\\[EggWars\\] )?- .*")).count();
                // Recording starts at the command adding the blue team; after that only outputs
                // with at least one item are recorded, so commands that print no list add no zero.
                if (line.contains("addTeam duo blue") || !toDo.isEmpty() && items > 0) {
                    toDo.add((int) items);
                }
            }
            // The list after the blue team has 17 items, no later list is longer than the one
            // before it, and the last has exactly one item.
            assertEquals(17, (int) toDo.get(0));
            for (int i = 1; i < toDo.size(); i++) {
                assertTrue(toDo.get(i) <= toDo.get(i - 1), toDo.toString());
            }
            assertEquals(1, (int) toDo.get(toDo.size() - 1));
            // Saving can end ticks after its command, so the search starts at the first output
            // line.
            await(server, 0, "Arena duo saved.");
        }
        // Checked after the server closes: the .yml is written under both systems, the .arena file
        // only under SCHEMATICS.
        assertTrue(data("arenas/duo.yml").isFile());
        assertEquals(saveSystem.equals("SCHEMATICS"), data("arenas/duo.arena").isFile());

        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            // Each player of a solo arena waits in the cell of the team given.
            List<String> out = server.run("join Alice", "Alice: /ew join duo", "show Alice");
            assertTrue(out.contains("[Alice] [EggWars] Alice joined (1/2)."), text(out));
            // The joined player's world is EggWars under SCHEMATICS and the arena's own name under
            // WORLDS; the position 10.50 100.00 0.50 is the same in both.
            String world = saveSystem.equals("SCHEMATICS") ? "EggWars" : "duo";
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  location: " + world + " 10.50 100.00 0.50")), text(out));
        }
    }

    @Test
    void setupCommandsAndTheirChecks() throws Exception {
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            // Saved without a main lobby: the players in the arena go to the main world.
            List<String> out = server.run(Arrays.stream(TestArena.build("duo", 1, 2)).filter(l -> !l.contains("setMainLobby"))
                    .filter(l -> !l.startsWith("quit")).toArray(String[]::new));
            // The build script without setMainLobby and without quit lines, so the admin stays
            // online for the commands that follow.
            assertTrue(out.contains("[Admin] [EggWars] Arena duo saved."), text(out));

            // Five commands that each fail one check: unknown arena, arena not in edit mode, a
            // time that is not a number, a player-only command sent from the console, and cloning
            // an unknown arena; the expected messages keep this order.
            out = server.run("Admin: /ews setLobby nope", "Admin: /ews setLobby duo", "Admin: /ews setTime duo abc",
                    "/ews removeTeam duo", "Admin: /ews cloneArena nope copy");
            assertEquals(List.of("[Admin] [EggWars] That arena does not exist.",
                    "[Admin] [EggWars] The arena must be in edit mode (/ews toggleEditMode).",
                    "[Admin] [EggWars] That is not a valid number.", "[console] [EggWars] Only a player can use this command.",
                    "[Admin] [EggWars] That arena does not exist."),
                    out.stream().filter(l -> l.contains("[EggWars]")).collect(Collectors.toList()));

            // The main lobby is taken from the admin's position, the lobby server name comes from
            // the console, and tab completion of "d" offers the arena.
            out = server.run("Admin: /ews setMainLobby", "/ews setBungeeLobby hub", "Admin: tab ews setVillagerMenu d");
            assertTrue(out.containsAll(List.of("[Admin] [EggWars] Main lobby set.", "[console] [EggWars] Lobby server set to hub.",
                    "[Admin] Completions: [duo]")), text(out));
            // Both values end up in data.dat; the lobby is a comma-separated string that starts
            // with the world name and the coordinates.
            YamlConfiguration dat = YamlConfiguration.loadConfiguration(data("data.dat"));
            assertEquals("hub", dat.getString("bungeeLobby"));
            assertTrue(dat.getString("lobby").startsWith("world,0.0,100.0,0.0"), dat.getString("lobby"));

            // Output size before cloning, so the awaits below ignore older lines; the clone
            // reports its result ticks later.
            int mark = server.output().size();
            server.run("Admin: /ews cloneArena duo copy");
            await(server, mark, "Arena copy created as a copy.");
            out = server.run("Admin: /ews tpArena copy", "show Admin", "Admin: /ews toggleEditMode copy");
            // The copy has a world of its own, named after it, and teleporting lands at 0, 100,
            // 20.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  location: copy 0.00 100.00 20.00")), text(out));
            // Searches from the same mark because the edit-mode message may arrive after the
            // teleport output.
            await(server, mark, "Arena copy is in edit mode.");

            // A team without spawn is listed without its teleport link; an empty hand sets no egg; the
            // in-game countdown needs at least 1 second, as a saved arena does.
            out = server.run("Admin: /ews addTeam copy green", "Admin: /ews teamList copy", "Admin: /ews removeTeam copy",
                    "Admin: /ews setEgg copy", "Admin: /ews setIngameCountdown copy 0", "Admin: /ews setTime copy 6000",
                    "Admin: /ews toggleOldMode copy", "/ews toggleRandomEvents copy", "Admin: tp 0 64 0 world",
                    "Admin: /ews setSpawnLobby copy", "Admin: give SANDSTONE", "Admin: /ews setEgg copy",
                    "Admin: /ews toggleEditMode copy");
            // Keeps the plugin's messages plus the teamList row for green, which has no prefix;
            // its trailing empty part is the missing teleport link.
            List<String> messages = out.stream().filter(l -> l.contains("[EggWars]") || l.contains(" - green")).collect(Collectors.toList());
            // removeTeam with no number removes the team just added, number 3; the empty-hand
            // setEgg prints nothing; setIngameCountdown 0 is refused as not a valid number;
            // toggling edit mode off saves the arena.
            assertEquals(List.of("[Admin] [EggWars] Team 3 added.", "[Admin] 3 - green - ", "[Admin] [EggWars] Team 3 removed.",
                    "[Admin] [EggWars] That is not a valid number.", "[Admin] [EggWars] Time of arena copy set.",
                    "[Admin] [EggWars] The arena now uses 1.8 combat.", "[console] [EggWars] The arena now uses random events.",
                    "[Admin] [EggWars] Spawn lobby of arena copy set.", "[Admin] [EggWars] Egg of arena copy set.",
                    "[Admin] [EggWars] Saving arena copy...", "[Admin] [EggWars] Arena copy saved."),
                    messages.stream().filter(l -> !l.contains("Still to do") && !l.contains("- save the arena")).collect(Collectors.toList()));
            // Id 1 for the copy, the new time, both toggles on, a spawn lobby whose first 18
            // characters are the teleport target, and two teams left once green is gone.
            YamlConfiguration copy = YamlConfiguration.loadConfiguration(data("arenas/copy.yml"));
            assertEquals(List.of(1, 6000, true, true, "world,0.0,64.0,0.0", 2),
                    List.of(copy.getInt("Id"), copy.getInt("Time"), copy.getBoolean("UsingOldMode"), copy.getBoolean("UsingRandomEvents"),
                            copy.getString("SpawnLobby").substring(0, 18), copy.getConfigurationSection("Team").getKeys(false).size()));
            // The egg is stored as a serialized item; only its material field is checked.
            assertTrue(copy.getString("Egg").contains("!!Material--24!!"), copy.getString("Egg"));

            // Deleting twice: the second attempt finds no arena; the copy's file and its folder
            // are both gone while the source arena's file is left as it was.
            out = server.run("/ews removeArena copy", "/ews removeArena copy");
            assertEquals(List.of("[console] [EggWars] Arena copy deleted.", "[console] [EggWars] That arena does not exist."),
                    out.stream().filter(l -> l.contains("[EggWars]")).collect(Collectors.toList()));
            assertFalse(data("arenas/copy.yml").exists());
            assertFalse(data("arenas/copy").exists());
            assertTrue(Files.readString(data("arenas/duo.yml").toPath()).contains("Name: duo"));
        }
    }
}
