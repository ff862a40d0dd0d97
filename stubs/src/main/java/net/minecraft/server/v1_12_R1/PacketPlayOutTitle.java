// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.PacketPlayOutTitle: title,
// subtitle, action bar text and their fade times.
package net.minecraft.server.v1_12_R1;

/**
 * Only holds its arguments; the server class also serializes them for the network.
 */
public class PacketPlayOutTitle implements Packet {
    private final EnumTitleAction action;
    private final IChatBaseComponent text;
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
        this.action = action;
        this.text = text;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public EnumTitleAction getAction() {
        return action;
    }

    public IChatBaseComponent getText() {
        return text;
    }

    public int getStay() {
        return stay;
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE, ACTIONBAR, TIMES, CLEAR, RESET
    }
}
