/*
 * Runs a data import from a named source for senders holding the ".importer" permission. The
 * constructor registers sources in a map keyed by display name. onCommand matches the first
 * argument against those keys ignoring case, runs the chosen importer on the calling thread and
 * reports success or failure from the boolean it returns. Tab completion and the help text both
 * list the registered names.
 */
package es.zalmetro.eggwars.commands;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.datatransfer.EggWarsImporter;
import es.zalmetro.eggwars.datatransfer.Importer;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

public class EwiCmd implements TabExecutor {
    
    /**
     * Keys are display names; lookups compare ignoring case, so "eggwars" also selects the EggWars
     * entry.
     */
    private Map<String, Importer> plugins = new HashMap<>();
    
    public EwiCmd() {
        plugins.put("EggWars", new EggWarsImporter());
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".importer")) {
            SendManager.sendMessage("commands.error.noPerm", sender, EggWars.getInstance());
            return true;
        }
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        Optional<String> pluginName = plugins.keySet().stream().filter(args[0]::equalsIgnoreCase).findAny();
        if (!pluginName.isPresent()) {
            sendHelp(sender);
            return true;
        }
        SendManager.sendMessage("commands.importer.importing", sender, EggWars.getInstance());
        // The import runs synchronously, so the command does not return until run finishes.
        if (!plugins.get(pluginName.get()).run()) {
            SendManager.sendMessage("commands.importer.error", sender, EggWars.getInstance());
        } else {
            SendManager.sendMessage("commands.importer.imported", sender, EggWars.getInstance());
        }
        
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // There is no permission check here, and names are matched against the first argument even
        // when a later argument is being completed.
        return plugins.keySet().stream().filter(name -> args.length == 0 || name.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
    }
    
    private void sendHelp(CommandSender sender) {
        SendManager.sendMessage("commands.importer.help", sender, false, EggWars.getInstance());
        // The supported line prints the key set in bracket form, for example "[EggWars]".
        SendManager.sendMessage("commands.importer.supported", sender, false, EggWars.getInstance(), Arrays.toString(plugins.keySet().toArray()));
    }
    
}
