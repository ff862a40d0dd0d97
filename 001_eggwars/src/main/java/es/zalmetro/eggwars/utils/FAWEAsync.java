/*
 * Runs a callback asynchronously through FastAsyncWorldEdit's task manager.
 */
package es.zalmetro.eggwars.utils;

import com.boydti.fawe.util.TaskManager;

public class FAWEAsync {

	public static void run(Runnable cb) {
		TaskManager.IMP.async(cb);
	}

}
