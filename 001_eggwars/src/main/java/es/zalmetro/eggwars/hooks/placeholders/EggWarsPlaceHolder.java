/*
 * Turns placeholder keys into text drawn from an EggWars player's stored statistics and current
 * selections. PlaceholderAPI calls onPlaceholderRequest, which hands off to the static
 * getPlaceHolder. That method resolves the Bukkit player to an EwPlayer through PlayerManager and
 * then switches on the lower-cased key. The five combined keys (wins, kills, deaths, played,
 * assists) depend on arena state: outside an arena they sum the solo and team counters, and inside
 * one they report only the counter for that arena's mode. Selection keys look up the chosen cell
 * or arrow by id, and keys it does not recognise give null.
 */
package es.zalmetro.eggwars.hooks.placeholders;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.ArrowParticleManager;
import es.zalmetro.eggwars.managers.CellTypeManager;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.objects.ArrowParticle;
import es.zalmetro.eggwars.objects.EwCellType;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.utils.ManagerUtils;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.entity.Player;

public class EggWarsPlaceHolder extends EZPlaceholderHook {


    /**
     * Registers the hook against the plugin instance under the identifier "eggwars", so the text
     * after that identifier arrives here as params.
     */
    public EggWarsPlaceHolder() {
        super(EggWars.getInstance(), "eggwars");
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        return getPlaceHolder(player, params);
    }

    /**
     * Static, so it needs no hook instance. It returns null for an unknown key and an empty string
     * when a selection, team or arena is absent, and callers can tell the two apart.
     */
    public static String getPlaceHolder(Player player, String params) {
        EwPlayer ewPlayer = ManagerUtils.getManager(PlayerManager.class).getPlayer(player);
        // A player missing from PlayerManager does not throw: the name is logged to standard error
        // and a fixed error text becomes the placeholder value.
        if (ewPlayer == null) {
            System.err.println("PLAYER " + player.getName() + " IS NULL!");
            return "ERROR PLAYER IS NULL";
        }
        // Keys are lower-cased first, so "WINS" and "Wins" both match "wins".
        switch (params.toLowerCase()) {
            case "wins":
                // Outside an arena the total covers both modes, e.g. 3 team wins and 2 solo wins
                // give "5". Inside an arena only the current mode counts, so the same player in a
                // solo arena sees "2".
                if (!ewPlayer.isInArena()) {
                    return String.valueOf(ewPlayer.getLastDataPlayer().getTeamWins() + ewPlayer.getLastDataPlayer().getSoloWins());
                }
                return String.valueOf(ewPlayer.getArena().isSolo()?ewPlayer.getLastDataPlayer().getSoloWins():ewPlayer.getLastDataPlayer().getTeamWins());
            case "kills":
                if (!ewPlayer.isInArena()) {
                    return String.valueOf(ewPlayer.getLastDataPlayer().getTeamKills() + ewPlayer.getLastDataPlayer().getSoloKills());
                }
                return String.valueOf(ewPlayer.getArena().isSolo()?ewPlayer.getLastDataPlayer().getSoloKills():ewPlayer.getLastDataPlayer().getTeamKills());
            case "deaths":
                if (!ewPlayer.isInArena()) {
                    return String.valueOf(ewPlayer.getLastDataPlayer().getTeamDeaths() + ewPlayer.getLastDataPlayer().getSoloDeaths());
                }
                return String.valueOf(ewPlayer.getArena().isSolo()?ewPlayer.getLastDataPlayer().getSoloDeaths():ewPlayer.getLastDataPlayer().getTeamDeaths());
            case "played":
                if (!ewPlayer.isInArena()) {
                    return String.valueOf(ewPlayer.getLastDataPlayer().getTeamPlayed() + ewPlayer.getLastDataPlayer().getSoloPlayed());
                }
                return String.valueOf(ewPlayer.getArena().isSolo()?ewPlayer.getLastDataPlayer().getSoloPlayed():ewPlayer.getLastDataPlayer().getTeamPlayed());
            case "assists":
                if (!ewPlayer.isInArena()) {
                    return String.valueOf(ewPlayer.getLastDataPlayer().getTeamAssists() + ewPlayer.getLastDataPlayer().getSoloAssists());
                }
                return String.valueOf(ewPlayer.getArena().isSolo()?ewPlayer.getLastDataPlayer().getSoloAssists():ewPlayer.getLastDataPlayer().getTeamAssists());
            // The solo_ and team_ keys ignore arena state and always read one stored counter.
            case "solo_wins":
                return String.valueOf(ewPlayer.getLastDataPlayer().getSoloWins());
            case "solo_kills":
                return String.valueOf(ewPlayer.getLastDataPlayer().getSoloKills());
            case "solo_deaths":
                return String.valueOf(ewPlayer.getLastDataPlayer().getSoloDeaths());
            case "solo_played":
                return String.valueOf(ewPlayer.getLastDataPlayer().getSoloPlayed());
            case "solo_assists":
                return String.valueOf(ewPlayer.getLastDataPlayer().getSoloAssists());
            // Eggs exist only as per-mode keys; there is no combined "eggs" case.
            case "solo_eggs":
                return String.valueOf(ewPlayer.getLastDataPlayer().getSoloEggs());
            case "team_wins":
                return String.valueOf(ewPlayer.getLastDataPlayer().getTeamWins());
            case "team_kills":
                return String.valueOf(ewPlayer.getLastDataPlayer().getTeamKills());
            case "team_deaths":
                return String.valueOf(ewPlayer.getLastDataPlayer().getTeamDeaths());
            case "team_played":
                return String.valueOf(ewPlayer.getLastDataPlayer().getTeamPlayed());
            case "team_assists":
                return String.valueOf(ewPlayer.getLastDataPlayer().getTeamAssists());
            case "team_eggs":
                return String.valueOf(ewPlayer.getLastDataPlayer().getTeamEggs());
            case "coins":
                return String.valueOf(ewPlayer.getLastDataPlayer().getCoins());
            case "shots":
                return String.valueOf(ewPlayer.getLastDataPlayer().getShots());
            case "successful_shots":
                return String.valueOf(ewPlayer.getLastDataPlayer().getSfShots());
            case "cell":
                // -1 means no cell is selected and gives an empty string. An id that
                // CellTypeManager does not know also gives an empty string rather than null.
                if (ewPlayer.getSelectedCell() == -1) {
                    return "";
                }
                EwCellType cellById = ManagerUtils.getManager(CellTypeManager.class).getCellById(ewPlayer.getSelectedCell());
                return cellById != null?cellById.getName():"";
            case "arrow":
                // Same rule as the cell: -1 or an unknown id gives an empty string.
                if (ewPlayer.getSelectedArrow() == -1) {
                    return "";
                }
                ArrowParticle arrow = ManagerUtils.getManager(ArrowParticleManager.class).getById(ewPlayer.getSelectedArrow());
                return arrow != null?arrow.getName():"";
            case "team":
                return ewPlayer.isInTeam() ? ewPlayer.getTeam().getColorDisplayName() : "";
            case "arena":
                return ewPlayer.isInArena() ? ewPlayer.getArena().getName() : "";
            // Unmatched keys fall out of the switch to the null return below.
            default:

        }
        return null;
    }
}
