package es.zalmetro.eggwars.choices;

import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.Licence;
import es.zalmetro.eggwars.TestArena;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;

/**
 * Test support for the choices tests: a server behind the licence check with the two-team arena
 * "duo" (two players start it), and Alice and Bob in its lobby.
 */
final class Match {

    /** A serialized item of the plugin's files. */
    static String item(int id, int amount) {
        return "'-V3-Unbr--false!!Amount--" + amount + "!!Material--" + id + "!!Data--0!!Flags--'";
    }

    /** Writes a file of the plugin's data folder before the server starts. */
    static void file(File run, String name, String text) throws IOException {
        File file = new File(run, "plugins/EggWars/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /** Starts the server and builds the arena; Alice, with the coins and permissions, and Bob join it. */
    static ServerHarness lobby(File run, int coins, String... alicePermissions) {
        return lobby(run, List.of(), coins, alicePermissions);
    }

    /** The same, with setup lines that Admin runs while the new arena is still in edit mode. */
    static ServerHarness lobby(File run, List<String> setup, int coins, String... alicePermissions) {
        ServerHarness server = ServerHarness.start(run);
        Licence.pass(server);
        List<String> build = new ArrayList<>(List.of(TestArena.build("duo", 2, 2)));
        build.addAll(build.indexOf("Admin: /ews toggleEditMode duo"), setup);
        server.run(build.toArray(new String[0]));
        return join(server, coins, alicePermissions);
    }

    private static ServerHarness join(ServerHarness server, int coins, String... alicePermissions) {
        // Coins are given while Alice is offline, once her row exists.
        server.run("join Alice", "wait 1", "quit Alice", "wait 1");
        server.run("/ewe add Alice coins " + coins, "wait 1", "join Alice", "join Bob");
        for (String permission : alicePermissions) server.run("perm Alice eggwars." + permission);
        server.run("wait 1", "Alice: /ew join duo", "Bob: /ew join duo", "tick 12");
        return server;
    }

    static void awaitStart(ServerHarness server) {
        assertTrue(server.waitFor("The game has started", 15), String.join("\n", server.output()));
    }
}
