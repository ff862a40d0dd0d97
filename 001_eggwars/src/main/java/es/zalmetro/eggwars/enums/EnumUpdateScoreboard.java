/*
 * Ties each scoreboard update kind to the placeholder text that getReplace returns, so callers can
 * look up the token to substitute.
 */
package es.zalmetro.eggwars.enums;

public enum EnumUpdateScoreboard {
    COUNTDOWN("<COUNTDOWN>"),
    EVENT_COUNTDOWN("<ETIME>"),
    KILLS("<KILLS>"),
    PLAYERS("<PLAYERS>"),
    TEAMMATES("<TEAMMATES>"),
    EVENT("EVENT"),
    KIT("<KIT>"),
    TEAM("<TEAM>"),
    COINS("<COINS>"),
    ARENA_TEAM("<ARENA_TEAM");

    private String replace;

    EnumUpdateScoreboard(String replace){
        this.replace = replace;
    }

    public String getReplace() {
        return replace;
    }
}
