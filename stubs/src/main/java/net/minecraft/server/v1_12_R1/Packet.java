// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.Packet: the common type of
// every packet a player's connection sends.
package net.minecraft.server.v1_12_R1;

public interface Packet {
}
