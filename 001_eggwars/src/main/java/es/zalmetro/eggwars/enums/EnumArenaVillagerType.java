package es.zalmetro.eggwars.enums;

/**
 * The shop an arena's villagers open, chosen by vote: the menu's basic menu, the menu itself, or
 * its op menu.
 */
public enum EnumArenaVillagerType {
    NORMAL, BASIC, OP
}
