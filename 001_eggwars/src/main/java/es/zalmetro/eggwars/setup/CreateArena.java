/*
 * Creates a new empty arena named by args[1] and puts it straight into setting status. A player
 * must run it, and the server must not be in bungee mode. It loads the world by the arena's name
 * and teleports the player to a start point with one stone block placed beneath it. The arena is
 * then registered with the manager and its setup task list is shown.
 */
package es.zalmetro.eggwars.setup;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.BooleanCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.WorldUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CreateArena {
	public static void createArena(CommandSender sender, String[] args) {
		if(!(sender instanceof Player)) {
			SendManager.sendMessage("commands.error.playerCommand", sender, EggWars.getInstance());
			return;
		}
		if(CacheUtils.getCache(BooleanCache.class).isBungeeMode()) {
			SendManager.sendMessage("commands.error.bungeeMode", sender, EggWars.getInstance());
			return;
		}
		Player p=(Player) sender;
		String name=args[1];
		if(ManagerUtils.getManager(ArenaManager.class).getArenaByName(name)!=null) {
			SendManager.sendMessage("commands.error.arenaAlreadyExists", sender, EggWars.getInstance());
			return;
		}
		ArenaManager manager=ManagerUtils.getManager(ArenaManager.class);
		WorldUtils.loadWorld(name);
		// Unset positions are passed as -1 or null and collections start empty. The villager menu
		// is the "default" one, the egg item is a dragon egg and the ID is the manager's first
		// free ID.
		Arena arena=new Arena(name, false, new HashSet<>(), null, null, -1, -1, -1, -1, -1, -1, -1, 1000, false, new ArrayList<>(), null, 5, 0, ManagerUtils.getManager(VillagerManager.class).getMenu("default").get(), new HashSet<>(), new ItemStack(Material.DRAGON_EGG), manager.getFirstFreeID());
		arena.setStatus(EnumArenaStatus.setting);
		try {
			// Under the schematics save system the start x is the arena ID times 5000, so ID 3
			// starts at x 15000; otherwise x is 0. The yaw is 100.5 and the pitch 0.5.
			p.teleport(new Location(arena.getWorld(),(EggWars.getSaveSystem()==SaveSystem.SCHEMATICS)?arena.getId()*5000:0, 100, 0, 100.5f, 0.5f));			
		}catch (Exception e) {
			System.err.println("ERROR WHILE TELEPORTING");
			System.err.println("World: "+arena.getWorld());
			System.err.println("Arena: "+arena.getName());
		}
		// The stone sits at y 99, directly under the y 100 teleport point, and uses the same x
		// rule.
		arena.getWorld().getBlockAt((EggWars.getSaveSystem()==SaveSystem.SCHEMATICS)?arena.getId()*5000:0, 99, 0).setType(Material.STONE);
		SendManager.sendMessage("commands.setup.createArena", sender, EggWars.getInstance(),arena.getName());
		// The arena is registered only after the player has been placed.
		manager.addArena(arena);
		arena.sendToDo(p);
		
	}
}
