// Stand-in for the Bukkit API type org.bukkit.entity.Ageable: only the members this plugin calls.
package org.bukkit.entity;

public interface Ageable extends Creature {
    int getAge();
    void setAge(int age);
    boolean getAgeLock();
    void setAgeLock(boolean lock);
    boolean isAdult();
    void setAdult();
    void setBaby();
    boolean canBreed();
    void setBreed(boolean breed);
}
