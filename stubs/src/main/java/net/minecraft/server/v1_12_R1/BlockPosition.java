// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.BlockPosition: a block's
// coordinates in packets.
package net.minecraft.server.v1_12_R1;

public class BlockPosition {
    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
