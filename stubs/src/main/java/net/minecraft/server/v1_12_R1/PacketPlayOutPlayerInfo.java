// Stand-in for the Minecraft server type net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo:
// adds entries to or removes them from a client's tab list. The plugin fills fields "a" (action)
// and "b" (entries) by reflection.
package net.minecraft.server.v1_12_R1;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class PacketPlayOutPlayerInfo implements Packet {
    private EnumPlayerInfoAction a;
    private List<PlayerInfoData> b = new ArrayList<>();

    public PacketPlayOutPlayerInfo() {
    }

    public EnumPlayerInfoAction getAction() {
        return a;
    }

    public List<PlayerInfoData> getEntries() {
        return b;
    }

    public enum EnumPlayerInfoAction {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LATENCY, UPDATE_DISPLAY_NAME, REMOVE_PLAYER
    }

    public class PlayerInfoData {
        private final GameProfile profile;
        private final int ping;
        private final EnumGamemode gamemode;
        private final IChatBaseComponent displayName;

        public PlayerInfoData(GameProfile profile, int ping, EnumGamemode gamemode, IChatBaseComponent displayName) {
            this.profile = profile;
            this.ping = ping;
            this.gamemode = gamemode;
            this.displayName = displayName;
        }

        public GameProfile getProfile() {
            return profile;
        }

        public int getPing() {
            return ping;
        }

        public EnumGamemode getGamemode() {
            return gamemode;
        }

        public IChatBaseComponent getDisplayName() {
            return displayName;
        }
    }
}
