// Stand-in for the Bukkit API type org.bukkit.block.banner.Pattern: one coloured layer of a banner.
package org.bukkit.block.banner;

import java.util.Objects;

import org.bukkit.DyeColor;

public class Pattern {
    private final DyeColor color;
    private final PatternType pattern;

    public Pattern(DyeColor color, PatternType pattern) {
        this.color = color;
        this.pattern = pattern;
    }

    public DyeColor getColor() {
        return color;
    }

    public PatternType getPattern() {
        return pattern;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pattern)) {
            return false;
        }
        Pattern other = (Pattern) obj;
        return color == other.color && pattern == other.pattern;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, pattern);
    }
}
