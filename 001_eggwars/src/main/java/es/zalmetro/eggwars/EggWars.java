package es.zalmetro.eggwars;

import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.player.PlayerDataGetter;
import es.zalmetro.eggwars.tasks.Tasks;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.CommandUtils;
import es.zalmetro.eggwars.utils.HookUtils;
import es.zalmetro.eggwars.utils.ListenerUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin main class. It keeps the server mode read from ewConfig.yml (game server, lobby server or
 * both) and the arena save system, and starts and stops every part of the plugin.
 */
public class EggWars extends JavaPlugin {

	public static EggWars instance;

	private static boolean game;
	private static boolean lobby;
	private static SaveSystem saveSystem;
	private static PlayerDataGetter playerDataGetter;

	public static EggWars getInstance() {
		return instance;
	}

	/**
	 * Called by FileManager once ewConfig.yml is read (plugins.game, plugins.lobby, saveSystem).
	 */
	public static void loadGame(boolean game, boolean lobby, SaveSystem saveSystem) {
		EggWars.game = game;
		EggWars.lobby = lobby;
		EggWars.saveSystem = saveSystem;
	}

	/**
	 * This server runs arenas.
	 */
	public static boolean isGame() {
		return game;
	}

	/**
	 * This server shows stat signs and the arena selector.
	 */
	public static boolean isLobby() {
		return lobby;
	}

	public static SaveSystem getSaveSystem() {
		return saveSystem;
	}

	/**
	 * The player record store (wins, kits, last kit, language...): the database when
	 * database.useForPlayerData is set, else players/<uuid>.json.
	 */
	public static PlayerDataGetter getPlayerDataGetter() {
		return playerDataGetter;
	}

	/**
	 * Order matters: every part reads the instance; the world listener must see every arena world
	 * load; hooks are looked up by players loaded while the managers start; the managers create the
	 * files the caches read; the caches start the remaining managers; the listeners read the caches;
	 * the commands read the game mode; the tasks need the player and arena managers.
	 */
	@Override
	public void onEnable() {
		instance = this;
		ListenerUtils.loadEssential();
		HookUtils.load();
		ManagerUtils.load();
		CacheUtils.load();
		// Opened after the caches: they load the kits that the stored last kits are matched against.
		playerDataGetter = PlayerDataGetter.createInstance(this, ManagerUtils.getManager(FileManager.class).getConfig().getConfig().getBoolean("database.useForPlayerData", false));
		playerDataGetter.open();
		ListenerUtils.load();
		CommandUtils.load();
		Tasks.load();
	}

	/**
	 * The online players the plugin knows are saved first, on this thread, so that resetting the
	 * arenas does not start a second save of the same players. Arenas are reset at once, since no
	 * task can be scheduled now.
	 */
	@Override
	public void onDisable() {
		PlayerManager playerManager = ManagerUtils.getManager(PlayerManager.class);
		if (playerManager != null) {
			for (EwPlayer player : playerManager.getPlayers()) {
				playerManager.saveAndRemovePlayerWithoutThread(player.getBukkitPlayer());
			}
		}
		ArenaManager arenaManager = ManagerUtils.getManager(ArenaManager.class);
		if (isGame() && arenaManager != null) {
			arenaManager.getArenas().forEach(arena -> arena.reset(true, EnumArenaStatus.lobby, null));
		}
		if (playerDataGetter != null) {
			playerDataGetter.close();
		}
		HookUtils.disable();
	}

}
