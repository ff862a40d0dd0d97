// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.EnumGamemode: the game mode
// in a tab-list entry.
package net.minecraft.server.v1_12_R1;

public enum EnumGamemode {
    NOT_SET, SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
