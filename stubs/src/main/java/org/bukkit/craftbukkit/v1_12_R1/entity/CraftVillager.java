// Stand-in for the server's villager (CraftBukkit's CraftVillager): an ageable NPC with a profession.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

public class CraftVillager extends CraftAgeable implements Villager {
    private Profession profession = Profession.FARMER;

    public CraftVillager(Location location) {
        super(EntityType.VILLAGER, location, 20);
    }

    @Override
    public Profession getProfession() { return profession; }

    /**
     * HUSK passes here; the server refuses it too, as a zombie-only profession.
     */
    @Override
    public void setProfession(Profession profession) {
        if (profession == null || profession == Profession.NORMAL) {
            throw new IllegalArgumentException("Villager profession cannot be " + profession);
        }
        this.profession = profession;
    }
}
