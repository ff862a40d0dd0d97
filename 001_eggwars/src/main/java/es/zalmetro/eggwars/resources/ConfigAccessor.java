package es.zalmetro.eggwars.resources;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file, any path: read on first use (empty when the file does not exist yet) and written
 * back by saveConfig. Bundled defaults are not applied here; the callers merge them.
 */
public class ConfigAccessor {

	private final JavaPlugin plugin;
	private final File configFile;
	private FileConfiguration fileConfiguration;

	public ConfigAccessor(JavaPlugin plugin, File configFile) {
		this.plugin = plugin;
		this.configFile = configFile;
	}

	/**
	 * Drops the values in memory and reads the file again.
	 */
	public void reloadConfig() {
		fileConfiguration = YamlConfiguration.loadConfiguration(configFile);
	}

	public FileConfiguration getConfig() {
		if (fileConfiguration == null) {
			reloadConfig();
		}
		return fileConfiguration;
	}

	/**
	 * A failed write is logged and the values stay in memory.
	 */
	public void saveConfig() {
		if (fileConfiguration == null) {
			return;
		}
		try {
			File parent = configFile.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			getConfig().save(configFile);
		} catch (IOException e) {
			plugin.getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

}
