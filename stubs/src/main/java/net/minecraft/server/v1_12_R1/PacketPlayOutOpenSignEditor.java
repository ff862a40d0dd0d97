// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.PacketPlayOutOpenSignEditor:
// opens the sign editing screen for the sign at a position.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutOpenSignEditor implements Packet {
    private final BlockPosition position;

    public PacketPlayOutOpenSignEditor(BlockPosition position) {
        this.position = position;
    }

    public BlockPosition getPosition() {
        return position;
    }
}
