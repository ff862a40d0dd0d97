// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.PlayerConnection: a player's
// connection. It keeps every packet the client received and prints the visible ones (titles,
// action bar, tab list changes, sign editor) through the console.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_12_R1.ConsoleOut;

public class PlayerConnection {
    public final EntityPlayer player;
    /** Every packet this client received, oldest first. */
    public final List<Packet> received = Collections.synchronizedList(new ArrayList<>());

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        received.add(packet);
        String line = show(packet);
        if (line != null) {
            ConsoleOut.print("[" + player.getName() + " " + line);
        }
    }

    /**
     * The console line after "[Name " for what the client shows, or null when it shows nothing
     * to print (fade times, particles).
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
            if (info.getAction() == PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER) {
                return "tab] removed " + info.getEntries().size() + " entries";
            }
            return "tab] " + info.getAction().name().toLowerCase() + " " + info.getEntries().stream()
                    .map(data -> data.getDisplayName() == null ? data.getProfile().getName() : data.getDisplayName().toPlainText())
                    .collect(Collectors.joining(", "));
        }
        if (packet instanceof PacketPlayOutOpenSignEditor editor) {
            BlockPosition position = editor.getPosition();
            return "sign editor] " + position.getX() + " " + position.getY() + " " + position.getZ();
        }
        return null;
    }
}
