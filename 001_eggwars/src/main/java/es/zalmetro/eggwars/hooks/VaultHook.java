package es.zalmetro.eggwars.hooks;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Coins go through Vault's economy while this hook is loaded. The economy is looked up on every call
 * because the plugin providing it may register after Vault; getEconomy() is null while none has.
 */
public class VaultHook extends Hook {

	@Override
	public void load() {
		loaded = true;
	}

	public Economy getEconomy() {
		RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
		return provider == null ? null : provider.getProvider();
	}

}
