/*
 * Opens the plugin's menu editors as an operator player in a ServerHarness, drives them with slot
 * clicks and typed sign text, and after the server closes reads the files they wrote under
 * plugins/EggWars. A second session on the same folder checks that the saved content is loaded and
 * shown to players. The helpers build console scripts: sign supplies the text a sign editor asks
 * for, lines flattens strings and arrays into one script, and show prints what a player has open.
 * openShop runs inside the server through server.call.
 */
package es.zalmetro.eggwars.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.TestArena;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /ews and /ewa editors: each change reaches its file and is seen after a restart. */
class EditorsTest {

    /**
     * A fresh server folder for each test.
     */
    @TempDir
    File run;

    /**
     * Reads the file from disk on each call, so every read sees it as it is at that moment.
     */
    private YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(run, "plugins/EggWars/" + name));
    }

    /** The console lines that answer the sign editor opened by the line before. */
    private static String[] sign(String line) {
        // Five ticks for the editor to open, the text on the first line with three empty lines
        // after it, then three ticks for the result; sign("Iron") sends "Admin: signinput
        // Iron|||".
        return new String[] {"tick 5", "Admin: signinput " + line + "|||", "tick 3"};
    }

    private static String[] lines(Object... parts) {
        List<String> all = new ArrayList<>();
        // Strings are added as one line and arrays are spread in order; any other type fails the
        // cast.
        for (Object part : parts) all.addAll(part instanceof String[] ? Arrays.asList((String[]) part) : List.of((String) part));
        return all.toArray(new String[0]);
    }

    private static String show(ServerHarness server, String name) {
        return String.join("\n", server.run("show " + name));
    }

    /** Run beside the running plugin: opens villager shop 1 for the player, as clicking its villager does. */
    static void openShop(Player player) {
        // Fetches villager menu 1 from VillagerManager and opens it for PlayerManager's record of
        // the player; get() throws if there is no shop 1.
        ManagerUtils.getManager(VillagerManager.class).getMenu(1).get().open(ManagerUtils.getManager(PlayerManager.class).getPlayer(player));
    }

    @Test
    void generatorTypeIsCreatedRenamedLevelledAndDeletedOnlyWhenConfirmed() {
        try (ServerHarness server = ServerHarness.start(run)) {
            // Creates a type in the first slot, names it through the sign and sets up a level,
            // giving the values checked below.
            server.run(lines("join Admin", "op Admin", "Admin: /ews generatorList", "Admin: click 0", sign("Iron"),
                    "Admin: click 27", "Admin: click 1", "Admin: click 10", "Admin: click 2", "Admin: close"));
        }
        // Read after the server has closed, so the editor's save has reached the file.
        assertEquals("Iron", file("generators.dat").getString("0.name"));
        assertEquals(1, file("generators.dat").getInt("0.levels.1.maxItems"));
        assertEquals(5, file("generators.dat").getInt("0.levels.1.ticksPerItem"));
        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("join Admin", "op Admin", "Admin: /ews generatorList");
            assertTrue(show(server, "Admin").contains("Iron"));
            server.run("Admin: click 0", "Admin: click 6", "Admin: click 15");
            // Answering the delete prompt at slot 15 leaves the type in the file; answering at
            // slot 11 removes it.
            assertTrue(file("generators.dat").contains("0"), "refused deletion keeps the type");
            server.run("Admin: click 6", "Admin: click 11");
            assertFalse(file("generators.dat").contains("0"));
        }
    }

    @Test
    void villagerShopIsBuiltInTheEditorAndSoldFromWithAPageForEachSectionSlot() {
        try (ServerHarness server = ServerHarness.start(run)) {
            // A BIG shop (id 1) with section "Blocks" at slot 36 and item "Wool" at slot 40, both on
            // the second page of the four-row menus; Wool costs 5 iron, and the wool dropped on its
            // shown item keeps the iron just put in. Its OP shop is "default".
            server.run(lines("join Admin", "op Admin", "Admin: give IRON_INGOT 5", "Admin: give WOOL", "Admin: /ews villagerList", "Admin: click 1",
                    "Admin: click 0", sign("Shop"), "Admin: click 0", "Admin: click 41", "Admin: click 0", sign("Blocks"), "Admin: click 41",
                    "Admin: click 4", sign("Wool"), "Admin: click 81", "Admin: click 0", "Admin: click 82", "Admin: click 52", "Admin: close",
                    "Admin: /ews villagerList", "Admin: click 1", "Admin: click 2", "Admin: click 5", "Admin: click 5",
                    "Admin: click 0", "Admin: close"));
        }
        YamlConfiguration villagers = file("villagers.dat");
        assertEquals("Shop", villagers.getString("1.name"));
        assertEquals(0, villagers.getInt("1.opMenu"));
        assertEquals("Wool", villagers.getString("1.sections.36.items.40.name"));
        // The requirement is the held iron stack serialized, followed by ';' and the count 5.
        assertEquals(List.of("-V3-Unbr--false!!Amount--1!!Material--265!!Data--0!!Flags--;5"),
                villagers.getStringList("1.sections.36.items.40.requiredItems"));
        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("join Bob", "op Bob");
            // Opens the shop as a villager click would, without placing a villager.
            server.call(EditorsTest.class, "openShop", server.player("Bob"));
            server.run("Bob: click 41");
            // With 36 slots per page, section slot 36 falls on slot 0 of the second page and item
            // slot 40 on slot 4.
            assertTrue(show(server, "Bob").contains("0: STAINED_GLASS_PANE x1 \"Blocks\""), show(server, "Bob"));
            server.run("Bob: click 0", "Bob: click 41");
            assertTrue(show(server, "Bob").contains("4: WOOL x1 \"Wool\""), show(server, "Bob"));
        }
    }

    @Test
    void statsLayoutIsResizedWithTheSignSavedAndShownToPlayers() {
        try (ServerHarness server = ServerHarness.start(run)) {
            // The layout editor opens at 36 slots; typing 9 leaves it at that size.
            server.run(lines("join Admin", "op Admin", "Admin: /ewa editor Stats", "Admin: click 31", sign("9")));
            assertTrue(show(server, "Admin").contains("open inventory \"Editor\" (36 slots)"), "a wrong size is refused");
            // Typing 1 gives 18 slots, and closing the editor saves the layout.
            server.run(lines("Admin: click 31", sign("1")));
            assertTrue(show(server, "Admin").contains("open inventory \"Editor\" (18 slots)"));
            assertTrue(server.run("Admin: close").contains("[Admin] [EggWars] Layout Stats saved."));
        }
        List<String> saved = file("data.dat").getStringList("statInv");
        // The saved entries are key;value strings: the row count, three inventories, and an entry
        // keyed 23.
        assertTrue(saved.containsAll(List.of("rows;ONE", "inventories;3")) && saved.stream().anyMatch(l -> l.startsWith("23;")), saved.toString());
        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("join Alice", "tick 10", "Alice: /ew stats");
            String menu = show(server, "Alice");
            // Player stats fill the saved layout, with a zero-valued stat shown and a next-page
            // button present.
            assertTrue(menu.contains("4: SOUL_SAND x1 \"Solo deaths: 0\""), menu);
            assertTrue(menu.contains("\"Next page\""), menu);
            // Two clicks on slot 14 move forward twice, reaching the third page.
            server.run("Alice: click 14", "Alice: click 14");
            assertTrue(show(server, "Alice").contains("5: ARROW x1"), "the third page is loaded too");
        }
    }

    @Test
    void kitCellArrowEventAndSpecialItemListsWork() {
        try (ServerHarness server = ServerHarness.start(run)) {
            // The event editor needs an arena, so one is built first.
            server.run(TestArena.build("duo", 1, 2));
            // Events can only be edited while the arena is in edit mode, which is turned off again
            // at the end so the arena is saved.
            server.run(lines("join Admin", "op Admin", "Admin: give DIAMOND_SWORD 1", "Admin: /ews kitList", "Admin: click 2",
                    "Admin: click 0", "Admin: click 40", sign("Warrior"), "Admin: click 72", "Admin: click 0", "Admin: close",
                    "Admin: /ews cellList", "Admin: click 0", sign("Glassy"), "Admin: click 16", sign("50"), "Admin: click 28",
                    "Admin: close", "Admin: /ews arrowList", "Admin: click 0", "Admin: click 0", "Admin: click 2", sign("25"),
                    "Admin: close", "Admin: /ews toggleEditMode duo", "wait 1", "Admin: /ews eventList duo", "Admin: click 0",
                    "Admin: click 0", sign("30"), sign("60"), "Admin: close", "Admin: /ews toggleEditMode duo", "wait 1"));
        }
        YamlConfiguration kits = file("kits.yml");
        assertEquals("Warrior", kits.getString("0.name"));
        // A kit item is stored as "slot;serialized item", here slot 0 with the held sword.
        assertEquals(List.of("0;-V3-Unbr--false!!Amount--1!!Material--276!!Data--0!!Flags--"), kits.getStringList("0.items"));
        assertEquals(List.of("Glassy", 50, 1), List.of(file("cells.yml").getString("0.name"), file("cells.yml").getInt("0.price"),
                file("cells.yml").getInt("0.type")));
        // The arrow ends up inactive and priced at the 25 typed into its sign.
        assertEquals(List.of(false, 25), List.of(file("arrows.yml").getBoolean("0.active"), file("arrows.yml").getInt("0.price")));
        // The event is stored as its name followed by the two typed numbers, joined with ';'.
        assertEquals(List.of("AcidRain;30;60"), file("arenas/duo.yml").getStringList("events"));
        try (ServerHarness server = ServerHarness.start(run)) {
            server.run("join Admin", "op Admin", "Admin: /ews kitList", "Admin: click 2");
            // The second session shows the saved kit with its held item and name.
            assertTrue(show(server, "Admin").contains("0: DIAMOND_SWORD x1 \"Warrior\""));
            server.run("Admin: /ews arrowList", "Admin: click 0");
            assertTrue(show(server, "Admin").contains("\"Price: 25 coins\""));
            server.run("Admin: close", "Admin: /ews cellList", "Admin: click 0", "Admin: click 2");
            assertTrue(show(server, "Admin").contains("\"Price: 50 coins\""));
            server.run("Admin: close", "Admin: /ews specialItemsList", "Admin: click 0", "tick 2", "Admin: click 63", "Admin: close");
            // The special-items menu hands its item to the player.
            assertTrue(show(server, "Admin").contains("0: FEATHER x1 \"Hyper Jump\""), "special items are handed out");
        }
    }
}
