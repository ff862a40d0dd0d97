// Stand-in for the languages library's plugin class es.zalmetro.languages.Languages: only the members this plugin calls.
// A plugin the server is started with (stubs resource standins/Languages/plugin.yml). Its config.yml names the server's
// default language (`defaultLanguage: en`), the language of texts tied to no player and of players whose client
// locale has no message file.
package es.zalmetro.languages;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Languages extends JavaPlugin {

    private static volatile String defaultLanguage = "en";

    public static String getDefaultLanguage() {
        return defaultLanguage;
    }

    @Override
    public void onEnable() {
        File file = new File(getDataFolder(), "config.yml");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(), "defaultLanguage: en\n", StandardCharsets.UTF_8);
            }
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Object root = new Yaml().load(reader);
                if (root instanceof Map<?, ?> map && map.get("defaultLanguage") != null)
                    defaultLanguage = String.valueOf(map.get("defaultLanguage")).toLowerCase();
            }
        } catch (IOException e) {
            getLogger().warning("Could not read " + file + ": " + e.getMessage());
        }
    }
}
