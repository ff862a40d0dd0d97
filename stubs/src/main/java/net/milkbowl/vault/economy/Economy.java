// Stand-in for Vault's economy interface net.milkbowl.vault.economy.Economy: only the members this plugin calls.
// A plugin finds the server's economy through the services manager (Vault registers it there).
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

    double getBalance(OfflinePlayer player);

    /** Adds a positive amount; false for a negative one. */
    boolean depositPlayer(OfflinePlayer player, double amount);

    /** Takes a positive amount the player has; false (and nothing taken) otherwise. */
    boolean withdrawPlayer(OfflinePlayer player, double amount);
}
