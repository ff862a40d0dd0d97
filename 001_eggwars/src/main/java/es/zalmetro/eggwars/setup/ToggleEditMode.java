/*
 * Moves an arena into or out of edit mode from a setup command, with args[1] naming the arena and
 * the sender required to be a player. Leaving edit mode clears players from the arena world, saves
 * the arena, draws random events and sets the status to lobby. Entering edit mode clears the world
 * and hands over to Arena.reset, whose callback puts the player back inside. The shared saving set
 * refuses a second toggle of the same arena while its save runs.
 */
package es.zalmetro.eggwars.setup;

import com.boydti.fawe.util.TaskManager;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.LocationCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.utils.ArenaLoader;
import es.zalmetro.eggwars.utils.ArenaSchematicUtils;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.WorldUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class ToggleEditMode {

    /**
     * Holds the arenas whose save has started but not finished. It is synchronized because the
     * schematic branch removes entries from an asynchronous task, while commands read and add
     * entries on the calling thread.
     */
    private static Set<Arena> saving = Collections.synchronizedSet(new HashSet<>());

    public static void toggleEditMode(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
            return;
        }
        Player player = (Player) sender;
        Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
        if (arena == null) {
            SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
            return;
        }
        // An arena whose setup is incomplete can't be toggled in either direction.
        if (!arena.isSetup()) {
            SendManager.sendMessage("commands.error.noSetup", sender, EggWars.getInstance());
            return;
        }
        if (ToggleEditMode.saving.contains(arena)) {
            SendManager.sendMessage("commands.error.arenaSaving", sender, EggWars.getInstance());
            return;
        }
        // Any status other than setting takes the else branch, so a toggle from lobby or any other
        // state enters edit mode.
        if (arena.getStatus().equals(EnumArenaStatus.setting)) {
            ToggleEditMode.saving.add(arena);
            SendManager.sendMessage("commands.setup.savingArena", sender, EggWars.getInstance(), arena.getName());
            LocationCache locationCache = CacheUtils.getCache(LocationCache.class);
            // Players are moved to the global lobby (without one, as Arena.reset does) before saving.
            // Other entities are kept.
            for (Entity entity : arena.getWorld().getEntities()) {
                if (entity instanceof Player) {
                    entity.teleport(locationCache.isLobbySet() ? locationCache.getLobby().getLocation() : new Location(Bukkit.getWorlds().get(0), 0, 100, 0));
                }
            }
            // ArenaLoader saves on the calling thread before the schematic or world save below
            // starts.
            ArenaLoader.saveArena(arena);
            if (EggWars.getSaveSystem() == SaveSystem.SCHEMATICS) {
                TaskManager.IMP.async(() -> {
                    ArenaSchematicUtils.saveSchematicFromArena(arena);
                    // The first game after the setup draws its random events too.
                    arena.loadRandomEvents();
                    arena.setStatus(EnumArenaStatus.lobby);
                    SendManager.sendMessage("commands.setup.saveArena", sender, EggWars.getInstance(), arena.getName());
                    // The arena is removed only at the end of the task, so further toggles stay
                    // refused until the schematic is written.
                    ToggleEditMode.saving.remove(arena);
                });
            } else {
                WorldUtils.saveArena(arena);
                arena.loadRandomEvents();
                arena.setStatus(EnumArenaStatus.lobby);
                SendManager.sendMessage("commands.setup.saveArena", sender, EggWars.getInstance(), arena.getName());
                ToggleEditMode.saving.remove(arena);
            }
        } else {
            SendManager.sendMessage("commands.setup.preparingArena", sender, EggWars.getInstance(), arena.getName());
            LocationCache locationCache = CacheUtils.getCache(LocationCache.class);
            for (Entity entity : arena.getWorld().getEntities()) {
                if (entity instanceof Player) {
                    entity.teleport(locationCache.isLobbySet() ? locationCache.getLobby().getLocation() : new Location(Bukkit.getWorlds().get(0), 0, 100, 0));
                } else {
                    // Non-player entities are removed only on the way into edit mode, so the world
                    // holds none when the reset starts.
                    entity.remove();
                }
            }
            arena.reset(false, EnumArenaStatus.setting, () -> {
                if (arena.getLobby() != null) {
                    player.teleport(arena.getLobby().getLocation());
                } else {
                    // With schematics, arenas are spaced along x by id, so an arena with id 3 gets
                    // x = 3 * 5000 = 15000. The other save system always uses x = 0.
                    player.teleport(new Location(arena.getWorld(), EggWars.getSaveSystem() == SaveSystem.SCHEMATICS ? arena.getId() * 5000 : 0, 100, 0));
                }
                SendManager.sendMessage("commands.setup.editMode", sender, EggWars.getInstance(), arena.getName());
            });
        }
    }
}
