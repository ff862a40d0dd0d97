// Stand-in for PlaceholderAPI's me.clip.placeholderapi.external.EZPlaceholderHook: a plugin's placeholder expansion,
// answering %<identifier>_<params>% once hook() has registered it with the PlaceholderAPI stand-in.
package me.clip.placeholderapi.external;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public abstract class EZPlaceholderHook {

    private final String identifier;

    protected EZPlaceholderHook(Plugin plugin, String identifier) {
        this.identifier = identifier;
    }

    public String getPlaceholderName() {
        return identifier;
    }

    /** Registers this hook; false when another hook already has the identifier. */
    public boolean hook() {
        return PlaceholderAPI.registerPlaceholderHook(identifier, this);
    }

    /** The value of %identifier_params% for the player, or null when params is unknown. */
    public abstract String onPlaceholderRequest(Player player, String params);
}
