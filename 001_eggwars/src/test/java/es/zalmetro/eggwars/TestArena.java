package es.zalmetro.eggwars;

import java.util.ArrayList;
import java.util.List;

/**
 * Test code only: the console lines with which an op, "Admin", builds and saves an arena of two teams
 * (red at x=10, blue at x=-10, eggs two blocks further out, villagers three blocks south) with /ews,
 * then leaves. The main lobby is set at the main world's spawn.
 */
public final class TestArena {

    private TestArena() {
    }

    public static String[] build(String name, int playersPerTeam, int minPlayers) {
        List<String> lines = new ArrayList<>(List.of("join Admin", "op Admin", "Admin: /ews setMainLobby",
                "Admin: /ews createArena " + name, "Admin: /ews addTeam " + name + " red", "Admin: /ews addTeam " + name + " blue"));
        for (int team = 1; team <= 2; team++) {
            int x = team == 1 ? 10 : -10;
            lines.addAll(List.of("Admin: tp " + x + " 100 0", "Admin: /ews setTeamSpawn " + name + " " + team,
                    "Admin: /ews setTeamRespawn " + name + " " + team, "Admin: tp " + (x + Integer.signum(x) * 2) + " 100 0",
                    "Admin: /ews setTeamEggLocation " + name + " " + team, "Admin: tp " + x + " 100 3",
                    "Admin: /ews setTeamVillagerLocation " + name + " " + team));
        }
        lines.addAll(List.of("Admin: tp 0 100 20", "Admin: /ews setLobby " + name, "Admin: /ews setSpawnLobby " + name,
                "Admin: tp 0 100 0", "Admin: /ews setCenter " + name,
                "Admin: /ews setMaxPlayersPerTeam " + name + " " + playersPerTeam, "Admin: /ews setMinPlayers " + name + " " + minPlayers,
                "Admin: /ews setLobbyCountdown " + name + " 3", "Admin: /ews setFullCountdown " + name + " 2",
                "Admin: /ews setCellsCountdown " + name + " 1", "Admin: /ews setIngameCountdown " + name + " 600",
                "Admin: /ews setFinishDelay " + name + " 1", "Admin: /ews toggleEditMode " + name, "wait 1", "quit Admin"));
        return lines.toArray(new String[0]);
    }
}
