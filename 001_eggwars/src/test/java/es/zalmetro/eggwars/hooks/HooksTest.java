package es.zalmetro.eggwars.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.properties.Property;
import com.sun.net.httpserver.HttpServer;

import es.zalmetro.eggwars.Licence;
import es.zalmetro.eggwars.TestArena;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The hooks to the other plugins (HookUtils, PluginListener and the hooks), with those plugins' stand-ins. */
class HooksTest {

    @TempDir
    File run;

    /**
     * Every placeholder key the tests check, plus one unknown key, which must come back unresolved
     * as written.
     */
    private static final String ALL_KEYS = "wins=%eggwars_wins% kills=%eggwars_kills% deaths=%eggwars_deaths% played=%eggwars_played% "
            + "assists=%eggwars_assists% solo_wins=%eggwars_solo_wins% solo_eggs=%eggwars_solo_eggs% team_wins=%eggwars_team_wins% "
            + "coins=%eggwars_coins% shots=%eggwars_shots% sf=%eggwars_successful_shots% cell=%eggwars_cell% arrow=%eggwars_arrow% "
            + "team=%eggwars_team% arena=%eggwars_arena% unknown=%eggwars_nope%";

    /**
     * The data folder of the named plugin inside this run.
     */
    private File data(String name) {
        return new File(run, "plugins/" + name);
    }

    /** Writes the bundled ewConfig.yml with one line changed, before the first start. */
    private void config(String line, String replacement) throws Exception {
        // The assertion fails the test if the bundled file lacks the line, so a replace that
        // matched nothing cannot pass silently; String.replace changes every occurrence.
        try (InputStream bundled = getClass().getResourceAsStream("/ewConfig.yml")) {
            String text = new String(bundled.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains(line));
            data("EggWars").mkdirs();
            Files.writeString(data("EggWars/ewConfig.yml").toPath(), text.replace(line, replacement));
        }
    }

    /** What the lines printed, without the echo of the lines themselves. */
    private static List<String> said(ServerHarness server, String... lines) {
        // Copied into an ArrayList owned here before removeIf; lines starting with "> " are the
        // harness's echo of the command.
        List<String> printed = new ArrayList<>(server.run(lines));
        printed.removeIf(line -> line.startsWith("> "));
        return printed;
    }

    private static String joined(List<String> lines) {
        return String.join("\n", lines);
    }

    private static String last(List<String> lines, String start) {
        // Keeps the last matching line, so a later printout overrides an earlier one; null if none
        // matched, which makes the caller's assertEquals fail.
        String found = null;
        for (String line : lines)
            if (line.startsWith(start))
                found = line;
        return found;
    }

    /**
     * Solo wins 3 and team wins 5, so outside an arena the wins placeholder sums to 8; inside a
     * team arena it is 5.
     */
    static void setStats(Player player) {
        EwPlayer ewPlayer = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
        ewPlayer.getLastDataPlayer().setSoloWins(3);
        ewPlayer.getLastDataPlayer().setTeamWins(5);
        ewPlayer.getLastDataPlayer().setSoloEggs(2);
    }

    static void setCanHack(Player player, boolean canHack) {
        ManagerUtils.getManager(PlayerManager.class).getPlayer(player).setCanHack(canHack);
    }

    /**
     * Null when no skin was set; otherwise name:value:signature for comparison as one string.
     */
    static String skin(Player player) {
        Object skin = ManagerUtils.getManager(PlayerManager.class).getPlayer(player).getPremiumSkin();
        return skin == null ? null : ((Property) skin).getName() + ":" + ((Property) skin).getValue() + ":" + ((Property) skin).getSignature();
    }

