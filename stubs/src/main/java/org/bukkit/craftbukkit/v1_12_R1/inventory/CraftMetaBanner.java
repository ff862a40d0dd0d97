// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaBanner: the meta of BANNER items.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.banner.Pattern;
import org.bukkit.inventory.meta.BannerMeta;

public class CraftMetaBanner extends CraftMetaItem implements BannerMeta {
    private DyeColor base;
    private List<Pattern> patterns = new ArrayList<>();

    CraftMetaBanner() {
    }

    CraftMetaBanner(CraftMetaItem meta) {
        super(meta);
        if (meta instanceof CraftMetaBanner banner) {
            this.base = banner.base;
            this.patterns = new ArrayList<>(banner.patterns);
        }
    }

    @Override
    boolean applicableTo(Material type) {
        return type == Material.BANNER;
    }

    @Override
    boolean isEmpty() {
        return super.isEmpty() && base == null && patterns.isEmpty();
    }

    @Override
    public DyeColor getBaseColor() {
        return base;
    }

    @Override
    public void setBaseColor(DyeColor color) {
        this.base = color;
    }

    @Override
    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    @Override
    public void setPatterns(List<Pattern> patterns) {
        this.patterns = new ArrayList<>(patterns);
    }

    @Override
    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    @Override
    public CraftMetaBanner clone() {
        CraftMetaBanner copy = (CraftMetaBanner) super.clone();
        copy.patterns = new ArrayList<>(patterns);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && base == ((CraftMetaBanner) obj).base && patterns.equals(((CraftMetaBanner) obj).patterns);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hash(base, patterns);
    }

    @Override
    void appendFields(StringBuilder b) {
        super.appendFields(b);
        field(b, "base-color", base);
        field(b, "patterns", patterns.isEmpty() ? null : patterns.size());
    }
}
