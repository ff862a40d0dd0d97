// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.PlayerConnection: a player's
// connection. It keeps every packet the client received and prints the visible ones (titles,
// action bar, tab list changes, sign editor) through the console, and counts particles for its show.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_12_R1.ConsoleOut;

public class PlayerConnection {
    public final EntityPlayer player;
    /** Every packet this client received, oldest first. */
    public final List<Packet> received = Collections.synchronizedList(new ArrayList<>());
    /** How many of the received packets an earlier particles() call went through. */
    private int counted;

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        received.add(packet);
        String line = show(packet);
        if (line != null) {
            ConsoleOut.print("[" + player.getName() + " " + line);
        }
        if (packet instanceof PacketPlayOutTitle title && title.getText() != null) {
            // Titles and action-bar texts are also kept on the player, as those sent through the API are.
            if (title.getAction() == PacketPlayOutTitle.EnumTitleAction.ACTIONBAR) {
                player.getBukkitEntity().actionBars.add(title.getText().toPlainText());
            } else if (title.getAction() != PacketPlayOutTitle.EnumTitleAction.TIMES) {
                player.getBukkitEntity().titles.add(title.getText().toPlainText());
            }
        }
    }

    /**
     * The particles received since the last call, counted by kind ("HEART 3, CLOUD 50"; a packet of count 0 shows
     * one), or null when there were none.
     */
    public String particles() {
        Map<EnumParticle, Integer> counts = new LinkedHashMap<>();
        synchronized (received) {
            for (Packet packet : received.subList(counted, received.size())) {
                if (packet instanceof PacketPlayOutWorldParticles particles) {
                    counts.merge(particles.getParticle(), Math.max(1, particles.getCount()), Integer::sum);
                }
            }
            counted = received.size();
        }
        return counts.isEmpty() ? null : counts.entrySet().stream().map(count -> count.getKey() + " " + count.getValue())
                .collect(Collectors.joining(", "));
    }

    /**
     * The console line after "[Name " for what the client shows, or null when it shows nothing
     * to print (fade times, particles, an empty tab change).
     */
    private static String show(Packet packet) {
        if (packet instanceof PacketPlayOutTitle title) {
            String text = title.getText() == null ? "" : title.getText().toPlainText();
            switch (title.getAction()) {
                case TITLE: return "title] " + text;
                case SUBTITLE: return "subtitle] " + text;
                case ACTIONBAR: return "bar] " + text;
                default: return null;
            }
        }
        if (packet instanceof PacketPlayOutPlayerInfo info) {
            if (info.getEntries().isEmpty()) {
                return null;
            }
            if (info.getAction() == PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER) {
                return "tab] removed " + info.getEntries().size() + " entries";
            }
            // An entry whose profile carries a skin is marked, since the client takes the skin from it.
            return "tab] " + info.getAction().name().toLowerCase() + " " + info.getEntries().stream()
                    .map(data -> (data.getDisplayName() == null ? data.getProfile().getName() : data.getDisplayName().toPlainText())
                            + (data.getProfile().getProperties().containsKey("textures") ? " (skin)" : ""))
                    .collect(Collectors.joining(", "));
        }
        if (packet instanceof PacketPlayOutOpenSignEditor editor) {
            BlockPosition position = editor.getPosition();
            return "sign editor] " + position.getX() + " " + position.getY() + " " + position.getZ();
        }
        return null;
    }
}
