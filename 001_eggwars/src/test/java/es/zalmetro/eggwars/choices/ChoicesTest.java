/*
 * Tests that kits, cages (cells) and arrow trails are bought with coins and chosen from the lobby
 * menus, then applied when play begins. Each test writes the plugin's data files into a fresh
 * folder and starts a server through Match.lobby with Alice's coins and permissions. It then
 * drives Alice with console lines ("hold", "use", "click") and checks the printed lines in order
 * with assertInOrder. After Match.awaitStart it inspects inventories, blocks or particle packets.
 * The stored-kit test starts a second server on the same folder, so it reads back what the first
 * saved.
 */
package es.zalmetro.eggwars.choices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.minecraft.server.v1_12_R1.EnumParticle;
import net.minecraft.server.v1_12_R1.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Kits, cages (cells) and arrow trails: bought with coins, chosen in the lobby, used in the match. */
class ChoicesTest {

    /**
     * JUnit gives each test its own empty folder, which the harness runs the server in, so files
     * written by one test never reach another.
     */
    @TempDir
    File run;

    /**
     * Archer (menu slot 0, price 50) has a helmet and two items, each prefixed with its inventory
     * slot ("0;", "1;"). Tank (slot 1, price 100) has none. The replace strips the quotes
     * Match.item adds, because the entry is already quoted. Other tests edit this text with
     * replace("price: 50", ...), so that exact text must stay.
     */
    static final String KITS = "'1':\n  slot: 0\n  name: Archer\n  team: true\n  price: 50\n  helmet: " + Match.item(298, 1)
            + "\n  items:\n  - '0;" + Match.item(261, 1).replace("'", "") + "'\n  - '1;" + Match.item(262, 16).replace("'", "")
            + "'\n'2':\n  slot: 1\n  name: Tank\n  team: true\n  price: 100\n";

    /**
     * Each text must be in a line after the line that matched the previous text, so order is
     * checked while any other lines may lie between. Example: texts A, B over [A, x, B] find A at
     * 0, then search from 1 and find B at 2; over [B, A] B is missing after A. On failure the
     * whole output is shown.
     */
    static void assertInOrder(List<String> out, String... texts) {
        int from = 0;
        for (String text : texts) {
            int at = from;
            while (at < out.size() && !out.get(at).contains(text)) at++;
            assertTrue(at < out.size(), "missing after line " + from + ": " + text + "\n" + String.join("\n", out));
            from = at + 1;
        }
    }

    /**
     * Alice has 60 coins and both kit permissions. Clicking Tank (slot 1, price 100) is refused,
     * and buying Archer (slot 0) leaves 60 − 50 = 10, which is the "Coins: 10" checked. Click 45
     * clears the team kit, and the last click 0 selects the Archer she now owns.
     */
    @Test
    void kitIsRefusedBoughtClearedChosenAndGivenWhenPlayBegins() throws Exception {
        Match.file(run, "kits.yml", KITS);
        try (ServerHarness server = Match.lobby(run, 60, "kit.1", "kit.2")) {
            List<String> out = server.run("Alice: hold 1", "Alice: use", "Alice: click 1", "Alice: click 0", "Alice: use", "Alice: click 45",
                    "Alice: use", "Alice: click 0", "show Alice");
            assertInOrder(out, "[Alice] [EggWars] You do not have enough coins.", "[Alice] [EggWars] You bought kit Archer.",
                    "[Alice] [EggWars] You have no team kit now.", "[Alice] [EggWars] Kit Archer selected.", "Kit: Archer", "Coins: 10");
            Match.awaitStart(server);
            PlayerInventory alice = server.player("Alice").getInventory();
            assertEquals(Material.BOW, alice.getItem(0).getType());
            assertEquals(16, alice.getItem(1).getAmount());
            assertEquals(Material.LEATHER_HELMET, alice.getHelmet().getType());
            // Bob chose no kit, so his first slot must be empty, which Bukkit may report either as
            // null or as AIR.
            assertTrue(server.player("Bob").getInventory().getItem(0) == null
                    || server.player("Bob").getInventory().getItem(0).getType() == Material.AIR);
        }
    }

