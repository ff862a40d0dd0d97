// Stand-in for the Bukkit API type org.bukkit.command.CommandException: thrown when a command's executor fails.
package org.bukkit.command;

public class CommandException extends RuntimeException {

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
