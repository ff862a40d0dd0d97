/*
 * Manages arena worlds on disk and on the server. Worlds are created or loaded with a void
 * generator and fixed settings, and folders are copied recursively or deleted. saveArena writes a
 * live arena world back to its template folder, while regenArena rebuilds the world folder from
 * that template and reloads it. Both depend on unloading the world before its folder is touched,
 * and on reloading it and storing the new World on the arena afterwards.
 */
package es.zalmetro.eggwars.utils;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.objects.Arena;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class WorldUtils {

    /**
     * Creates or loads the named world with a void generator and no structures. It sets normal
     * difficulty, PvP, clear weather for Integer.MAX_VALUE ticks and no autosave, and turns off
     * mob spawning, mob griefing, fire spread and death messages.
     */
    public static World createEmptyWorld(String arenaName){
        WorldCreator wc = new WorldCreator(arenaName);
        wc.environment(World.Environment.NORMAL);
        wc.generateStructures(false);
        wc.generator(new VoidWorldGenerator());
        World w = Bukkit.getServer().createWorld(wc);
        w.setDifficulty(Difficulty.NORMAL);
        w.setSpawnFlags(true, true);
        w.setPVP(true);
        w.setStorm(false);
        w.setThundering(false);
        w.setWeatherDuration(Integer.MAX_VALUE);
        w.setAutoSave(false);
        w.setTicksPerAnimalSpawns(1);
        w.setTicksPerMonsterSpawns(1);
        w.setGameRuleValue("doMobSpawning", "false");
        w.setGameRuleValue("mobGriefing", "false");
        w.setGameRuleValue("doFireTick", "false");
        w.setGameRuleValue("showDeathMessages", "false");

        return w;
    }

    /**
     * Applies the same settings as createEmptyWorld, except that it does not set the environment
     * or PvP.
     */
    public static World loadWorld(String arenaName){
        WorldCreator wc = new WorldCreator(arenaName);
        wc.generateStructures(false);
        wc.generator(new VoidWorldGenerator());
        World w = Bukkit.getServer().createWorld(wc);
        w.setDifficulty(Difficulty.NORMAL);
        w.setSpawnFlags(true, true);
        w.setStorm(false);
        w.setThundering(false);
        w.setWeatherDuration(Integer.MAX_VALUE);
        w.setAutoSave(false);
        w.setTicksPerAnimalSpawns(1);
        w.setTicksPerMonsterSpawns(1);
        w.setGameRuleValue("doMobSpawning", "false");
        w.setGameRuleValue("mobGriefing", "false");
        w.setGameRuleValue("doFireTick", "false");
        w.setGameRuleValue("showDeathMessages", "false");

        return w;
    }

    /**
     * Saves chunks while unloading; a missing world is ignored, and an exception is printed rather
     * than thrown.
     */
    public static void unloadWorld(String arenaName){
        World w = Bukkit.getServer().getWorld(arenaName);
        if(w!=null){
            try{
                Bukkit.getServer().unloadWorld(w, true);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a file or folder tree with a 1024-byte buffer. A directory is created at the target
     * and each child is copied by a recursive call. Each call catches its own IOException, so one
     * failed file is printed and its siblings are still copied.
     */
    public static void copyWorld(File source, File target){
        try {
            // Files tied to a running world instance are not copied
            ArrayList<String> ignore = new ArrayList<>(Arrays.asList("uid.dat", "session.dat"));
            // Compared by file name at every depth, so these are skipped in any subfolder too.
            if(!ignore.contains(source.getName())){
                if(source.isDirectory()){
                    if(!target.exists()) target.mkdirs();
                    String files[] = source.list();
                    for (String file : files) {
                        File srcFile = new File(source, file);
                        File destFile = new File(target, file);
                        copyWorld(srcFile,destFile);
                    }
                } else {
                    try (InputStream in = new FileInputStream(source);
                            OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[1024];

                        int length;
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unloads the world first, so its files are no longer in use, then deletes its folder from the
     * server's world container.
     */
    public static void deleteWorld(String arenaName){
        unloadWorld(arenaName);
        File fil = new File(Bukkit.getServer().getWorldContainer().getAbsolutePath(), arenaName);
        deleteWorld(fil);
    }

    /**
     * Returns false and prints the trace when the folder could not be deleted.
     */
    public static boolean deleteWorld(File fil){
        try {
            FileUtils.deleteDirectory(fil);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static World getWorld(String arenaName){
        return Bukkit.getWorld(arenaName);
    }

    /**
     * The order matters. Players leave and the world is saved, then stray players are kicked and
     * other entities removed. Since unloadWorld saves, that removal is written before the template
     * folder is replaced with a fresh copy of the world folder. The world is then reloaded and
     * stored on the arena.
     */
    public static void saveArena(Arena arena) {
        arena.getPlayers().stream().forEach(ewPlayer -> arena.leave(ewPlayer, false));
        World w = arena.getWorld();
        w.save();
        String name = arena.getName();
        for(Entity e : w.getEntities()) {
            if(e instanceof Player) ((Player) e).kickPlayer("Saving!");
            else e.remove();
        }
        unloadWorld(name);
        File templateFolder = new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), name);
        File worldFolder = new File(EggWars.getInstance().getServer().getWorldContainer().getAbsolutePath(), name);
        deleteWorld(templateFolder);
        copyWorld(worldFolder, templateFolder);
        arena.setWorld(loadWorld(arena.getName()));
    }

    /**
     * With attempt true, the rebuild runs once now, and if it throws IllegalStateException it is
     * run once more a tick later with attempt false, so there is no further retry. Status and the
     * resetting flag are only updated after the copy and reload succeed.
     */
    public static void regenArena(Arena arena, boolean attempt, EnumArenaStatus status) {
        if(attempt) {
            try {
                regenArena(arena, false, status);
            } catch (IllegalStateException ignored) {
                // Retry on the next tick
                new BukkitRunnable() {

                    @Override
                    public void run() {
                        regenArena(arena, false, status);
                    }
                }.runTaskLater(EggWars.getInstance(), 1L);
            }
            return;
        } else {
            try {
                File templateFolder = new File(ManagerUtils.getManager(FileManager.class).getArenaFolder(), arena.getName());
                File worldFolder;
                if(arena.getWorld() != null) {
                    // Players are moved to 0, 100, 0 in the server's first world before the world
                    // is unloaded and its folder deleted.
                    arena.getWorld().getPlayers().forEach(j -> j.teleport(new Location(Bukkit.getWorlds().get(0), 0.0, 100.0, 0.0)));
                    worldFolder = arena.getWorld().getWorldFolder();
                    deleteWorld(arena.getWorld().getName());
                } else {
                    // With no loaded world, the target is the world's folder in the world
                    // container, where loadWorld below reads it.
                    worldFolder = new File(Bukkit.getServer().getWorldContainer(), arena.getName());
                }
                // Copies the template over the world folder, which was deleted just before if the
                // world was loaded.
                copyWorld(templateFolder, worldFolder);
                arena.setWorld(loadWorld(arena.getName()));
                arena.setStatus(status);
                arena
                        .setResetting(false);
            } catch (IllegalStateException e) {
                // Goes to the caller: with attempt true, the branch above schedules the retry.
                throw e;
            } catch (Exception e) {
                if(attempt) {
                    new BukkitRunnable() {

                        @Override
                        public void run() {
                            regenArena(arena, false, status);
                        }
                    }.runTaskLater(EggWars.getInstance(), 0L);
                } else {
                    // Other failures are printed, leaving the arena's status and resetting flag
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

}
