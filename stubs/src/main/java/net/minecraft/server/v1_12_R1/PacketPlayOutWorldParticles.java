// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.PacketPlayOutWorldParticles:
// shows particles around a point.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutWorldParticles implements Packet {
    private final EnumParticle particle;
    private final float x;
    private final float y;
    private final float z;
    private final int count;

    /**
     * Drops longDistance, offsets, speed and data, which the server class stores and sends.
     */
    public PacketPlayOutWorldParticles(EnumParticle particle, boolean longDistance, float x, float y, float z,
            float offsetX, float offsetY, float offsetZ, float speed, int count, int... data) {
        this.particle = particle;
        this.x = x;
        this.y = y;
        this.z = z;
        this.count = count;
    }

    public EnumParticle getParticle() {
        return particle;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return particle + " x" + count + " at " + x + " " + y + " " + z;
    }
}
