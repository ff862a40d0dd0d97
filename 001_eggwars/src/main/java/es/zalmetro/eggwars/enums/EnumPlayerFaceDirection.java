package es.zalmetro.eggwars.enums;

import es.zalmetro.eggwars.objects.EwLocation;

import org.bukkit.entity.Player;

/**
 * The four horizontal directions a player can face, with the block step each one takes.
 */
public enum EnumPlayerFaceDirection {
    SOUTH(0, 1), WEST(-1, 0), NORTH(0, -1), EAST(1, 0);

    private final int modX;
    private final int modZ;

    EnumPlayerFaceDirection(int modX, int modZ) {
        this.modX = modX;
        this.modZ = modZ;
    }

    /**
     * Moves the location one block in this direction, in place.
     */
    public void addXZ(EwLocation location) {
        location.add(modX, 0, modZ);
    }

    /**
     * Rounds the player's yaw to the nearest quarter turn. Yaw 0 faces south (+Z), 90 west (-X),
     * 180 north (-Z) and 270 east (+X).
     */
    public static EnumPlayerFaceDirection getCardinalDirection(Player player) {
        float yaw = player.getLocation().getYaw() % 360;
        if (yaw < 0) yaw += 360;
        return values()[Math.round(yaw / 90f) % 4];
    }
}
