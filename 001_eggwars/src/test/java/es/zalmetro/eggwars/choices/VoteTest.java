/*
 * Tests the vote item: votes need a permission per option, and when play begins the winners set
 * the world's time and weather, players' health and the arena's villager menu. villagerType runs
 * inside the server to read the arena's shop state.
 */
package es.zalmetro.eggwars.choices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.File;
import java.util.List;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The vote item: an option per section, each behind its permission; the winners applied when play begins. */
class VoteTest {

    @TempDir
    File run;

    /** Run beside the plugin: the arena's villager type, and whether the menu used is that type's. */
    static String villagerType() {
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName("duo");
        // "true" means the current menu is the very same object as the op menu.
        return arena.getVillagerType() + " " + (arena.getCurrentVillagerMenu() == arena.getVillagerMenu().getOpMenu());
    }

    @Test
    void winningOptionsSetTimeWeatherHealthAndShopWhenPlayBegins() {
        try (ServerHarness server = Match.lobby(run, 0, "vote.time.night", "vote.weather.storm", "vote.health.40", "vote.villagerType.op")) {
            // Bob has no vote permissions, so his Night click is refused. Alice opens the Time,
            // Weather, Health and Shop sections with clicks 10, 12, 14 and 16 and picks an option
            // in each.
            List<String> out = server.run("Bob: hold 2", "Bob: use", "Bob: click 10", "Bob: click 16",
                    "Alice: hold 2", "Alice: use", "Alice: click 10", "Alice: click 16", "Alice: use", "Alice: click 12", "Alice: click 15",
                    "Alice: use", "Alice: click 14", "Alice: click 15", "Alice: use", "Alice: click 16", "Alice: click 15");
            ChoicesTest.assertInOrder(out, "[Bob] [EggWars] You cannot vote for that.", "[Alice] [EggWars] You voted Night for Time.",
                    "You voted Storm for Weather.", "You voted 20.0 hearts for Health.", "You voted OP shop for Shop.");
            Match.awaitStart(server);
            ChoicesTest.assertInOrder(server.output(), "[Bob] [EggWars] Time: Night won the vote.");
            World world = server.getServer().getWorld("duo");
            // The world time is allowed up to 100 ticks past 14000, for the ticks that pass after
            // it is set.
            assertTrue(world.getTime() >= 14000 && world.getTime() < 14100, "time " + world.getTime());
            assertTrue(world.hasStorm());
            assertEquals(14000, server.player("Bob").getPlayerTime());
            // The 20-hearts option becomes 40 health, both as the maximum and as the current
            // value.
            assertEquals(40.0, server.player("Bob").getMaxHealth());
            assertEquals(40.0, server.player("Alice").getHealth());
            assertEquals("OP true", server.call(VoteTest.class, "villagerType"));
        }
    }
}
