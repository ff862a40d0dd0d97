// Stand-in for the Bukkit API type org.bukkit.command.SimpleCommandMap: the server's commands by name and alias.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleCommandMap {

    private final Map<String, Command> knownCommands = new ConcurrentHashMap<>();

    /** Registers under "prefix:name" always, and under the plain name and each alias when they are free. */
    public void register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase();
        knownCommands.put(prefix + ":" + command.getName().toLowerCase(), command);
        knownCommands.putIfAbsent(command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.put(prefix + ":" + alias.toLowerCase(), command);
            knownCommands.putIfAbsent(alias.toLowerCase(), command);
        }
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    /** Runs a command line (without the slash); false when no such command exists. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        if (parts.length == 0 || parts[0].isEmpty()) {
            return false;
        }
        Command target = getCommand(parts[0]);
        if (target == null) {
            return false;
        }
        target.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Completions for the last word of a command line (without the slash), or the command names for the first word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        List<String> result = new ArrayList<>();
        String[] parts = commandLine.split(" ", -1);
        if (parts.length == 1) {
            for (Map.Entry<String, Command> entry : knownCommands.entrySet()) {
                if (entry.getKey().startsWith(parts[0].toLowerCase()) && entry.getValue().testPermissionSilent(sender)) {
                    result.add(entry.getKey());
                }
            }
            result.sort(null);
            return result;
        }
        Command target = getCommand(parts[0]);
        if (target == null || !target.testPermissionSilent(sender)) {
            return result;
        }
        List<String> completions = target.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return completions == null ? result : completions;
    }
}
