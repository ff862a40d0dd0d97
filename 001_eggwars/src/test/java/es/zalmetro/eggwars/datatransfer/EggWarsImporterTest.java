/*
 * Writes into a temporary server folder the YAML files, world files and SQLite stats table of an
 * older data layout, runs the import command, and checks that the result can be played.
 * oldDataFolder builds these inputs in the same plugins folder the current plugin reads, so the
 * import converts them in place. The first server session imports and reads the stats back through
 * /ewe. The files are then checked directly, and a second session joins two players, opens the kit
 * menu, plays a game and trades with a villager using the imported data.
 */
package es.zalmetro.eggwars.datatransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.Licence;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /ewi EggWars on the data folder an older version left: kits, generators, shop, arena, signs, settings, stats. */
class EggWarsImporterTest {

    /**
     * A fresh server folder for each test run.
     */
    @TempDir
    File run;

    /**
     * Parent folders are created first; each string becomes one line of the file.
     */
    private void write(File file, String... lines) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), List.of(lines));
    }

    /** The old plugin's files and its eggwars_players table, in the forms EggWarsImporter reads. */
    private File oldDataFolder() throws Exception {
        // The old layout sits at the path the current plugin uses, so import reads and writes the
        // same folder.
        File old = new File(run, "plugins/EggWars");
        // The delays here are in ticks and the slots are old-style keys; the test later reads them
        // back as seconds and as the new slot keys.
        write(new File(old, "config.yml"),
                "BlockDrop: true",
                "teams: {InvItem: 'WOOL:1:14', InvSlot: 1}",
                "kits: {InvItem: BOW, InvSlot: 3}",
                "leave: {InvItem: BED, InvSlot: 7}",
                "finishDelayTicks: 100",
                "respawnDelayTicks: 60",
                "data: {mainLobby: 'world,0,100,0', bungeeLobby: hub}",
                "database: {driver: org.sqlite.JDBC, url: 'jdbc:sqlite:{DIR}{NAME}.db'}",
                "generator:",
                "  iron: {level1: 'iron:1,20', level2: 'iron:8,10'}",
                "  gold: {level1: 'gold:1,40'}",
                "  items: {default: 8}",
                "shop:",
                "  '0': {name: Blocks, mainItem: SANDSTONE, items: ['SANDSTONE:4,IRON_INGOT:2', 'STONE_SWORD:1,GOLD_INGOT:3']}");
        write(new File(old, "Kits.yml"),
                "Warrior: {id: 1, price: 0, mainItem: STONE_SWORD, helmet: LEATHER_HELMET, items: ['0,STONE_SWORD:1']}",
                "Archer: {id: 2, price: 50, mainItem: BOW, items: ['0,BOW:1', '1,ARROW:16']}");
        write(new File(old, "teamNames.yml"), "duo: {'1': Red, '2': Blue}");
        write(new File(old, "signs.yml"), "Signs: ['world,5,100,5:duo', 'world,6,100,5:duo']");
        write(new File(old, "arenas/duo.yml"),
                "Name: duo",
                "Lobby: 'duo,0,100,20'",
                "Center: 'duo,0,100,0'",
                "MinPlayers: 2",
                "Countdown: 2",
                "GameCountdown: 1",
                "Team:",
                "  '1': {Spawn: 'duo,10,100,0', Respawn: 'duo,10,100,0', Egg: 'duo,12,100,0', Villager: 'duo,10,100,3'}",
                "  '2': {Spawn: 'duo,-10,100,0', Respawn: 'duo,-10,100,0', Egg: 'duo,-12,100,0', Villager: 'duo,-10,100,3'}",
                "Generator: {'0': {Type: iron, DefLevel: 1, Loc: 'duo,8,100,0'}}");
        // The stand-in's world folders: stone under the spawns, the eggs; two sign posts in the main world.
        write(new File(old, "worlds/duo/world.json"),
                "{\"blocks\":[[10,99,0,1,0],[-10,99,0,1,0],[0,99,20,1,0],[12,100,0,122,0],[-12,100,0,122,0]]}");
        // Main-world blocks at the positions named in signs.yml, 5,100,5 and 6,100,5.
        write(new File(run, "world/world.json"), "{\"blocks\":[[0,99,0,1,0],[5,100,5,63,0],[6,100,5,63,0]]}");
        // The old stats table lives in a SQLite file inside the old folder; the connection closes
        // before the server starts.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(old, "EggWars.db"))) {
            db.createStatement().executeUpdate("CREATE TABLE eggwars_players (player_uuid VARCHAR(255), name VARCHAR(255),"
                    + " wins INT, played INT, eggs INT, kills INT, deaths INT, coins INT, kits TEXT)");
            PreparedStatement insert = db.prepareStatement("INSERT INTO eggwars_players VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // Each row gives the name, then wins, played, eggs, kills, deaths, coins and the kits
            // owned joined with ';'; the UUID is added separately.
            Object[][] rows = {{"Alice", 3, 7, 2, 11, 4, 120, "1;2"}, {"Bob", 1, 5, 0, 2, 5, 30, "1"}, {"Carol", 0, 1, 0, 0, 1, 0, ""}};
            for (Object[] row : rows) {
                // The UUID comes from the name through offlineUuid, so each row belongs to the
                // UUID derived from that player name.
                insert.setString(1, CraftServer.offlineUuid((String) row[0]).toString());
                // row[i] goes to column i + 2: the name into column 2, wins into 3, and so on up
                // to kits in 9.
                for (int i = 0; i < row.length; i++) {
                    insert.setObject(i + 2, row[i]);
                }
                insert.executeUpdate();
            }
        }
        return old;
    }

    /**
     * Takes the first entity line mentioning both the type and the position and returns its first
     * space-separated token without its first character; with no match, orElseThrow fails the
     * test.
     */
    private static String entityAt(List<String> entities, String type, String at) {
        return entities.stream().filter(l -> l.contains(type) && l.contains(at)).findFirst().orElseThrow()
                .trim().split(" ")[0].substring(1);
    }

    @Test
    void importsTheOldDataFolderIntoPlayableForms() throws Exception {
        File data = oldDataFolder();
        try (ServerHarness server = ServerHarness.start(run)) {
            // An unknown plugin name is answered with the list of supported ones.
            List<String> help = server.run("/ewi Nope");
            assertTrue(help.contains("[console] Supported plugins: [EggWars]"), help.toString());
            server.run("/ewi EggWars");
            // The import announces its end, waited for up to 5 seconds.
            assertTrue(server.waitFor("[console] [EggWars] Import finished.", 5), server.output().toString());
            // The players' stats are imported on a thread of their own.
            for (int i = 0; i < 20 && !server.waitFor("Alice has 3 Team wins.", 0.5); i++) {
                server.run("/ewe see Alice teamWins");
            }
            server.run("/ewe see Bob coins");
            assertTrue(server.waitFor("Alice has 3 Team wins.", 1) && server.waitFor("Bob has 30 Coins.", 5),
                    server.output().toString());
        }
        // Settings in the keys and units this version reads: seconds, slot numbers, arena.canBlocksDrop.
        YamlConfiguration arena = YamlConfiguration.loadConfiguration(new File(data, "arenas/duo.yml"));
        // 60 ticks become 3 seconds and 100 ticks become 5; team 1's display name comes from
        // teamNames.yml.
        assertEquals(List.of(3, 5, "Red"), List.of(arena.getInt("RespawnDelay"), arena.getInt("FinishDelay"),
                arena.getString("Team.1.DisplayName")));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(data, "ewConfig.yml"));
        // BlockDrop becomes arena.canBlocksDrop, and the kit and leave items keep their old slots
        // 3 and 7.
        assertEquals(List.of(true, 3, 7), List.of(config.getBoolean("arena.canBlocksDrop"),
                config.getInt("inventory.player.kitItem.slot"), config.getInt("inventory.player.leave.slot")));

        try (ServerHarness server = ServerHarness.start(run)) {
            Licence.pass(server);
            server.run("join Alice", "join Bob", "wait 1"); // their stored data loads on a thread of its own
            // The imported sign at 5,100,5 shows the arena waiting with 0 of 2 players.
            assertTrue(server.run("block 5 100 5").toString().contains("SIGN_POST [[EggWars]|duo|Waiting|0/2]"));
            // Both kits listed in the first row's "1;2" show as owned.
            String shop = String.join("\n", server.run("Alice: /ew kits", "Alice: click 6", "show Alice", "Alice: close"));
            assertTrue(shop.contains("STONE_SWORD x1 \"Warrior\" {Owned") && shop.contains("BOW x1 \"Archer\" {Owned"), shop);
            server.run("Alice: /ew join duo", "Bob: /ew join duo");
            server.ticks(12); // the lobby items come 10 ticks after joining
            String lobby = String.join("\n", server.run("show Alice"));
            // Slots 3 and 7 come from the imported config, and the 120 coins from the first row of
            // the table.
            assertTrue(lobby.contains("3: BOW x1") && lobby.contains("7: BED x1") && lobby.contains("Coins: 120"), lobby);
            // Two joined players meet MinPlayers 2, so the countdown runs; the start is waited for
            // up to 8 seconds.
            assertTrue(server.waitFor("The game has started!", 8), server.output().toString());
            // Gives the iron generator time after the start to drop an ingot.
            server.ticks(25);
            List<String> entities = server.run("entities duo");
            assertTrue(entities.stream().anyMatch(l -> l.contains("IRON_INGOT") && l.contains("egggen")), entities.toString());
            // Opens team 1's villager at 10,100,3 and its first section; the old shop entries show
            // as trades of price for item.
            String trades = String.join("\n", server.run("op Alice", "Alice: interact " + entityAt(entities, "VILLAGER", "10.0 100.0 3.0"),
                    "Alice: click 0", "show Alice"));
            assertTrue(trades.contains("trade: IRON_INGOT x2 -> SANDSTONE x4")
                    && trades.contains("trade: GOLD_INGOT x3 -> STONE_SWORD x1"), trades);
        }
    }
}
