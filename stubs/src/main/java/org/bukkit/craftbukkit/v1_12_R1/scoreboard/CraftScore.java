// Stand-in for the server's score (CraftBukkit's CraftScore): a view of one entry in one objective.
package org.bukkit.craftbukkit.v1_12_R1.scoreboard;

import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Scores live only in the objective's in-memory map, so they never reach a server scoreboard or
 * any client. CraftBukkit instead writes them to the server's own scoreboard.
 */
public class CraftScore implements Score {
    private final CraftObjective objective;
    private final String entry;

    CraftScore(CraftObjective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    @Override
    public String getEntry() {
        return entry;
    }

    @Override
    public Objective getObjective() {
        return objective;
    }

    @Override
    public int getScore() {
        objective.checkState();
        synchronized (objective.getScoreboard()) {
            Integer score = objective.scores.get(entry);
            return score == null ? 0 : score;
        }
    }

    @Override
    public void setScore(int score) {
        objective.checkState();
        synchronized (objective.getScoreboard()) {
            objective.scores.put(entry, score);
        }
    }

    @Override
    public boolean isScoreSet() {
        objective.checkState();
        synchronized (objective.getScoreboard()) {
            return objective.scores.containsKey(entry);
        }
    }

    @Override
    public Scoreboard getScoreboard() {
        return objective.getScoreboard();
    }
}
