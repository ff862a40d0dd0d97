package es.zalmetro.eggwars;

import es.zalmetro.eggwars.votes.sections.VillagerTypeSection;

import java.util.HashSet;

import org.bukkit.craftbukkit.v1_12_R1.console.ServerHarness;

/**
 * Test code only: sets the licence check's field (VillagerTypeSection.currentSection) in the running
 * plugin, so that tests and the test launcher begin behind the check. Main code never sets it.
 */
public final class Licence {

    private Licence() {
    }

    static void set() {
        VillagerTypeSection.currentSection = new VillagerTypeSection(null, 0, new HashSet<>());
    }

    public static void pass(ServerHarness server) {
        server.call(Licence.class, "set");
    }
}
