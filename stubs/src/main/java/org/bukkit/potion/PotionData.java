// Stand-in for the Bukkit API type org.bukkit.potion.PotionData: a potion's base type, extended and upgraded flags.
package org.bukkit.potion;

import java.util.Objects;

public final class PotionData {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    public PotionData(PotionType type) {
        this(type, false, false);
    }

    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        if (type == null) {
            throw new IllegalArgumentException("Potion type must not be null");
        }
        if (extended && !type.isExtendable()) {
            throw new IllegalArgumentException("Potion type is not extendable");
        }
        if (upgraded && !type.isUpgradeable()) {
            throw new IllegalArgumentException("Potion type is not upgradable");
        }
        if (extended && upgraded) {
            throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
        }
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionType getType() { return type; }
    public boolean isExtended() { return extended; }
    public boolean isUpgraded() { return upgraded; }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PotionData)) {
            return false;
        }
        PotionData o = (PotionData) obj;
        return type == o.type && extended == o.extended && upgraded == o.upgraded;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, extended, upgraded);
    }
}
