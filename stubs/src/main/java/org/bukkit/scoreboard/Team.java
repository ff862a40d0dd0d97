// Stand-in for the Bukkit API type org.bukkit.scoreboard.Team: only the members this plugin calls.
package org.bukkit.scoreboard;

import java.util.Set;

import org.bukkit.OfflinePlayer;

public interface Team {
    String getName() throws IllegalStateException;
    String getDisplayName() throws IllegalStateException;
    void setDisplayName(String displayName) throws IllegalStateException, IllegalArgumentException;
    String getPrefix() throws IllegalStateException;
    void setPrefix(String prefix) throws IllegalStateException, IllegalArgumentException;
    String getSuffix() throws IllegalStateException;
    void setSuffix(String suffix) throws IllegalStateException, IllegalArgumentException;
    boolean allowFriendlyFire() throws IllegalStateException;
    void setAllowFriendlyFire(boolean enabled) throws IllegalStateException;
    boolean canSeeFriendlyInvisibles() throws IllegalStateException;
    void setCanSeeFriendlyInvisibles(boolean enabled) throws IllegalStateException;
    NameTagVisibility getNameTagVisibility() throws IllegalArgumentException;
    void setNameTagVisibility(NameTagVisibility visibility) throws IllegalArgumentException;
    OptionStatus getOption(Option option) throws IllegalStateException;
    void setOption(Option option, OptionStatus status) throws IllegalStateException;

    Set<OfflinePlayer> getPlayers() throws IllegalStateException;
    Set<String> getEntries() throws IllegalStateException;
    int getSize() throws IllegalStateException;
    Scoreboard getScoreboard();
    void addPlayer(OfflinePlayer player) throws IllegalStateException, IllegalArgumentException;
    void addEntry(String entry) throws IllegalStateException, IllegalArgumentException;
    boolean removePlayer(OfflinePlayer player) throws IllegalStateException, IllegalArgumentException;
    boolean removeEntry(String entry) throws IllegalStateException, IllegalArgumentException;
    void unregister() throws IllegalStateException;
    boolean hasPlayer(OfflinePlayer player) throws IllegalArgumentException, IllegalStateException;
    boolean hasEntry(String entry) throws IllegalArgumentException, IllegalStateException;

    enum Option {
        NAME_TAG_VISIBILITY,
        DEATH_MESSAGE_VISIBILITY,
        COLLISION_RULE
    }

    enum OptionStatus {
        ALWAYS,
        NEVER,
        FOR_OTHER_TEAMS,
        FOR_OWN_TEAM
    }
}
