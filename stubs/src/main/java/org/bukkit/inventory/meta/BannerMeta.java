// Stand-in for the Bukkit API type org.bukkit.inventory.meta.BannerMeta: base colour and layers of a banner item.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;

public interface BannerMeta extends ItemMeta {

    DyeColor getBaseColor();

    void setBaseColor(DyeColor color);

    List<Pattern> getPatterns();

    void setPatterns(List<Pattern> patterns);

    void addPattern(Pattern pattern);

    @Override
    BannerMeta clone();
}
