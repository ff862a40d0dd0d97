// Stand-in for the server's wolf (CraftBukkit's CraftWolf): tameable with owner, angry, sitting and collar colour.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wolf;

public class CraftWolf extends CraftAgeable implements Wolf {
    private AnimalTamer owner;
    private boolean tamed;
    private boolean angry;
    private boolean sitting;
    private DyeColor collarColor = DyeColor.RED;

    public CraftWolf(Location location) {
        super(EntityType.WOLF, location, 8);
    }

    @Override
    public boolean isTamed() { return tamed; }

    /** Taming raises the wolf's max health to 20; untaming forgets the owner. */
    @Override
    public void setTamed(boolean tame) {
        tamed = tame;
        if (tame) {
            setMaxHealth(20);
        } else {
            owner = null;
        }
    }

    @Override
    public AnimalTamer getOwner() { return owner; }

    /** An owner tames the wolf; null untames it. */
    @Override
    public void setOwner(AnimalTamer tamer) {
        owner = tamer;
        setTamed(tamer != null);
        owner = tamer;
    }

    @Override
    public boolean isSitting() { return sitting; }

    @Override
    public void setSitting(boolean sitting) { this.sitting = sitting; }

    @Override
    public boolean isAngry() { return angry; }

    @Override
    public void setAngry(boolean angry) { this.angry = angry; }

    @Override
    public DyeColor getCollarColor() { return collarColor; }

    @Override
    public void setCollarColor(DyeColor color) { collarColor = color; }
}
