// Stand-in for the DakataAntiCheat plugin (plugin name DakataAntiCheat, stubs resource standin/DakataAntiCheat.yml).
// The stand-in server has no movement to check, so a detection comes from its command `/dakata flag <player> <check>`:
// it fires PlayerCheatEvent and, unless a plugin cancels it, reports the violation to the sender and the console.
package net.dakata.anticheat;

import net.dakata.anticheat.api.PlayerCheatEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DakataAntiCheat extends JavaPlugin {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 3 || !args[0].equalsIgnoreCase("flag"))
            return false;
        Player player = Bukkit.getPlayerExact(args[1]);
        if (player == null) {
            sender.sendMessage("Player " + args[1] + " is not online.");
            return true;
        }
        PlayerCheatEvent event = new PlayerCheatEvent(player, args[2]);
        Bukkit.getPluginManager().callEvent(event);
        String result = event.isCancelled()
            ? player.getName() + " is exempt from " + event.getCheck()
            : player.getName() + " failed " + event.getCheck();
        sender.sendMessage("[DakataAntiCheat] " + result);
        if (!event.isCancelled() && sender != Bukkit.getConsoleSender())
            getLogger().info(result);
        return true;
    }
}
