/*
 * Writes a player's records through the plugin's store in one server run and reads them in the
 * next, once with the local JSON files and once with the database. write and read are static so
 * ServerHarness.call can run them next to the running plugin. MySqlDatabaseTest calls them as
 * well, so both tests expect the same four values.
 */
package es.zalmetro.eggwars.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** A player's records kept by the store across a server restart, in the JSON files or in the database. */
class PlayerStoreTest {

    @TempDir
    File run;

    /** Run beside the running plugin (ServerHarness.call): sets Alice's records through the store. */
    static boolean write(Player alice) {
        // setLastKit below needs a kit object, so Archer is built here and registered with the
        // KitManager first.
        EwKit archer = new EwKit(7, 0, "Archer", new HashMap<>(), null, null, null, null, new ItemStack(Material.BOW), 0, 1.0, 1.0);
        ManagerUtils.getManager(KitManager.class).addNewKit(archer, false);
        PlayerDataGetter store = EggWars.getPlayerDataGetter();
        store.setWins(alice, 3);
        store.addKit(alice, "Archer");
        // Not ASCII: the JSON files are read back as UTF-8 whatever the platform charset (file.encoding).
        store.addKit(alice, "Leñador");
        store.setCurrentLocale(alice, "es_es");
        // The result is what the callers assert as true for setting the last kit.
        return store.setLastKit(alice, archer);
    }

    /**
     * Returns wins, kits, the last kit's name and locale in one list so callers compare with a
     * single assertEquals. A missing last kit gives null instead of throwing.
     */
    static List<Object> read(Player alice) {
        PlayerDataGetter store = EggWars.getPlayerDataGetter();
        EwKit lastKit = store.getLastKit(alice);
        return Arrays.asList(store.getWins(alice), store.getKits(alice), lastKit == null ? null : lastKit.getName(),
                store.getCurrentLocale(alice));
    }

    @ParameterizedTest(name = "database = {0}")
    @ValueSource(booleans = {false, true})
    void recordsSurviveARestart(boolean database) throws Exception {
        File data = new File(run, "plugins/EggWars");
        data.mkdirs();
        YamlConfiguration config = new YamlConfiguration();
        config.set("database.useForPlayerData", database);
        config.save(new File(data, "ewConfig.yml"));

        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("join Alice");
            assertEquals(true, server.call(PlayerStoreTest.class, "write", server.player("Alice")));
        }
        // The file store names the file after the player's offline UUID. It exists only when the
        // database is off.
        File file = new File(data, "players/" + CraftServer.offlineUuid("Alice") + ".json");
        assertEquals(!database, file.isFile());

        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("join Alice");
            // Read in a new server run, so the values come from the chosen store.
            assertEquals(Arrays.asList(3, List.of("Archer", "Leñador"), "Archer", "es_es"),
                    server.call(PlayerStoreTest.class, "read", server.player("Alice")));
        }
    }
}
