// Stand-in for the Bukkit API type org.bukkit.scoreboard.Scoreboard: only the members this plugin calls.
package org.bukkit.scoreboard;

import java.util.Set;

import org.bukkit.OfflinePlayer;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria) throws IllegalArgumentException;
    Objective getObjective(String name) throws IllegalArgumentException;
    Objective getObjective(DisplaySlot slot) throws IllegalArgumentException;
    Set<Objective> getObjectivesByCriteria(String criteria) throws IllegalArgumentException;
    Set<Objective> getObjectives();
    void clearSlot(DisplaySlot slot) throws IllegalArgumentException;

    Set<Score> getScores(String entry) throws IllegalArgumentException;
    void resetScores(String entry) throws IllegalArgumentException;
    Set<String> getEntries();

    Team registerNewTeam(String name) throws IllegalArgumentException;
    Team getTeam(String teamName) throws IllegalArgumentException;
    Team getEntryTeam(String entry) throws IllegalArgumentException;
    Team getPlayerTeam(OfflinePlayer player) throws IllegalArgumentException;
    Set<Team> getTeams();
}
