// Stand-in for the Bukkit API type org.bukkit.plugin.java.JavaPluginLoader: reads plugin.yml, creates the main
// class with a class loader of its own (or the class path's), and enables or disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {

    /** What the JavaPlugin constructor takes while the loader creates it: server, description, data folder, file, loader. */
    static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();

    private JavaPluginLoader() {
    }

    /** The plugin.yml inside a plugin jar. */
    public static PluginDescriptionFile getPluginDescription(File jar) throws InvalidPluginException {
        try (JarFile jarFile = new JarFile(jar)) {
            ZipEntry entry = jarFile.getEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidPluginException(jar + " does not contain plugin.yml");
            }
            try (InputStream in = jarFile.getInputStream(entry)) {
                return new PluginDescriptionFile(in);
            }
        } catch (IOException ex) {
            throw new InvalidPluginException("Cannot read " + jar, ex);
        }
    }

    /** A class loader for a plugin jar, over the server's classes. */
    public static ClassLoader createClassLoader(File jar, ClassLoader parent) throws InvalidPluginException {
        try {
            return new URLClassLoader(new URL[] {jar.toURI().toURL()}, parent);
        } catch (MalformedURLException ex) {
            throw new InvalidPluginException("Bad plugin file " + jar, ex);
        }
    }

    /** Creates the plugin's main class; jar is null for a plugin found on the class path. */
    public static JavaPlugin loadPlugin(Server server, PluginDescriptionFile description, File jar,
            ClassLoader loader, File dataFolder) throws InvalidPluginException {
        if (dataFolder.exists() && !dataFolder.isDirectory()) {
            throw new InvalidPluginException("Projected datafolder '" + dataFolder + "' for "
                    + description.getFullName() + " exists and is not a directory");
        }
        Class<? extends JavaPlugin> pluginClass;
        try {
            pluginClass = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
        } catch (ClassNotFoundException ex) {
            throw new InvalidPluginException("Cannot find main class '" + description.getMain() + "'", ex);
        } catch (ClassCastException ex) {
            throw new InvalidPluginException("main class '" + description.getMain() + "' does not extend JavaPlugin", ex);
        }
        PENDING.set(new Object[] {server, description, dataFolder, jar, loader});
        try {
            JavaPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            if (!plugin.isInitialized()) {
                plugin.init(server, description, dataFolder, jar, loader);
            }
            return plugin;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ex) {
            throw new InvalidPluginException("Cannot create " + description.getMain(), ex);
        } finally {
            PENDING.remove();
        }
    }

    /** Runs onEnable or onDisable through the plugin's enabled flag. */
    public static void setEnabled(Plugin plugin, boolean enabled) {
        ((JavaPlugin) plugin).setEnabled(enabled);
    }
}
