// Stand-in for the server's banner state (CraftBukkit's CraftBanner): base colour and patterns.
package org.bukkit.craftbukkit.v1_12_R1.block;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.Block;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;

/**
 * Holds a banner's base colour and pattern list as fields of the block state. copyTile copies both
 * from another banner state, and saveTile and loadTile write and read them as JSON, with each
 * pattern stored as its colour name and pattern identifier joined by a colon.
 */
public class CraftBanner extends CraftBlockState implements Banner {
    private DyeColor baseColor = DyeColor.WHITE;
    private List<Pattern> patterns = new ArrayList<>();

    public CraftBanner(Block block) {
        super(block);
    }

    public CraftBanner(Material type) {
        super(type);
    }

    @Override
    public DyeColor getBaseColor() {
        return baseColor;
    }

    @Override
    public void setBaseColor(DyeColor color) {
        this.baseColor = color;
    }

    @Override
    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    @Override
    public void setPatterns(List<Pattern> patterns) {
        this.patterns = patterns == null ? new ArrayList<>() : new ArrayList<>(patterns);
    }

    @Override
    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    @Override
    public Pattern getPattern(int i) {
        return patterns.get(i);
    }

    @Override
    public Pattern removePattern(int i) {
        return patterns.remove(i);
    }

    @Override
    public void setPattern(int i, Pattern pattern) {
        patterns.set(i, pattern);
    }

    @Override
    public int numberOfPatterns() {
        return patterns.size();
    }

    @Override
    public boolean hasTile() {
        return true;
    }

    @Override
    protected void copyTile(CraftBlockState from) {
        CraftBanner other = (CraftBanner) from;
        baseColor = other.baseColor;
        patterns = new ArrayList<>(other.patterns);
    }

    @Override
    public void saveTile(JsonObject json) {
        if (baseColor != null) {
            json.addProperty("base", baseColor.name());
        }
        JsonArray array = new JsonArray();
        for (Pattern pattern : patterns) {
            array.add(pattern.getColor().name() + ":" + pattern.getPattern().getIdentifier());
        }
        json.add("patterns", array);
    }

    @Override
    public void loadTile(JsonObject json) {
        if (json.has("base")) {
            baseColor = DyeColor.valueOf(json.get("base").getAsString());
        }
        patterns = new ArrayList<>();
        if (json.has("patterns")) {
            for (com.google.gson.JsonElement element : json.getAsJsonArray("patterns")) {
                String[] parts = element.getAsString().split(":");
                patterns.add(new Pattern(DyeColor.valueOf(parts[0]), PatternType.getByIdentifier(parts[1])));
            }
        }
    }
}
