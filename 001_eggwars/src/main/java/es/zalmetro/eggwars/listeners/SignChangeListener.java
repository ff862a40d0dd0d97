/*
 * Turns newly written signs into plugin objects. Three handlers receive the same SignChangeEvent,
 * and each acts only on its own line-one header, so at most one builds anything for a sign. Each
 * handler requires the placeSigns permission under the cached prefix and a server-mode check.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.enums.EnumArenaStatus;
import es.zalmetro.eggwars.enums.EnumDataPlayerField;
import es.zalmetro.eggwars.managers.ArenaManager;
import es.zalmetro.eggwars.managers.GeneratorManager;
import es.zalmetro.eggwars.managers.SignManager;
import es.zalmetro.eggwars.objects.Arena;
import es.zalmetro.eggwars.objects.EwLocation;
import es.zalmetro.eggwars.objects.EwSign;
import es.zalmetro.eggwars.objects.GeneratorType;
import es.zalmetro.eggwars.objects.StatSign;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignChangeListener implements Listener {
	@EventHandler
	public void arena(SignChangeEvent event){
		if(!EggWars.isGame())
			return;
		if(!event.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".placeSigns"))
			return;
		if(!event.getLine(0).equalsIgnoreCase("[eggwars]"))
			return;
		// The arena is looked up by the exact text of line two. A failed lookup messages the
		// player and leaves the typed text on the sign.
		Arena arena =  ManagerUtils.getManager(ArenaManager.class).getArenaByName(event.getLine(1));
		if(arena == null){
			SendManager.sendMessage("commands.error.arenaNoExist", event.getPlayer(), EggWars.getInstance());
			return;
		}
		// Cancelling stops Bukkit from writing the typed lines, so the sign's content comes from
		// updateBlock and updateSign once SignManager holds the sign.
		event.setCancelled(true);
		EwSign sign = new EwSign(new EwLocation(event.getBlock().getLocation()), arena);
		ManagerUtils.getManager(SignManager.class).addSign(sign);
		sign.updateBlock();
		sign.updateSign();
		SendManager.sendMessage("signs.created", event.getPlayer(), EggWars.getInstance());
	}
	
	@EventHandler
	public void generator(SignChangeEvent event){
		if(!EggWars.isGame())
			return;
		if(!event.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".placeSigns"))
			return;
		if(!event.getLines()[0].equalsIgnoreCase("[egggen]"))
			return;
		// No arena name is typed here: the arena is found from the block's position. A sign
		// outside any arena, or in an arena not in setting status, is ignored silently.
		Arena arena = ManagerUtils.getManager(ArenaManager.class).getArenaByLocation(event.getBlock().getLocation());
		if(arena == null)
			return;
		if(arena.getStatus() != EnumArenaStatus.setting)
			return;
		Optional<GeneratorType> generatorType = ManagerUtils.getManager(GeneratorManager.class).getGeneratorType(event.getLines()[1]);
		if(!generatorType.isPresent()){
			SendManager.sendMessage("commands.error.generatorTypeDoesntExist", event.getPlayer(), EggWars.getInstance());
			return;
		}
		// isInteger runs first so that Integer.parseInt is never given a non-numeric line 2. The
		// level must also exist for the chosen generator type.
		if(!NumericUtils.isInteger(event.getLines()[2]) || !generatorType.get().hasLevel(Integer.parseInt(event.getLines()[2]))){
			SendManager.sendMessage("commands.error.invalidLevel", event.getPlayer(), EggWars.getInstance());
			return;
		}
		event.setCancelled(true);
		// Example: lines "[egggen]", a known type and "2" add a level-2 generator of that type at
		// this block. The returned generator then refreshes its sign.
		arena.addGenerator(Integer.parseInt(event.getLines()[2]), generatorType.get(), new EwLocation(event.getBlock().getLocation())).updateSign();
		SendManager.sendMessage("signs.generator.created", event.getPlayer(), EggWars.getInstance());
	}
	
	@EventHandler
	public void stat(SignChangeEvent event){
		if(!EggWars.isLobby())
			return;
		if(!event.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".placeSigns"))
			return;
		if(!(event.getLine(0).equalsIgnoreCase("[eggStat]") || event.getLine(0).equalsIgnoreCase("[eggHead]")))
			return;
		// Line two is matched against the enum constant names ignoring case. No match leaves the
		// sign as typed.
		EnumDataPlayerField field = null;
		for(EnumDataPlayerField candidate:EnumDataPlayerField.values())
			if(candidate.name().equalsIgnoreCase(event.getLine(1)))
				field = candidate;
		if(field == null)
			return;
		if(!NumericUtils.isInteger(event.getLine(2)))
			return;
		event.setCancelled(true);
		// The last argument is true only for an "[eggHead]" header. Line three is already known to
		// be an integer at this point.
		StatSign sign = new StatSign(new EwLocation(event.getBlock().getLocation()), field, Integer.parseInt(event.getLine(2)), event.getLine(0).equalsIgnoreCase("[eggHead]"));
		ManagerUtils.getManager(SignManager.class).addStatSign(sign);
		SendManager.sendMessage("signs.created", event.getPlayer(), EggWars.getInstance());
	}
}
