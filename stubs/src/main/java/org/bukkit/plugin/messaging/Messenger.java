// Stand-in for the Bukkit API type org.bukkit.plugin.messaging.Messenger: which plugin may use which message channel.
package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface Messenger {

    void registerOutgoingPluginChannel(Plugin plugin, String channel);

    void unregisterOutgoingPluginChannel(Plugin plugin);

    boolean isOutgoingChannelRegistered(Plugin plugin, String channel);

    void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);

    void unregisterIncomingPluginChannel(Plugin plugin);

    /** Hands a message that a player's client sent on a channel to the listeners registered for it. */
    void dispatchIncomingMessage(Player source, String channel, byte[] message);
}
