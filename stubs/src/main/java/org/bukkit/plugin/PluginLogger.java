// Stand-in for the Bukkit API type org.bukkit.plugin.PluginLogger: the server's logger with "[PluginName] " in front.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class PluginLogger extends Logger {

    private final String prefix;

    public PluginLogger(Plugin plugin) {
        super(plugin.getClass().getName(), null);
        this.prefix = "[" + plugin.getDescription().getName() + "] ";
        setParent(plugin.getServer().getLogger());
        setLevel(Level.ALL);
    }

    @Override
    public void log(LogRecord record) {
        record.setMessage(prefix + record.getMessage());
        super.log(record);
    }
}
