package es.zalmetro.eggwars.tasks;

import es.zalmetro.eggwars.EggWars;

public class Tasks {
    private static boolean loaded;

    public static void load() {
        // The flag makes repeated calls start each timer only once.
        if (loaded)
            return;
        loaded = true;

        // Delays and periods are in ticks; 10 ticks is half a second.
        new SpecialItemsTask().runTaskTimer(EggWars.getInstance(), 10, 10);
        new DatabaseTask().runTaskTimer(EggWars.getInstance(), 300, 300);
        // Arenas, and so their villagers, exist only on a game server.
        if (EggWars.isGame())
            new VillagerTask().runTaskTimer(EggWars.getInstance(), 10, 10);
    }

}
