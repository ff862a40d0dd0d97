package es.zalmetro.eggwars.enums;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.languages.utils.SendManager;

import org.bukkit.entity.Player;

/**
 * The phases of an arena, in the order a match goes through them; setting is the edit mode.
 * Resetting is not a phase but the Arena.resetting flag.
 */
public enum EnumArenaStatus {
    lobby, starting, cells, ingame, finishing, setting;

    /**
     * The phase name in the player's language, from the message "status.<constant>".
     */
    public String getDisplayName(Player player) {
        return SendManager.getMessage("status." + name(), player, EggWars.getInstance());
    }
}
