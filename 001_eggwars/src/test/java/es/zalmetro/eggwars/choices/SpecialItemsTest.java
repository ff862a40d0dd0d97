/*
 * Tests the special items: buying from the team villager's default shop, then using each item, put
 * in slot 1 through give, with a right click. Each use is checked by its effect on health, hunger,
 * entities, blocks, velocity or visibility. ewConfig sets the delay between special items to 1
 * second. ThrowableTnT used straight after HyperJump is refused, and each later use first waits
 * 1.1 s. The arrow TNT placed early is checked last, once its fuse has run out.
 */
package es.zalmetro.eggwars.choices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zalmetro.eggwars.managers.SpecialItemManager;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The eleven special items: bought from the default shop or given, used with a right click, with the cooldown between uses. */
class SpecialItemsTest {

    @TempDir
    File run;

    /** Run beside the plugin: puts the special item of that id in slot 1. */
    static void give(CraftPlayer player, String id) {
        // Runs inside the server via server.call: it looks the item up by id and puts its stack in
        // slot 1.
        player.getInventory().setItem(1, ManagerUtils.getManager(SpecialItemManager.class).getById(id).getItemStack());
    }

    private static List<String> use(ServerHarness server, String id, String... target) {
        server.call(SpecialItemsTest.class, "give", server.player("Alice"), id);
        // Holding slot 0 first makes the move to slot 1 a real slot change on every use. A target
        // adds block coordinates to the use line.
        return server.run("Alice: hold 0", "Alice: hold 1", "Alice: use" + (target.length == 0 ? "" : " " + target[0]), "tick 1");
    }

    private static boolean named(World world, String name) {
        return world.getEntities().stream().anyMatch(e -> name.equals(e.getCustomName()));
    }

    @Test
    void eachItemDoesItsJobWithTheCooldownBetweenUses() throws Exception {
        Match.file(run, "ewConfig.yml", "specialItems:\n  delaySeconds: 1\n");
        try (ServerHarness server = Match.lobby(run, 0)) {
            Match.awaitStart(server);
            CraftPlayer alice = server.player("Alice"), bob = server.player("Bob");
            World world = alice.getWorld();
            // The spawn is kept for finding the nearest villager and for the Teleport check.
            Location spawn = alice.getLocation();
            int x = spawn.getBlockX(), z = spawn.getBlockZ();
            // Puts stone 20 blocks south and 20 blocks north of the spawn at y 99, as targets for
            // PrimedTNT and TnTWithArrows.
            server.sync(() -> {
                world.getBlockAt(x, 99, z + 20).setType(Material.STONE);
                world.getBlockAt(x, 99, z - 20).setType(Material.STONE);
                return null;
            });

            // bought from the team's villager, in the default shop's special section
            Entity villager = world.getEntities().stream().filter(e -> e instanceof Villager)
                    .min((a, b) -> Double.compare(a.getLocation().distance(spawn), b.getLocation().distance(spawn))).get();
            // (the shop sections need eggwars.villager.<menu>.<section>: an op has it)
            server.run("op Alice", "Alice: give GOLD_INGOT 10", "Alice: interact " + villager.getEntityId(), "Alice: click 6", "Alice: click 1", "Alice: close");
            // Bought special items are told apart by a lore first line that ends with the item's
            // id.
            assertTrue(Arrays.stream(alice.getInventory().getContents()).anyMatch(i -> i != null && i.hasItemMeta()
                    && i.getItemMeta().hasLore() && i.getItemMeta().getLore().get(0).endsWith("PrimedTNT")), "Primed TNT bought");
            // the armour section's gold tier sells chainmail
            server.run("Alice: interact " + villager.getEntityId(), "Alice: click 2");
            // Slot 5 of the gold armour tier's page is checked for chainmail.
            assertEquals(Material.CHAINMAIL_CHESTPLATE, alice.getOpenInventory().getTopInventory().getItem(5).getType());
            server.run("Alice: close");

            // Health and food both start at 10, so QuickSoup's effect shows as 18 health (+8) and
            // 16 food (+6).
            server.sync(() -> { alice.setHealth(10); alice.setFoodLevel(10); return null; });
            use(server, "QuickSoup");
            assertEquals(18.0, alice.getHealth());
            assertEquals(16, alice.getFoodLevel());
            ItemStack used = alice.getInventory().getItem(1);
            assertTrue(used == null || used.getType() == Material.AIR, "the soup is used up");

            use(server, "Compass");
            // Twelve ticks pass so the compass can post its action bar naming the nearest player.
            server.run("tick 12");
            assertTrue(alice.actionBars.stream().anyMatch(b -> b.contains("Nearest:") && b.contains("Bob")), alice.actionBars.toString());
            assertEquals(bob.getLocation(), alice.getCompassTarget());

            use(server, "Dog");
            assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Wolf && alice.equals(((Wolf) e).getOwner())));
            // The TNT must appear within one block of the centre of the block above the target: x
            // + 0.5, y 100, z + 20.5.
            use(server, "PrimedTNT", x + " 99 " + (z + 20));
            assertTrue(world.getEntities().stream().anyMatch(e -> e.getType() == org.bukkit.entity.EntityType.PRIMED_TNT
                    && e.getLocation().distance(new Location(world, x + 0.5, 100, z + 20.5)) < 1));

            use(server, "HyperJump");
            assertEquals(2.0, alice.getVelocity().getY());
            // The 1-second delay refuses the use and spawns no throwable TNT.
            assertTrue(String.join("\n", use(server, "ThrowableTnT")).contains("[Alice] [EggWars] Wait 1 second before using another special item."));
            assertFalse(named(world, "throwableTnT - Alice"));
            server.run("wait 1.1");
            use(server, "ThrowableTnT");
            assertTrue(named(world, "throwableTnT - Alice"));

            server.run("wait 1.1");
            use(server, "TnTWithArrows", x + " 99 " + (z - 20));
            assertTrue(named(world, "TnTWithArrows - Alice"));

            server.run("wait 1.1");
            use(server, "Bridge");
            // The bridge is checked at the block under the spawn, at y 99.
            assertEquals(Material.BRICK, world.getBlockAt(x, 99, z).getType());

            server.run("wait 1.1");
            use(server, "Floor");
            // The floor is checked one block diagonal from the spawn, at y 98.
            assertEquals(Material.STAINED_GLASS, world.getBlockAt(x + 1, 98, z + 1).getType());

            server.run("wait 1.1");
            use(server, "Invisibility");
            assertFalse(bob.canSee(alice));
            assertTrue(alice.hasPotionEffect(PotionEffectType.INVISIBILITY));

            // Alice is moved 30 blocks east, and Teleport must bring her back within one block of
            // her spawn.
            server.run("wait 1.1", "Alice: tp " + (x + 30) + " 100 " + z);
            use(server, "Teleport");
            assertTrue(alice.getLocation().distance(spawn) < 1, alice.getLocation().toString());

            // the arrow TNT's fuse is 4 seconds: its explosion throws the arrows
            server.run("wait 1");
            // Since TnTWithArrows was used, 4 × 1.1 + 1 = 5.4 s have passed, beyond the 4-second
            // fuse, so at least 10 arrows shot by Alice must exist.
            assertTrue(world.getEntities().stream().filter(e -> e instanceof Arrow && alice.equals(((Arrow) e).getShooter())).count() >= 10);
        }
    }
}
