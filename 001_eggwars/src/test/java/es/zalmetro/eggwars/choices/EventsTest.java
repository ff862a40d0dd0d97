/*
 * Tests arena events: set by hand in the event editor, or drawn at random for the game. The first
 * test adds all nine types through the editor before edit mode is closed. It then waits for each
 * event's effect to show up and checks that every effect is gone when the events end. The second
 * test turns random events on at probability 100 and checks the drawn list. The static helpers are
 * run inside the server through server.call, so they can read the plugin's managers.
 */
package es.zalmetro.eggwars.choices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.arenaevents.ArenaEvent;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Arena events set by hand in the event editor or drawn at random: each runs at its second and stops at its end. */
class EventsTest {

    @TempDir
    File run;

    /**
     * These are the names a random draw may produce, used to check the first and last drawn
     * events.
     */
    static final Set<String> NAMES = Set.of("RandomBow", "RandomEffect", "SpawnWither", "TNTRain", "Nuke", "AnnoyingDog", "Crumble",
            "AnvilRain", "AcidRain");

    /** Run beside the plugin: the names of the arena's events, the running ones marked "*", and its song. */
    static String events() {
        // "duo" is the arena that Match.lobby builds.
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName("duo");
        // Events are sorted by name so the string is the same on every run. A running event gets
        // "*", and "null" stands for no song.
        return arena.getEvents().stream().sorted(java.util.Comparator.comparing(ArenaEvent::getName)).map(e -> e.getName() + (e.isRunning() ? "*" : "")).collect(Collectors.joining(",")) + " song "
                + (arena.getArenaSong() == null ? null : arena.getArenaSong().getSong().getName());
    }

    /** Event list slot, type (in the editor's order: AcidRain, AnnoyingDog, AnvilRain, Crumble, Nuke, RandomBow...), seconds. */
    static List<String> add(List<String> lines, int slot, int type, int start, int finish) {
        // Clicks the list slot, picks the type, then types the start second on a sign, with four
        // ticks between steps. A finish below 0 skips the end-second entry.
        lines.addAll(List.of("Admin: click " + slot, "Admin: click " + type, "tick 4", "Admin: signinput " + start, "tick 4"));
        if (finish >= 0) lines.addAll(List.of("Admin: signinput " + finish, "tick 4"));
        return lines;
    }

    /**
     * Returns the set of entity types in the world, so each check only asks whether a type is
     * present.
     */
    private static Set<EntityType> types(World world) {
        return world.getEntities().stream().map(e -> e.getType()).collect(Collectors.toSet());
    }