    /**
     * Alice has 150 coins, buys an arrow trail for 100 in the arena lobby, then kills Bob for 10: 60 left. With Vault
     * the coins are its balance; without it, or with hooks.vault false, they are EggWars' own and Vault's stay put.
     */
    @ParameterizedTest(name = "Vault {0}")
    @ValueSource(strings = {"present", "absent", "switchedOff"})
    void coinsGoThroughVaultWhenItIsHooked(String vault) throws Exception {
        // Turns the hooks' vault key off by rewriting its indented line in the bundled config.
        if (vault.equals("switchedOff"))
            config("  vault: true", "  vault: false");
        String alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)).toString();
        // Present and switchedOff both seed 150 in Vault; absent writes no Vault folder, which the
        // end checks still does not exist.
        if (!vault.equals("absent")) {
            data("Vault").mkdirs();
            Files.writeString(data("Vault/balances.properties").toPath(), alice + "=150.0\n");
        }
        try (ServerHarness server = vault.equals("absent") ? ServerHarness.start(run) : ServerHarness.start(run, "Vault")) {
            Licence.pass(server);
            server.run(TestArena.build("duo", 1, 2));
            // Also sets EggWars' own coins to 150, so all three cases start from 150 whichever
            // store is used.
            server.run("join Alice", "join Bob", "wait 1", "/ewe set Alice coins 150");
            assertTrue(server.waitFor("Coins of Alice is now 150.", 5), joined(server.output()));
            // The permission for the trail is granted between the clicks, after the menu opens and
            // before slot 0 is bought.
            server.run("Alice: /ew join duo", "wait 1", "Alice: hold 4", "Alice: use", "Alice: click 15", "perm Alice eggwars.arrow.0",
                    "Alice: click 0");
            assertTrue(server.waitFor("[Alice] [EggWars] You bought explode.", 2), joined(server.output()));
            server.run("Bob: /ew join duo");
            assertTrue(server.waitFor("The game has started!", 15), joined(server.output()));
            server.run("Alice: give DIAMOND_SWORD", "Alice: hold 0", "Alice: tp -9 100 0", "wait 1");
            // Each hit is followed by 11 ticks so the next one lands after the victim's hurt
            // cooldown; three hits kill Bob.
            for (int hit = 0; hit < 3; hit++)
                server.run("Alice: attack Bob", "tick 11");
            assertTrue(server.waitFor("Bob was killed by Alice", 2), joined(server.output()));
            // 150 - 100 for the trail + 10 for the kill = 60, shown on the arena's display
            // whichever store holds the coins.
            assertEquals("    Coins: 60 (1)", last(server.run("show Alice"), "    Coins:"));
            server.run("/ewe see Alice coins");
            assertTrue(server.waitFor("Alice has 60 Coins.", 5), joined(server.output()));
            // The leave saves Alice on a thread of its own; it ends before the server stops.
            server.run("Alice: /ew leave", "wait 1");
        }
        // Present: Vault's balance moved to 60. SwitchedOff: Vault untouched at 150 while EggWars'
        // own coins are 60. Absent: no file at all.
        if (vault.equals("absent"))
            assertFalse(data("Vault/balances.properties").exists());
        else
            assertTrue(Files.readString(data("Vault/balances.properties").toPath()).contains(alice + "=" + (vault.equals("present") ? "60.0" : "150.0")));
    }

    /** Both placeholder plugins answer every key, summing solo and team outside an arena and the arena's mode inside. */
    @Test
    void placeholdersResolveInsideAndOutsideAnArena() throws Exception {
        try (ServerHarness server = ServerHarness.start(run, "PlaceholderAPI", "MVdWPlaceholderAPI")) {
            Licence.pass(server);
            server.run(TestArena.build("duo", 2, 3));
            // The stored row is applied a tick after the join's database read; the stats are set after it.
            server.run("join Alice", "wait 1");
            server.call(HooksTest.class, "setStats", server.player("Alice"));
            // Outside an arena cell, arrow, team and arena resolve empty, the counters 0, and the
            // unknown key is left as typed.
            assertEquals(List.of("[console] wins=8 kills=0 deaths=0 played=0 assists=0 solo_wins=3 solo_eggs=2 team_wins=5 coins=0 shots=0 "
                    + "sf=0 cell= arrow= team= arena= unknown=%eggwars_nope%", "[console] wins=8 arena="),
                    said(server, "/papi parse Alice " + ALL_KEYS, "/mvdwparse Alice wins={eggwars_wins} arena={eggwars_arena}"));
            // In a team arena's lobby the player has no team yet, but is in the arena.
            server.run("Alice: /ew join duo");
            // Duo is a team arena, so wins counts team wins only (5), while solo_wins still reads
            // 3.
            assertEquals(List.of("[console] wins=5 solo_wins=3 team= arena=duo", "[console] wins=5 arena=duo"),
                    said(server, "/papi parse Alice wins=%eggwars_wins% solo_wins=%eggwars_solo_wins% team=%eggwars_team% arena=%eggwars_arena%",
                            "/mvdwparse Alice wins={eggwars_wins} arena={eggwars_arena}"));
        }
    }

    /** FeatherBoard, QuickBoard and AnimatedNames are off for a player in an arena and on again after. */
    @Test
    void boardsAndNameTagsAreOffInAnArena() throws Exception {
        try (ServerHarness server = ServerHarness.start(run, "FeatherBoard", "QuickBoard", "AnimatedNames")) {
            Licence.pass(server);
            server.run(TestArena.build("duo", 1, 2));
            server.run("join Alice");
            List<String> join = said(server, "Alice: /ew join duo");
            assertTrue(join.containsAll(List.of("[FeatherBoard] Alice's board hidden", "[QuickBoard] Alice's board removed",
                    "[AnimatedNames] Alice's name tag off")), joined(join));
            List<String> leave = said(server, "Alice: /ew leave");
            assertTrue(leave.containsAll(List.of("[FeatherBoard] Alice's board shown", "[QuickBoard] Alice's board created",
                    "[AnimatedNames] Alice's name tag on")), joined(leave));
        }
    }

    /** A plugin enabled after EggWars gets its hook then, and loses it when disabled. */
    @Test
    void hooksFollowPluginsEnabledAndDisabledAtRunTime() throws Exception {
        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(TestArena.build("duo", 1, 2));
            // Another name than the other tests': the stand-in's boards outlive a server in the same JVM.
            server.run("join Dave", "plugin enable FeatherBoard");
            // FeatherBoard was enabled after EggWars started, so this hide shows the hook was
            // attached at enable time.
            assertTrue(server.run("Dave: /ew join duo").contains("[FeatherBoard] Dave's board hidden"));
            // After the disable, the leave must not call FeatherBoard at all.
            server.run("plugin disable FeatherBoard");
            List<String> leave = server.run("Dave: /ew leave");
            assertTrue(leave.stream().noneMatch(line -> line.startsWith("[FeatherBoard]")), joined(leave));
        }
    }

    /** DeluxeChat owns the chat format (no team prefix); DakataAntiCheat lets a player off while the game moves them. */
    @ParameterizedTest(name = "plugins present: {0}")
    @ValueSource(booleans = {true, false})
    void chatAndAntiCheatPlugins(boolean present) throws Exception {
        // Both plugins or neither, so the chat and anti-cheat checks share one parameter.
        try (ServerHarness server = present ? ServerHarness.start(run, "DeluxeChat", "DakataAntiCheat") : ServerHarness.start(run)) {
            Licence.pass(server);
            server.run(TestArena.build("duo", 2, 2));
            server.run("join Alice", "join Bob", "Alice: /ew join duo", "Bob: /ew join duo");
            assertTrue(server.waitFor("The game has started!", 15), joined(server.output()));
            List<String> chat = said(server, "Alice: say hello");
            // Without DeluxeChat, EggWars adds the team name before the chat line.
            assertTrue(chat.contains(present ? "[Alice] <Alice> hello" : "[Alice] [red] <Alice> hello"), joined(chat));
            if (present) {
                // First an ordinary flag goes through; after setCanHack(true) the same flag is
                // exempted.
                assertEquals(List.of("[console] [DakataAntiCheat] Alice failed fly"), said(server, "/dakata flag Alice fly"));
                server.call(HooksTest.class, "setCanHack", server.player("Alice"), true);
                assertEquals(List.of("[console] [DakataAntiCheat] Alice is exempt from fly"), said(server, "/dakata flag Alice fly"));
            }
        }
    }

    /** SkinsRestorer's skin becomes the player's; Mojang's session service is then not asked. */
    @Test
    void skinComesFromSkinsRestorer() throws Exception {
        // Synchronized because HttpServer's handler threads add paths while the test reads them.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free local port, read back below for the URLs.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"id\":\"0123456789abcdef0123456789abcdef\",\"name\":\"Alice\"}".getBytes(StandardCharsets.UTF_8);
            // Only profile lookups get 200; anything else, the session path included, gets 404
            // with the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/profiles/") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        try {
            String base = "http://127.0.0.1:" + web.getAddress().getPort();
            // Profiles and session URLs both point at the local server, so any call to either is
            // recorded in asked.
            config("  profilesUrl: https://api.mojang.com/users/profiles/minecraft/", "  profilesUrl: " + base + "/profiles/");
            String text = Files.readString(data("EggWars/ewConfig.yml").toPath());
            Files.writeString(data("EggWars/ewConfig.yml").toPath(),
                    text.replace("  sessionUrl: https://sessionserver.mojang.com/session/minecraft/profile/", "  sessionUrl: " + base + "/session/"));
            data("SkinsRestorer/Skins").mkdirs();
            // The skin file holds the value on its first line and the signature on its second.
            Files.writeString(data("SkinsRestorer/Skins/alice.skin").toPath(), "c2tpbg==\nc2lnbg==\n");
            try (ServerHarness server = ServerHarness.start(run, "SkinsRestorer")) {
                server.run("join Alice", "wait 1");
                // The property comes out as textures with the file's value and signature, showing
                // SkinsRestorer's skin was taken.
                assertEquals("textures:c2tpbg==:c2lnbg==", server.call(HooksTest.class, "skin", server.player("Alice")));
            }
            // The profile lookup still happens, but no session request follows it.
            assertTrue(asked.contains("/profiles/Alice"), asked.toString());
            assertTrue(asked.stream().noneMatch(path -> path.startsWith("/session/")), asked.toString());
        } finally {
            // In finally so the local server stops even when an assertion fails.
            web.stop(0);
        }
    }
}
