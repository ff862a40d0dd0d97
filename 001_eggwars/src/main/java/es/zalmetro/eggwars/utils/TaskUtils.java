package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.SaveSystem;

public class TaskUtils {

    /**
     * Runs the task in place under the WORLDS save system and otherwise hands it to FAWEAsync.run.
     */
    public static void runAsyncIfFAWE(Runnable runnable) {
        if(EggWars.getSaveSystem() == SaveSystem.WORLDS) runnable.run();
        else FAWEAsync.run(runnable);
    }

}
