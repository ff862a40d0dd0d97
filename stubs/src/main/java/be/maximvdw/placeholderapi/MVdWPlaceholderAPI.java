// Stand-in for MVdWPlaceholderAPI's plugin class (plugin name MVdWPlaceholderAPI, stubs resource
// standins/MVdWPlaceholderAPI/plugin.yml). Its command `/mvdwparse <player> <text>` shows a text with the
// player's {placeholders} replaced, e.g. `/mvdwparse Alice {eggwars_wins}`.
package be.maximvdw.placeholderapi;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MVdWPlaceholderAPI extends JavaPlugin {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 2)
            return false;
        Player player = Bukkit.getPlayerExact(args[0]);
        if (player == null) {
            sender.sendMessage("Player " + args[0] + " is not online.");
            return true;
        }
        sender.sendMessage(PlaceholderAPI.replacePlaceholders(player, String.join(" ", Arrays.copyOfRange(args, 1, args.length))));
        return true;
    }
}
