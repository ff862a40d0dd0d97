// Stand-in for PlaceholderAPI's plugin class (plugin name PlaceholderAPI, stubs resource
// standins/PlaceholderAPI/plugin.yml). Its command `/papi parse <player> <text>` shows a text with the player's
// placeholders replaced, e.g. `/papi parse Alice %eggwars_wins%`.
package me.clip.placeholderapi;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 3 || !args[0].equalsIgnoreCase("parse"))
            return false;
        Player player = Bukkit.getPlayerExact(args[1]);
        if (player == null) {
            sender.sendMessage("Player " + args[1] + " is not online.");
            return true;
        }
        sender.sendMessage(PlaceholderAPI.setPlaceholders(player, String.join(" ", Arrays.copyOfRange(args, 2, args.length))));
        return true;
    }
}
