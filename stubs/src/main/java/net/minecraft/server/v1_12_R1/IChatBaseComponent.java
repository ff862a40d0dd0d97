// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.IChatBaseComponent: a chat
// text carried by packets.
package net.minecraft.server.v1_12_R1;

public interface IChatBaseComponent {

    String toPlainText();
}