    /** removeType 0 unselects a stored kit the player lost the permission for; 2 checks nothing. */
    @ParameterizedTest(name = "removeType = {0}")
    @ValueSource(ints = {0, 2})
    void storedKitWithoutPermissionFollowsTheRemoveType(int removeType) throws Exception {
        // A price of 0 means selecting Archer needs only the permission, not coins.
        Match.file(run, "kits.yml", KITS.replace("price: 50", "price: 0"));
        Match.file(run, "ewConfig.yml", "inventory:\n  noPermItem:\n    removeType: " + removeType + "\n");
        // This server grants kit.1 and stores the selection. Closing it stops the server before
        // the next one opens the same folder.
        try (ServerHarness server = Match.lobby(run, 0, "kit.1")) {
            assertInOrder(server.run("Alice: hold 1", "Alice: use", "Alice: click 0"), "Kit Archer selected.");
        }
        // No perm line is run here, so Alice lacks eggwars.kit.1. The licence has to be passed
        // again for the new server.
        try (ServerHarness server = ServerHarness.start(run)) {
            es.zalmetro.eggwars.Licence.pass(server);
            List<String> out = server.run("join Alice", "wait 1", "Alice: /ew join duo", "show Alice");
            assertInOrder(out, removeType == 0 ? "Kit: -" : "Kit: Archer");
        }
    }

    /**
     * Reads the block at an offset from a location through server.sync, so the world is read with
     * the server's sync call.
     */
    private static Block block(ServerHarness server, Location at, int x, int y, int z) {
        return server.sync(() -> at.getWorld().getBlockAt(at.getBlockX() + x, at.getBlockY() + y, at.getBlockZ() + z));
    }

    /**
     * Counts the FLAME particle packets in the player's received list, holding that list's lock
     * while it is streamed.
     */
    private static long flames(CraftPlayer player) {
        synchronized (player.getHandle().playerConnection.received) {
            return player.getHandle().playerConnection.received.stream().filter(p -> p instanceof PacketPlayOutWorldParticles
                    && ((PacketPlayOutWorldParticles) p).getParticle() == EnumParticle.FLAME).count();
        }
    }

    /**
     * Alice starts with 150 coins: the Gold cell costs 20, so the 30 left means the trail took
     * 100. The kit is free here, and arrow.26 is the trail's permission.
     */
    @Test
    void boughtCellIsBuiltAtTheCellsPhaseAndBoughtTrailFollowsTheArrow() throws Exception {
        Match.file(run, "kits.yml", KITS.replace("price: 50", "price: 0"));
        Match.file(run, "cells.yml", "'1':\n  material1: GOLD_BLOCK\n  data1: 0\n  material2: STAINED_GLASS\n  data2: 5\n  price: 20\n"
                + "  name: Gold\n  type: 5\n");
        try (ServerHarness server = Match.lobby(run, 150, "kit.1", "cell.1", "arrow.26")) {
            List<String> out = server.run("Alice: hold 4", "Alice: use", "Alice: click 11", "Alice: click 1", "Alice: use",
                    "Alice: click 15", "Alice: click 25", "Alice: hold 1", "Alice: use", "Alice: click 0", "show Alice");
            assertInOrder(out, "You bought Gold.", "You bought flame.", "Kit Archer selected.", "Coins: 30");
            // In the cells phase the players stand in their cells, at their team spawns (x = 10.5 or -9.5).
            for (int i = 0; i < 200 && Math.abs(server.player("Alice").getLocation().getX()) < 9; i++) Thread.sleep(50);
            // Her |x| reaching 9 shows she was moved into her cell, and two more ticks pass before
            // the blocks are read.
            server.ticks(2);
            Location alice = server.player("Alice").getLocation(), bob = server.player("Bob").getLocation();
            // H_OUTLINE: the cell material on the sides of the middle layers, the wall material around it
            assertEquals(Material.GOLD_BLOCK, block(server, alice, 1, 0, 0).getType());
            // The wall ring sits one block out diagonally from the cell's sides.
            assertEquals(Material.STAINED_GLASS, block(server, alice, 1, 0, 1).getType());
            // The floor below her has data 5, the data2 of the Gold cell.
            assertEquals(5, block(server, alice, 0, -1, 0).getData());
            assertEquals(Material.AIR, block(server, alice, 0, 1, 0).getType());
            // Bob chose nothing: the default glass cell
            assertEquals(Material.GLASS, block(server, bob, 1, 0, 0).getType());
            // The default cell has no wall ring, so the diagonal block stays air.
            assertEquals(Material.AIR, block(server, bob, 1, 0, 1).getType());
            Match.awaitStart(server);
            // Once play begins, both players' cells are removed.
            assertEquals(Material.AIR, block(server, alice, 1, 0, 0).getType());
            assertEquals(Material.AIR, block(server, bob, 0, -1, 0).getType());

            // No flames appear before the shot, so the trail comes only from the arrow. The bow is
            // Archer's item in slot 0.
            assertEquals(0, flames(server.player("Alice")));
            server.run("Alice: hold 0", "Alice: shoot", "tick 6");
            assertTrue(flames(server.player("Alice")) > 0);
            // Bob also receives the flames, so other players see the trail as well.
            assertTrue(flames(server.player("Bob")) > 0);
        }
    }
}
