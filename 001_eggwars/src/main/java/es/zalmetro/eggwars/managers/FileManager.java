/*
 * Creates the plugin's data folder and the configuration and data files it uses, and hands them
 * out through getters. load has to run first: it reconciles ewConfig.yml with the copy bundled in
 * the plugin jar, sets up a ConfigAccessor for each of the other .yml and .dat files and makes the
 * arenas folder. It then starts the game setup with flags and a save system read from that config.
 * The getters return null until load has run. addSer appends a name to the list in serItems.yml,
 * rereading the file before it writes.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.SaveSystem;
import es.zalmetro.eggwars.resources.ConfigAccessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileManager implements Manager {

    private File arenaFolder;

    private ConfigAccessor kits, config, data, serItems, chestTypes, signs, cells, arrows, votes, sounds, villagers, generators;

    @Override
    public void load() {
        // The data folder must exist before any accessor below points a file into it.
        checkFolder(EggWars.getInstance().getDataFolder());
        loadDefaultConfig();
        arenaFolder = new File(EggWars.getInstance().getDataFolder(), "arenas");
        //load ebean.properties
        File eb = new File(EggWars.getInstance().getDataFolder(), "ebean.properties");
        // Creates an empty file only when it is missing; existing contents are left alone.
        if(!eb.exists()){
            try {
                eb.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        data = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "data.dat"));
        villagers = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "villagers.dat"));
        generators = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "generators.dat"));
        votes = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "votes.dat"));
        kits = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "kits.yml"));
        serItems = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "serItems.yml"));
        chestTypes = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "chestTypes.yml"));
        signs = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "signs.yml"));
        cells = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "cells.yml"));
        arrows = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "arrows.yml"));
        sounds = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "sounds.yml"));
        checkFolder(arenaFolder);
        // The game and lobby flags default to true when absent. The save system is looked up by
        // the name stored under "saveSystem".
        EggWars.loadGame(config.getConfig().getBoolean("plugins.game", true), config.getConfig().getBoolean("plugins.lobby", true), SaveSystem.getByName(config.getConfig().getString("saveSystem")));
    }

    /**
     * Makes sure a directory exists at the path. A missing path is created along with its parents,
     * and a regular file with that name is deleted and replaced by a directory.
     */
    private void checkFolder(final File file) {
        if (!file.exists()) file.mkdirs();
        if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
    }

    private void loadDefaultConfig(){
        config = new ConfigAccessor(EggWars.getInstance(), new File(EggWars.getInstance().getDataFolder(), "ewConfig.yml"));
        checkDefaults(config);
    }

    /**
     * Brings the user's file in line with the bundled ewConfig.yml. Keys that exist only in the
     * bundle are added with the bundle's values, keys that exist only in the user's file are
     * removed, and the user keeps their values for shared keys. Example: a file with database.url
     * and old.key, checked against a bundle with database.url and database.isolation, keeps its
     * url, gains isolation and loses old.key. Any error is swallowed, and in that case nothing is
     * saved.
     */
    private void checkDefaults(final ConfigAccessor accessor){
        Map<String, String> defaults = new HashMap<>();
        accessor.getConfig().getKeys(true).forEach(s -> defaults.put(s, accessor.getConfig().getString(s)));
        try {
            FileConfiguration defaultsConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(EggWars.getInstance().getResource("ewConfig.yml"), "UTF-8"));
            defaultsConfig.getKeys(true).stream().filter(s -> !defaults.containsKey(s)).forEach(s -> {
                defaults.put(s, defaultsConfig.getString(s));
                accessor.getConfig().set(s, defaultsConfig.get(s));
            });
            //DELETE NON EXISTING
            Set<String> toDelete = new HashSet<>(defaults.keySet());
            toDelete.stream().filter(s -> !defaultsConfig.contains(s)).forEach(s -> {
                accessor.getConfig().set(s, null);
                defaults.remove(s);
            });
            accessor.saveConfig();
        }catch (Exception ignore){}
    }

    /**
     * Registers a fallback value that the given config's getters return when the path is unset.
     * The value is not written to the file by this call.
     */
    public void setDefault(FileConfiguration config, String path, Object o){
        config.addDefault(path, o);
    }

    public ConfigAccessor getKits() {
        return kits;
    }

    public ConfigAccessor getConfig() {
        return config;
    }

    public File getArenaFolder() {
        return arenaFolder;
    }

    public ConfigAccessor getData() {
        return data;
    }

    public ConfigAccessor getSerItems() {
        return serItems;
    }

    public ConfigAccessor getChestTypes() {
        return chestTypes;
    }

    public ConfigAccessor getSigns() {
        return signs;
    }

    public ConfigAccessor getCells() {
        return cells;
    }

    public ConfigAccessor getArrows() {
        return arrows;
    }

    public ConfigAccessor getVotes() {
        return votes;
    }

    public ConfigAccessor getSounds() {
        return sounds;
    }

    public ConfigAccessor getVillagers() {
        return villagers;
    }

    public ConfigAccessor getGenerators() {
        return generators;
    }

    protected static String getUri() {
        BufferedReader in = null;
        String result = null;

        try {
            URL url = new URL("http://checkip.amazonaws.com");
            URLConnection con = url.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.29 Safari/537.36");
            con.connect();
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            result = in.readLine();
        } catch (final IOException e) {
            result = "127.0.0.1";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ignored) {}
            }
        }
        return result;
    }

    public void addSer(String name){
        // Rereading first makes the append work on the file's current list rather than an older
        // in-memory copy. The name is added even if it is already in the list.
        serItems.reloadConfig();
        List<String> toAdd = serItems.getConfig().getStringList("Items");
        toAdd.add(name);
        serItems.getConfig().set("Items", toAdd);
        serItems.saveConfig();
    }

    public int getDataVersion(){
        // Gives 0 when the data file has no "version" key.
        return data.getConfig().getInt("version");
    }
}
