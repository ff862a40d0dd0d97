// Stand-in for the Bukkit API type org.bukkit.event.server.PluginEvent: an event about a plugin.
package org.bukkit.event.server;

import org.bukkit.plugin.Plugin;

public abstract class PluginEvent extends ServerEvent {

    private final Plugin plugin;

    protected PluginEvent(Plugin plugin) {
        super();
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

}
