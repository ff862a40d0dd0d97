// Stand-in for the Vault plugin (plugin name Vault, stubs resource standins/Vault/plugin.yml), together with the
// economy plugin a server pairs it with: it keeps every player's balance (starting at 0), registers that Economy
// with the services manager on enable, and keeps the balances in plugins/Vault/balances.properties between runs.
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads stored balances on enable before registering itself as the Economy service, and on disable
 * unregisters before writing every balance back, so the file is only read once per run. Unlike
 * Vault, which holds no money itself, this class is the economy.
 */
public class Vault extends JavaPlugin implements Economy {

    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        File file = new File(getDataFolder(), "balances.properties");
        if (file.exists()) {
            Properties stored = new Properties();
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                stored.load(reader);
            } catch (IOException e) {
                getLogger().warning("Could not read " + file + ": " + e.getMessage());
            }
            stored.forEach((uuid, balance) -> balances.put(UUID.fromString((String) uuid), Double.parseDouble((String) balance)));
        }
        Bukkit.getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
    }

    @Override
    public void onDisable() {
        Bukkit.getServicesManager().unregister(Economy.class, this);
        Properties stored = new Properties();
        balances.forEach((uuid, balance) -> stored.setProperty(uuid.toString(), String.valueOf(balance)));
        File file = new File(getDataFolder(), "balances.properties");
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            stored.store(writer, "Vault stand-in balances");
        } catch (IOException e) {
            getLogger().warning("Could not write " + file + ": " + e.getMessage());
        }
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public boolean depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0)
            return false;
        balances.merge(player.getUniqueId(), amount, Double::sum);
        return true;
    }

    @Override
    public boolean withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0)
            return false;
        // Atomic check-and-take, as the plugin also pays from its own threads.
        boolean[] taken = {false};
        balances.compute(player.getUniqueId(), (uuid, balance) -> {
            double have = balance == null ? 0 : balance;
            if (have < amount)
                return balance;
            taken[0] = true;
            return have - amount;
        });
        return taken[0];
    }
}
