package es.zalmetro.eggwars.loaders;

import es.zalmetro.eggwars.objects.EwKit;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded kits, for the player data part. KitManager.load points this at its own kit list, so
 * both always hold the same kits; it is empty until then.
 */
public class KitLoader {

	public static List<EwKit> kits = new ArrayList<>();
}
