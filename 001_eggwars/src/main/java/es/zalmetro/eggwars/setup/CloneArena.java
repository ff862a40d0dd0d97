/*
 * Copies an existing arena under the new name in args[2], then loads and registers the copy. The
 * source arena must exist and must not be in setting status, and no loaded arena may already use
 * the target name. It copies the arena's yml and map data inside the arena folder, then rewrites
 * the Name and Id keys in the copied yml. Loading the copy is deferred to a scheduled task.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.FileManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.utils.ArenaLoader;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.FileUtil;

public class CloneArena {
	public static void clone(String[] args, CommandSender sender) {
		Arena arena=ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[1]);
		if(arena==null) {
			SendManager.sendMessage("commands.error.arenaNoExist", sender, EggWars.getInstance());
			return;
		}
		if(arena.getStatus().equals(EnumArenaStatus.setting)) {
			SendManager.sendMessage("commands.error.setupMode", sender, EggWars.getInstance());
			return;
		}
		// The target name is checked only against loaded arenas, and this happens before any file
		// is written.
		if(ManagerUtils.getManager(ArenaManager.class).getArenaByName(args[2])!=null) {
			SendManager.sendMessage("commands.error.arenaAlreadyExists", sender, EggWars.getInstance());
			return;
		}
		SendManager.sendMessage("commands.setup.cloning", sender, EggWars.getInstance());
		
		ArenaManager manager=ManagerUtils.getManager(ArenaManager.class);
		boolean schematics=EggWars.getSaveSystem()==SaveSystem.SCHEMATICS;
		FileManager fileManager=ManagerUtils.getManager(FileManager.class);
		File folder=fileManager.getArenaFolder();
		// The copy's yml path is kept in out because it is deleted on failure, rewritten
		// afterwards and loaded later.
		File out=new File(folder, args[2]+".yml");
		FileUtil.copy(new File(folder, arena.getName()+".yml"), out);
		
		// Under the schematics save system the map is a single .arena file. Otherwise the whole
		// world folder named after the arena is copied. A failed folder copy removes the copied yml
		// and ends the command with an error.
		if(schematics) {
			FileUtil.copy(new File(folder, arena.getName()+".arena"), new File(folder, args[2]+".arena"));
		} else {
			try {
				FileUtils.copyDirectory(new File(folder, arena.getName()), new File(folder, args[2]));
			} catch (IOException e) {
				e.printStackTrace();
				out.delete();
				SendManager.sendMessage("commands.error.cloneFailed", sender, EggWars.getInstance());
				return;
			}
		}
		// The copied yml still holds the source's Name and Id. Both are overwritten so the clone
		// gets args[2] as its name and the manager's first free ID. The file is saved before the
		// load task reads it.
		ConfigAccessor accessor=new ConfigAccessor(EggWars.getInstance(), out);
		accessor.getConfig().set("Name", args[2]);
		accessor.getConfig().set("Id", manager.getFirstFreeID());
		accessor.saveConfig();
		
		// Loading runs 10 ticks later, which is half a second at the normal 20 ticks per second,
		// on the server thread. Only then is the clone added to the manager and the sender told.
		new BukkitRunnable() {
			@Override
			public void run() {
				Arena arena=ArenaLoader.loadArena(out);
				manager.addArena(arena);
				SendManager.sendMessage("commands.setup.cloned", sender, EggWars.getInstance(), args[2]);
			}
		}.runTaskLater(EggWars.getInstance(), 10);
		
	}
}