    /**
     * Seconds count the game's remaining time from TestArena's 600-second countdown. RandomBow at
     * 598 starts 2 s in, matching "Next: Random bow 00:02". The last four types run from 598 to
     * 594, Nuke starts at 597 with no end, and the first four run from 596 to 592.
     */
    @Test
    void eventsSetInTheEditorRunAtTheirSecondAndStopAtTheirEnd() throws Exception {
        List<String> setup = new ArrayList<>(List.of("Admin: /ews eventList duo"));
        for (int type = 0; type < 9; type++)
            add(setup, type, type, type < 4 ? 596 : type == 4 ? 597 : 598, type < 4 ? 592 : type == 4 ? -1 : 594);
        setup.add("Admin: close");
        try (ServerHarness server = Match.lobby(run, setup, 0)) {
            Match.awaitStart(server);
            ChoicesTest.assertInOrder(server.run("show Alice"), "Next: Random bow 00:02");
            World world = server.getServer().getWorld("duo");
            // ground for Crumble under both spawns
            server.sync(() -> {
                // Lays a 9×9 slab of stone, three layers deep (y 97 to 99), under both team spawns
                // at x = ±10.
                for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) for (int y = 97; y < 100; y++) {
                    world.getBlockAt(10 + x, y, z).setType(Material.STONE);
                    world.getBlockAt(-10 + x, y, z).setType(Material.STONE);
                }
                return null;
            });
            // Five stacks of 64 give 320 arrows for the 300 shots below.
            List<String> give = new ArrayList<>(List.of("Alice: give BOW", "Alice: hold 0"));
            for (int i = 0; i < 5; i++) give.add("Alice: give ARROW 64");
            server.run(give.toArray(new String[0]));
            assertTrue(server.waitFor("[Alice bar] Arrows now hit random players!", 5));
            List<String> shots = new ArrayList<>();
            // 300 shots give the random pick enough chances to reach every entry, Guardian
            // included.
            for (int i = 0; i < 300; i++) shots.add("Alice: shoot");
            server.run(shots.toArray(new String[0]));
            // RandomBow can turn an arrow into any entry of its list, the last one (Guardian) included
            assertTrue(types(world).contains(EntityType.GUARDIAN), types(world).toString());
            assertTrue(types(world).contains(EntityType.WITHER));
            assertFalse(server.player("Alice").getActivePotionEffects().isEmpty());
            assertTrue(server.waitFor("[Alice title] NUKE", 3));
            assertTrue(world.getEntities().stream().anyMatch(e -> "TnTRain".equals(e.getCustomName())));
            assertTrue(server.waitFor("[Alice bar] Random bow 00:0", 3), "the bar starts with the first event");

            // Acid rain starts at 596, after the four events that began at 598 and 597.
            assertTrue(server.waitFor("Acid rain 00:0", 4));
            server.ticks(2);
            assertTrue(world.getEntities().stream().anyMatch(e -> "NUKE".equals(e.getCustomName())));
            assertTrue(world.hasStorm());
            assertTrue(types(world).contains(EntityType.WOLF));
            // Falling blocks land within ticks: gather what falls over two seconds.
            Set<Material> falling = new java.util.HashSet<>();
            // Polls for up to 40 ticks and stops early once both an anvil (AnvilRain) and stone
            // (Crumble breaking the slab laid above) have been seen falling.
            for (int i = 0; i < 40 && !(falling.contains(Material.ANVIL) && falling.contains(Material.STONE)); i++) {
                world.getEntities().stream().filter(e -> e instanceof FallingBlock).forEach(e -> falling.add(((FallingBlock) e).getMaterial()));
                server.ticks(1);
            }
            assertTrue(falling.contains(Material.ANVIL) && falling.contains(Material.STONE), falling.toString());
            // AnnoyingDog is running and has set the arena song to dogSong.
            String running = (String) server.call(EventsTest.class, "events");
            assertTrue(running.contains("AnnoyingDog*") && running.endsWith("song dogSong"), running);

            // Polls for up to 100 × 100 ms until no event name carries "*".
            for (int i = 0; i < 100 && ((String) server.call(EventsTest.class, "events")).contains("*"); i++) Thread.sleep(100);
            assertEquals("AcidRain,AnnoyingDog,AnvilRain,Crumble,Nuke,RandomBow,RandomEffect,SpawnWither,TNTRain song null",
                    server.call(EventsTest.class, "events"));
            // After the events end, no wither or wolf remains and the storm is cleared.
            assertFalse(types(world).contains(EntityType.WITHER) || types(world).contains(EntityType.WOLF));
            assertFalse(world.hasStorm());
        }
    }

    @Test
    void randomEventsAreDrawnForTheGame() {
        // Both lines run while the arena is still in edit mode.
        try (ServerHarness server = Match.lobby(run, List.of("Admin: /ews toggleRandomEvents duo",
                "Admin: /ews setRandomEventProbability duo 100"), 0)) {
            Match.awaitStart(server);
            String[] events = ((String) server.call(EventsTest.class, "events")).split(" song ")[0].split(",");
            // More than 500 events are drawn for the 600-second game.
            assertTrue(events.length > 500, String.join(",", events));
            assertTrue(NAMES.containsAll(List.of(events[0].replace("*", ""), events[events.length - 1].replace("*", ""))));
            // A drawn event is shown as next instead of the game's end.
            assertFalse(String.join("\n", server.run("show Alice")).contains("Next: Game end"));
        }
    }
}
