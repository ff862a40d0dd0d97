// Stand-in for the Bukkit API type org.bukkit.plugin.messaging.StandardMessenger: the server's channel registry.
package org.bukkit.plugin.messaging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StandardMessenger implements Messenger {

    private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();
    private final List<Object[]> incoming = new CopyOnWriteArrayList<>();

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet()).add(channel);
    }

    @Override
    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        Set<String> channels = outgoing.get(plugin);
        return channels != null && channels.contains(channel);
    }

    @Override
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Object[] {plugin, channel, listener});
    }

    @Override
    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(registration -> registration[0] == plugin);
    }

    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        // Here an exception thrown by a listener stops the loop and reaches the caller, so later
        // listeners on the channel miss the message. Bukkit's StandardMessenger instead catches
        // it, logs it and goes on to the next listener.
        for (Object[] registration : incoming) {
            if (registration[1].equals(channel)) {
                ((PluginMessageListener) registration[2]).onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
