package es.zalmetro.eggwars.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.KitManager;
import es.zalmetro.eggwars.objects.EwKit;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.File;
import java.lang.reflect.Field;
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

    /**
     * A real server starts in a new process, with the plugin's classes fresh. In this one JVM the
     * static flag ManagerUtils sets after its first load would keep the next start from loading the
     * managers, so it is cleared before each start.
     */
    private ServerHarness start() throws Exception {
        Field loaded = ManagerUtils.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        return ServerHarness.start(run);
    }

    @ParameterizedTest(name = "database = {0}")
    @ValueSource(booleans = {false, true})
    void recordsSurviveARestart(boolean database) throws Exception {
        File data = new File(run, "plugins/EggWars");
        data.mkdirs();
        YamlConfiguration config = new YamlConfiguration();
        config.set("database.useForPlayerData", database);
        config.save(new File(data, "ewConfig.yml"));

        try (ServerHarness server = start()) {
            server.run("join Alice");
            boolean lastKitSet = server.sync(() -> {
                Player alice = server.player("Alice");
                EwKit archer = new EwKit(7, 0, "Archer", new HashMap<>(), null, null, null, null, new ItemStack(Material.BOW), 0, 1.0, 1.0);
                ManagerUtils.getManager(KitManager.class).addNewKit(archer, false);
                PlayerDataGetter store = EggWars.getPlayerDataGetter();
                store.setWins(alice, 3);
                store.addKit(alice, "Archer");
                store.addKit(alice, "Builder");
                store.setCurrentLocale(alice, "es_es");
                return store.setLastKit(alice, archer);
            });
            assertTrue(lastKitSet);
        }
        File file = new File(data, "players/" + CraftServer.offlineUuid("Alice") + ".json");
        assertEquals(!database, file.isFile());

        try (ServerHarness server = start()) {
            server.run("join Alice");
            List<Object> read = server.sync(() -> {
                Player alice = server.player("Alice");
                PlayerDataGetter store = EggWars.getPlayerDataGetter();
                EwKit lastKit = store.getLastKit(alice);
                return Arrays.asList(store.getWins(alice), store.getKits(alice), lastKit == null ? null : lastKit.getName(),
                        store.getCurrentLocale(alice));
            });
            assertEquals(Arrays.asList(3, List.of("Archer", "Builder"), "Archer", "es_es"), read);
        }
    }
}
