/*
 * Maps sound keys from the sounds config to sounds and optional pair of float values, and plays
 * them to players. load reads every config key, merges it with the bundled sounds.yml, then fills
 * the static maps that the static play methods read. Keys are stored and looked up in lowercase,
 * so sound names are case-insensitive.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.FloatEntry;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.oldtonew.MultiSound;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.eggwars.utils.NumericUtils;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SoundManager implements Manager {
	/**
	 * Static and filled by load; the static methods read them and expect load to have run.
	 */
	private static Map<String,MultiSound> sounds;
	/**
	 * Holds only the keys whose config value has both float parts; other keys use 1.0 and 1.0.
	 */
	private static Map<String, FloatEntry> extras;
    @Override
    public void load() {
    	sounds = new HashMap<>();
    	extras = new HashMap<>();
    	ConfigAccessor soundConfig = ManagerUtils.getManager(FileManager.class).getSounds();
    	Map<String,String> existent = new HashMap<>();
    	// getKeys(true) walks nested sections too, so keys are full dotted paths.
    	soundConfig.getConfig().getKeys(true).forEach(k -> {
    		existent.put(k,soundConfig.getConfig().getString(k));
    	});
    	checkDefaults(soundConfig,existent);
    	existent.entrySet().forEach(entry -> {
    		// The value is "NAME" or "NAME;float;float". The first part picks the sound; the
    		// floats are kept only when there are exactly three parts and both parse.
    		String[] s = entry.getValue().split(";");
    		sounds.put(entry.getKey().toLowerCase(),MultiSound.getByName(s[0]));
    		if(s.length==3&&NumericUtils.isFloat(s[1])&&NumericUtils.isFloat(s[2]))
    			extras.put(entry.getKey().toLowerCase(), new FloatEntry(Float.valueOf(s[1]),Float.valueOf(s[2])));
    	});
    }
    /**
     * Makes the user's file match the bundled sounds.yml keys. Missing keys are added with their
     * default values, and keys absent from the default are deleted from both the file and the map.
     * The user's values for shared keys stay.
     */
    private void checkDefaults(ConfigAccessor soundConfig,Map<String,String> existent) {
		try {
			FileConfiguration config = YamlConfiguration.loadConfiguration(new InputStreamReader(EggWars.getInstance().getResource("sounds.yml"),"UTF-8"));
			config.getKeys(true).stream().filter(k -> !existent.containsKey(k)).forEach(k -> {
				existent.put(k, config.getString(k));
				soundConfig.getConfig().set(k, config.getString(k));
			});
			new HashSet<>(existent.keySet()).stream().filter(k -> !config.contains(k)).forEach(k -> {
				soundConfig.getConfig().set(k, null);
				existent.remove(k);
			});
			soundConfig.saveConfig();
		}catch(Exception e) {}
    }
    public static MultiSound getSound(String name) {
    	// Unknown names give MultiSound.NULL, which both playSound variants treat as nothing to
    	// play.
    	MultiSound ms = sounds.get(name.toLowerCase());
    	return ms==null?MultiSound.NULL:ms;
    }
    public static void playSound(String sound, Location loc, Player...players) {
    	playSound(sound,loc,Arrays.asList(players));
    }
    public static void playSound(String sound, Location loc, Collection<Player> players) {
    	MultiSound ms = getSound(sound);
    	if(ms==MultiSound.NULL) return;
    	FloatEntry fe = extras.containsKey(sound.toLowerCase())?extras.get(sound.toLowerCase()):new FloatEntry(1.0F,1.0F);
    	// With no players given, the sound goes to every online player in the location's world who
    	// is more than one block away from it.
    	if(players.isEmpty())
			players = Bukkit.getOnlinePlayers().stream().filter(s -> s.getLocation().getWorld().equals(loc.getWorld())).filter(s -> s.getLocation().distance(loc)>1D).collect(Collectors.toList());
    	players.forEach(s -> ms.playSound(s, fe.getKey(), fe.getValue(),loc));
    }
    public static void playSound(String sound,Player...players) {
    	playSound(sound,Arrays.asList(players));
    }
    public static void playSound(String sound,Collection<Player> players) {
    	MultiSound ms = getSound(sound);
    	if(ms==MultiSound.NULL) return;
    	FloatEntry fe = extras.containsKey(sound.toLowerCase())?extras.get(sound.toLowerCase()):new FloatEntry(1.0F,1.0F);
    	players.forEach(s -> ms.playSound(s, fe.getKey(), fe.getValue()));
    }
}
