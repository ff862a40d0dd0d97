// Stand-in for the server's scoreboard objective (CraftBukkit's CraftObjective): its scores by entry.
package org.bukkit.craftbukkit.v1_12_R1.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class CraftObjective implements Objective {
    private final CraftScoreboard scoreboard;
    private final String name;
    private final String criteria;
    private String displayName;
    private boolean registered = true;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    CraftObjective(CraftScoreboard scoreboard, String name, String criteria) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = name;
    }

    void checkState() {
        if (!registered) {
            throw new IllegalStateException("Unregistered scoreboard component");
        }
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
        CraftScoreboard.check(displayName != null, "Display name cannot be null");
        CraftScoreboard.check(displayName.length() <= 32, "Display name '" + displayName + "' is longer than the limit of 32 characters");
        checkState();
        this.displayName = displayName;
    }

    @Override
    public String getCriteria() {
        checkState();
        return criteria;
    }

    @Override
    public boolean isModifiable() {
        checkState();
        // In this stub only the dummy criterion counts as modifiable, whereas CraftBukkit asks the
        // criterion whether it is read-only, so criteria such as trigger are modifiable there too.
        return "dummy".equals(criteria);
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void unregister() {
        checkState();
        synchronized (scoreboard) {
            scoreboard.objectives.remove(name);
            scoreboard.slots.values().removeIf(o -> o == this);
        }
        registered = false;
    }

    @Override
    public void setDisplaySlot(DisplaySlot slot) {
        checkState();
        synchronized (scoreboard) {
            scoreboard.slots.values().removeIf(o -> o == this);
            if (slot != null) {
                scoreboard.slots.put(slot, this);
            }
        }
    }

    @Override
    public DisplaySlot getDisplaySlot() {
        checkState();
        synchronized (scoreboard) {
            for (Map.Entry<DisplaySlot, CraftObjective> entry : scoreboard.slots.entrySet()) {
                if (entry.getValue() == this) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    @Override
    public Score getScore(String entry) {
        CraftScoreboard.check(entry != null, "Entry cannot be null");
        CraftScoreboard.check(entry.length() <= 40, "Score '" + entry + "' is longer than the limit of 40 characters");
        checkState();
        return new CraftScore(this, entry);
    }

    @Override
    public Score getScore(OfflinePlayer player) {
        CraftScoreboard.check(player != null, "Player cannot be null");
        return getScore(player.getName());
    }
}
