// Stand-in for the server's scoreboard team (CraftBukkit's CraftTeam): name, prefix/suffix,
// options and entries; an entry belongs to at most one team of a scoreboard.
package org.bukkit.craftbukkit.v1_12_R1.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class CraftTeam implements Team {
    private final CraftScoreboard scoreboard;
    private final String name;
    private String displayName;
    private String prefix = "";
    private String suffix = "";
    private boolean friendlyFire = true;
    private boolean seeFriendlyInvisibles = true;
    private boolean registered = true;
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    final Set<String> entries = new LinkedHashSet<>();

    CraftTeam(CraftScoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = name;
    }

    private void checkState() {
        if (!registered) {
            throw new IllegalStateException("Unregistered scoreboard component");
        }
    }

    private static void checkLength(String value, int max, String what) {
        CraftScoreboard.check(value != null, what + " cannot be null");
        CraftScoreboard.check(value.length() <= max, what + " '" + value + "' is longer than the limit of " + max + " characters");
    }

    @Override
    public String getName() {
        checkState();
        return name;
    }

    @Override
    public String getDisplayName() {
        checkState();
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        checkLength(displayName, 32, "Display name");
        checkState();
        this.displayName = displayName;
    }

    @Override
    public String getPrefix() {
        checkState();
        return prefix;
    }

    @Override
    public void setPrefix(String prefix) {
        checkLength(prefix, 16, "Prefix");
        checkState();
        this.prefix = prefix;
    }

    @Override
    public String getSuffix() {
        checkState();
        return suffix;
    }

    @Override
    public void setSuffix(String suffix) {
        checkLength(suffix, 16, "Suffix");
        checkState();
        this.suffix = suffix;
    }

    @Override
    public boolean allowFriendlyFire() {
        checkState();
        return friendlyFire;
    }

    @Override
    public void setAllowFriendlyFire(boolean enabled) {
        checkState();
        friendlyFire = enabled;
    }

    @Override
    public boolean canSeeFriendlyInvisibles() {
        checkState();
        return seeFriendlyInvisibles;
    }

    @Override
    public void setCanSeeFriendlyInvisibles(boolean enabled) {
        checkState();
        seeFriendlyInvisibles = enabled;
    }

    @Override
    public NameTagVisibility getNameTagVisibility() {
        switch (getOption(Option.NAME_TAG_VISIBILITY)) {
            case NEVER:
                return NameTagVisibility.NEVER;
            case FOR_OTHER_TEAMS:
                return NameTagVisibility.HIDE_FOR_OTHER_TEAMS;
            case FOR_OWN_TEAM:
                return NameTagVisibility.HIDE_FOR_OWN_TEAM;
            default:
                return NameTagVisibility.ALWAYS;
        }
    }

    @Override
    public void setNameTagVisibility(NameTagVisibility visibility) {
        switch (visibility) {
            case NEVER:
                setOption(Option.NAME_TAG_VISIBILITY, OptionStatus.NEVER);
                break;
            case HIDE_FOR_OTHER_TEAMS:
                setOption(Option.NAME_TAG_VISIBILITY, OptionStatus.FOR_OTHER_TEAMS);
                break;
            case HIDE_FOR_OWN_TEAM:
                setOption(Option.NAME_TAG_VISIBILITY, OptionStatus.FOR_OWN_TEAM);
                break;
            default:
                setOption(Option.NAME_TAG_VISIBILITY, OptionStatus.ALWAYS);
        }
    }

    @Override
    public OptionStatus getOption(Option option) {
        checkState();
        return options.getOrDefault(option, OptionStatus.ALWAYS);
    }

    @Override
    public void setOption(Option option, OptionStatus status) {
        checkState();
        options.put(option, status);
    }

    @Override
    public Set<OfflinePlayer> getPlayers() {
        checkState();
        Set<OfflinePlayer> players = new LinkedHashSet<>();
        synchronized (scoreboard) {
            for (String entry : entries) {
                // Only entries that match an online player's exact name are returned, and all
                // other entries are skipped. CraftBukkit calls Bukkit.getOfflinePlayer for every
                // entry, so its set holds one OfflinePlayer per entry, offline or not.
                OfflinePlayer player = Bukkit.getPlayerExact(entry);
                if (player != null) {
                    players.add(player);
                }
            }
        }
        return players;
    }

    @Override
    public Set<String> getEntries() {
        checkState();
        synchronized (scoreboard) {
            // Returns a mutable copy here, where CraftBukkit returns an immutable set.
            return new LinkedHashSet<>(entries);
        }
    }

    @Override
    public int getSize() {
        checkState();
        synchronized (scoreboard) {
            return entries.size();
        }
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void addPlayer(OfflinePlayer player) {
        CraftScoreboard.check(player != null, "OfflinePlayer cannot be null");
        addEntry(player.getName());
    }

    @Override
    public void addEntry(String entry) {
        CraftScoreboard.check(entry != null, "Entry cannot be null");
        checkState();
        synchronized (scoreboard) {
            for (CraftTeam team : scoreboard.teams.values()) {
                team.entries.remove(entry);
            }
            entries.add(entry);
        }
    }

    @Override
    public boolean removePlayer(OfflinePlayer player) {
        CraftScoreboard.check(player != null, "OfflinePlayer cannot be null");
        return removeEntry(player.getName());
    }

    @Override
    public boolean removeEntry(String entry) {
        CraftScoreboard.check(entry != null, "Entry cannot be null");
        checkState();
        synchronized (scoreboard) {
            return entries.remove(entry);
        }
    }

    @Override
    public void unregister() {
        checkState();
        synchronized (scoreboard) {
            scoreboard.teams.remove(name);
        }
        registered = false;
    }

    @Override
    public boolean hasPlayer(OfflinePlayer player) {
        CraftScoreboard.check(player != null, "OfflinePlayer cannot be null");
        return hasEntry(player.getName());
    }

    @Override
    public boolean hasEntry(String entry) {
        CraftScoreboard.check(entry != null, "Entry cannot be null");
        checkState();
        synchronized (scoreboard) {
            return entries.contains(entry);
        }
    }
}
