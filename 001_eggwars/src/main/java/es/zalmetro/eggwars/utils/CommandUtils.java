/*
 * Binds the plugin's command names to their executors. The setup command is bound only when
 * EggWars.isGame() is true.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.commands.EwCmd;
import es.zalmetro.eggwars.commands.EwaCmd;
import es.zalmetro.eggwars.commands.EweCmd;
import es.zalmetro.eggwars.commands.EwiCmd;
import es.zalmetro.eggwars.commands.EwsCmd;
import es.zalmetro.eggwars.commands.SerializeCmd;

public class CommandUtils {

	public static void load() {
		// Each name must be declared by the plugin; otherwise getCommand returns null and this
		// call throws.
		EggWars.getInstance().getCommand("eggwars").setExecutor(new EwCmd());
		EggWars.getInstance().getCommand("serializeitem").setExecutor(new SerializeCmd());
		EggWars.getInstance().getCommand("eggwarsimporter").setExecutor(new EwiCmd());
		EggWars.getInstance().getCommand("eggwarseconomy").setExecutor(new EweCmd());
		EggWars.getInstance().getCommand("eggwarsadmin").setExecutor(new EwaCmd());
		if (!EggWars.isGame()) {
			return;
		}
		EggWars.getInstance().getCommand("eggwarssetup").setExecutor(new EwsCmd());
	}
}
