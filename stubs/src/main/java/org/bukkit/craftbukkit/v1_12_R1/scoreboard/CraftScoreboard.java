// Stand-in for the server's scoreboard (CraftBukkit's CraftScoreboard): objectives with their
// scores, display slots and teams, in memory.
package org.bukkit.craftbukkit.v1_12_R1.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Objectives, display slots and teams are kept only in these maps, so no change is sent to any
 * player. CraftBukkit instead wraps the server's own scoreboard, and its changes reach the clients
 * that view it.
 */
public class CraftScoreboard implements Scoreboard {
    final Map<String, CraftObjective> objectives = new LinkedHashMap<>();
    final Map<DisplaySlot, CraftObjective> slots = new EnumMap<>(DisplaySlot.class);
    final Map<String, CraftTeam> teams = new LinkedHashMap<>();

    static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public synchronized Objective registerNewObjective(String name, String criteria) {
        check(name != null && criteria != null, "Objective name and criteria cannot be null");
        check(name.length() <= 16, "The name '" + name + "' is longer than the limit of 16 characters");
        check(!objectives.containsKey(name), "An objective of name '" + name + "' already exists");
        CraftObjective objective = new CraftObjective(this, name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public synchronized Objective getObjective(String name) {
        check(name != null, "Name cannot be null");
        return objectives.get(name);
    }

    @Override
    public synchronized Objective getObjective(DisplaySlot slot) {
        check(slot != null, "Display slot cannot be null");
        return slots.get(slot);
    }

    @Override
    public synchronized Set<Objective> getObjectivesByCriteria(String criteria) {
        // A null criteria gives an empty set here, where CraftBukkit throws
        // IllegalArgumentException. This set, like those of the other getters, is a mutable copy,
        // where CraftBukkit returns an immutable one.
        Set<Objective> result = new LinkedHashSet<>();
        for (CraftObjective objective : objectives.values()) {
            if (objective.getCriteria().equals(criteria)) {
                result.add(objective);
            }
        }
        return result;
    }

    @Override
    public synchronized Set<Objective> getObjectives() {
        return new LinkedHashSet<>(objectives.values());
    }

    @Override
    public synchronized void clearSlot(DisplaySlot slot) {
        check(slot != null, "Slot cannot be null");
        slots.remove(slot);
    }

    @Override
    public synchronized Set<Score> getScores(String entry) {
        check(entry != null, "Entry cannot be null");
        Set<Score> result = new LinkedHashSet<>();
        for (CraftObjective objective : objectives.values()) {
            if (objective.scores.containsKey(entry)) {
                result.add(objective.getScore(entry));
            }
        }
        return result;
    }

    @Override
    public synchronized void resetScores(String entry) {
        check(entry != null, "Entry cannot be null");
        for (CraftObjective objective : objectives.values()) {
            objective.scores.remove(entry);
        }
    }

    @Override
    public synchronized Set<String> getEntries() {
        Set<String> result = new LinkedHashSet<>();
        for (CraftObjective objective : objectives.values()) {
            result.addAll(objective.scores.keySet());
        }
        return result;
    }

    @Override
    public synchronized Team registerNewTeam(String name) {
        check(name != null, "Team name cannot be null");
        check(name.length() <= 16, "Team name '" + name + "' is longer than the limit of 16 characters");
        check(!teams.containsKey(name), "Team name '" + name + "' is already in use");
        CraftTeam team = new CraftTeam(this, name);
        teams.put(name, team);
        return team;
    }

    @Override
    public synchronized Team getTeam(String teamName) {
        check(teamName != null, "Team name cannot be null");
        return teams.get(teamName);
    }

    @Override
    public synchronized Team getEntryTeam(String entry) {
        check(entry != null, "Entry cannot be null");
        for (CraftTeam team : teams.values()) {
            if (team.entries.contains(entry)) {
                return team;
            }
        }
        return null;
    }

    @Override
    public Team getPlayerTeam(OfflinePlayer player) {
        check(player != null, "OfflinePlayer cannot be null");
        return getEntryTeam(player.getName());
    }

    @Override
    public synchronized Set<Team> getTeams() {
        return new LinkedHashSet<>(teams.values());
    }
}
