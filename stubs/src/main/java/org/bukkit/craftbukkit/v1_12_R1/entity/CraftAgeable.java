// Stand-in for the server's ageable mob (CraftBukkit's CraftAgeable): age (negative = baby),
// age lock and breeding flag. The age moves toward 0 each tick unless locked.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.EntityType;

public abstract class CraftAgeable extends CraftCreature implements Ageable {
    private int age;
    private boolean ageLock;
    private boolean breed = true;

    protected CraftAgeable(EntityType type, Location location, double maxHealth) {
        super(type, location, maxHealth);
    }

    @Override
    public int getAge() { return age; }

    @Override
    public void setAge(int age) { this.age = age; }

    @Override
    public boolean getAgeLock() { return ageLock; }

    @Override
    public void setAgeLock(boolean lock) { ageLock = lock; }

    @Override
    public boolean isAdult() { return age >= 0; }

    @Override
    public void setAdult() {
        if (age < 0) {
            age = 0;
        }
    }

    @Override
    public void setBaby() {
        if (age >= 0) {
            age = -24000;
        }
    }

    @Override
    public boolean canBreed() { return breed && age == 0; }

    @Override
    public void setBreed(boolean breed) {
        this.breed = breed;
        if (breed) {
            age = 0;
        } else {
            age = 6000;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!ageLock && age != 0) {
            age += age < 0 ? 1 : -1;
        }
    }
}
