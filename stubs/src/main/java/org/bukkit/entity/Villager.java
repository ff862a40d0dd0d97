// Stand-in for the Bukkit API type org.bukkit.entity.Villager: only the members this plugin calls.
package org.bukkit.entity;

public interface Villager extends Ageable, NPC {
    Profession getProfession();
    void setProfession(Profession profession);

    /** A villager's trade (its look). */
    enum Profession {
        NORMAL,
        FARMER,
        LIBRARIAN,
        PRIEST,
        BLACKSMITH,
        BUTCHER,
        NITWIT,
        HUSK
    }
}
