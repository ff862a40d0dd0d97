// Stand-in for the Bukkit API type org.bukkit.plugin.PluginDescriptionFile: what a plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads a plugin.yml with SnakeYAML once, in the constructor, into fields the getters return as
 * stored; commands keep their raw values per name, and permissions become Permission objects.
 * Failures come out as InvalidPluginException, where Bukkit throws InvalidDescriptionException.
 */
public final class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final String description;
    private final List<String> authors;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;
    private final List<Permission> permissions = new ArrayList<>();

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
        // Bukkit then turns spaces in the name into underscores; this stub keeps the name as
        // written.
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) {
            throw new InvalidPluginException("name '" + name + "' contains invalid characters");
        }
        // Bukkit also refuses a main class under org.bukkit; this stub takes any value.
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
        readPermissions(map.get("permissions"));
    }

    /** The plugin.yml "permissions" section: each node with its description, default and children. */
    private void readPermissions(Object section) {
        if (!(section instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) {
            Map<?, ?> values = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Collections.emptyMap();
            Map<String, Boolean> children = new LinkedHashMap<>();
            if (values.get("children") instanceof Map) {
                for (Map.Entry<?, ?> child : ((Map<?, ?>) values.get("children")).entrySet()) {
                    children.put(child.getKey().toString(), !Boolean.FALSE.equals(child.getValue()));
                }
            } else {
                for (String child : strings(values.get("children"))) {
                    children.put(child, true);
                }
            }
            Object defaultValue = values.get("default");
            permissions.add(new Permission(entry.getKey().toString(),
                    values.get("description") == null ? null : values.get("description").toString(),
                    defaultValue == null ? null : PermissionDefault.getByName(defaultValue.toString()), children));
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

    public List<Permission> getPermissions() {
        return permissions;
    }

    /** Command name to its plugin.yml values (aliases, usage, permission, description...). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
