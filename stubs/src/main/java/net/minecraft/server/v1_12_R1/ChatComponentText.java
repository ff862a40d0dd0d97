// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.ChatComponentText: a plain
// chat text (legacy § colour codes stay in it).
package net.minecraft.server.v1_12_R1;

public class ChatComponentText implements IChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String toPlainText() {
        return text;
    }
}
