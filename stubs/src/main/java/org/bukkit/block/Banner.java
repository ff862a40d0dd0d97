// Stand-in for the Bukkit API type org.bukkit.block.Banner: a placed banner's colour and patterns.
package org.bukkit.block;

import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;

public interface Banner extends BlockState {
    DyeColor getBaseColor();
    void setBaseColor(DyeColor color);
    List<Pattern> getPatterns();
    void setPatterns(List<Pattern> patterns);
    void addPattern(Pattern pattern);
    Pattern getPattern(int i);
    Pattern removePattern(int i);
    void setPattern(int i, Pattern pattern);
    int numberOfPatterns();
}
