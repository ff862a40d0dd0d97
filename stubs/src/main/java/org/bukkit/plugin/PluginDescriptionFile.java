// Stand-in for the Bukkit API type org.bukkit.plugin.PluginDescriptionFile: what a plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final String description;
    private final List<String> authors;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;

    /** Reads a plugin.yml; name, main and version are required. */
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidPluginException {
        Object loaded;
        try {
            loaded = new Yaml().load(stream);
        } catch (RuntimeException ex) {
            throw new InvalidPluginException("plugin.yml is not valid YAML", ex);
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidPluginException("plugin.yml is empty or not a map");
        }
        Map<String, Object> map = (Map<String, Object>) loaded;
        name = required(map, "name");
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new InvalidPluginException("name '" + name + "' contains invalid characters");
        }
        main = required(map, "main");
        version = required(map, "version");
        description = map.get("description") == null ? null : map.get("description").toString();
        authors = new ArrayList<>(strings(map.get("authors")));
        if (map.get("author") != null) {
            authors.add(0, map.get("author").toString());
        }
        depend = strings(map.get("depend"));
        softDepend = strings(map.get("softdepend"));
        commands = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> values = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> value : ((Map<?, ?>) entry.getValue()).entrySet()) {
                        values.put(value.getKey().toString(), value.getValue());
                    }
                }
                commands.put(entry.getKey().toString(), values);
            }
        }
    }

    private static String required(Map<String, Object> map, String key) throws InvalidPluginException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidPluginException(key + " is not defined in plugin.yml");
        }
        return value.toString();
    }

    /** A YAML list or a single value, as strings. */
    static List<String> strings(Object value) {
        if (value == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                result.add(element.toString());
            }
        } else {
            result.add(value.toString());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    /** Command name to its plugin.yml values (aliases, usage, permission, description...). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
