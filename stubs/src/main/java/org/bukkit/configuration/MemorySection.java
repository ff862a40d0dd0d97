// Stand-in for the Bukkit API type org.bukkit.configuration.MemorySection: a section keeping its values in an ordered
// map, with dotted paths, defaults from the root's defaults, and typed getters.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String path;
    private final String fullPath;

    /** Root section: only a Configuration may call this. */
    protected MemorySection() {
        if (!(this instanceof Configuration)) {
            throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
        }
        this.path = "";
        this.fullPath = "";
        this.parent = null;
        this.root = (Configuration) this;
    }

    /**
     * No null check on parent or path: a null parent throws NullPointerException here, where
     * Bukkit's constructor throws IllegalArgumentException.
     */
    protected MemorySection(ConfigurationSection parent, String path) {
        this.path = path;
        this.parent = parent;
        this.root = parent.getRoot();
        this.fullPath = createPath(parent, path);
    }

    private char separator() {
        return root.options().pathSeparator();
    }

    private static String createPath(ConfigurationSection section, String key) {
        char sep = section.getRoot().options().pathSeparator();
        StringBuilder b = new StringBuilder();
        for (ConfigurationSection s = section; s != null && s.getParent() != null; s = s.getParent()) {
            if (b.length() > 0) {
                b.insert(0, sep);
            }
            b.insert(0, s.getName());
        }
        if (key != null && !key.isEmpty()) {
            if (b.length() > 0) {
                b.append(sep);
            }
            b.append(key);
        }
        return b.toString();
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> result = new LinkedHashSet<>();
        if (root.options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) {
                result.addAll(defaults.getKeys(deep));
            }
        }
        collectKeys(result, this, "", deep);
        return result;
    }

    /** Adds the section's keys, prefixed with their path below this section (children too when deep). */
    private void collectKeys(Set<String> out, MemorySection section, String prefix, boolean deep) {
        for (Map.Entry<String, Object> e : section.map.entrySet()) {
            String key = prefix + e.getKey();
            out.add(key);
            if (deep && e.getValue() instanceof MemorySection child) {
                collectKeys(out, child, key + separator(), true);
            }
        }
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (root.options().copyDefaults()) {
            ConfigurationSection defaults = getDefaultSection();
            if (defaults != null) {
                result.putAll(defaults.getValues(deep));
            }
        }
        collectValues(result, this, "", deep);
        return result;
    }

    private void collectValues(Map<String, Object> out, MemorySection section, String prefix, boolean deep) {
        for (Map.Entry<String, Object> e : section.map.entrySet()) {
            String key = prefix + e.getKey();
            out.put(key, e.getValue());
            if (deep && e.getValue() instanceof MemorySection child) {
                collectValues(out, child, key + separator(), true);
            }
        }
    }

    @Override
    public boolean contains(String path) {
        return contains(path, false);
    }

    @Override
    public boolean contains(String path, boolean ignoreDefault) {
        return (ignoreDefault ? get(path, null) : get(path)) != null;
    }

    @Override
    public boolean isSet(String path) {
        if (root.options().copyDefaults()) {
            return contains(path);
        }
        return get(path, null) != null;
    }

    @Override
    public String getCurrentPath() {
        return fullPath;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public Configuration getRoot() {
        return root;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public void addDefault(String path, Object value) {
        root.addDefault(createPath(this, path), value);
    }

    @Override
    public ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        if (defaults != null && defaults.isConfigurationSection(getCurrentPath())) {
            return defaults.getConfigurationSection(getCurrentPath());
        }
        return null;
    }

    protected Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(createPath(this, path));
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path == null) {
            throw new IllegalArgumentException("Path cannot be null");
        }
        if (path.isEmpty()) {
            return this;
        }
        char sep = separator();
        int start = 0;
        int end;
        ConfigurationSection section = this;
        // Keys on the way down are read straight from the map. Bukkit's get goes through
        // getConfigurationSection instead, which can create a section that exists only in the
        // defaults; no such section is created here.
        while ((end = path.indexOf(sep, start)) != -1) {
            String key = path.substring(start, end);
            Object next = section instanceof MemorySection m ? m.map.get(key) : section.get(key, null);
            if (!(next instanceof ConfigurationSection child)) {
                return def;
            }
            section = child;
            start = end + 1;
        }
        String key = path.substring(start);
        if (section == this) {
            Object value = map.get(key);
            return value == null ? def : value;
        }
        return section.get(key, def);
    }

    @Override
    public void set(String path, Object value) {
        // An empty path is not refused here and is stored as a key of its own, while Bukkit's set
        // throws IllegalArgumentException for it.
        char sep = separator();
        int start = 0;
        int end;
        ConfigurationSection section = this;
        while ((end = path.indexOf(sep, start)) != -1) {
            String key = path.substring(start, end);
            Object existing = section instanceof MemorySection m ? m.map.get(key) : section.get(key, null);
            if (existing instanceof ConfigurationSection child) {
                section = child;
            } else if (value == null) {
                return;
            } else {
                section = section.createSection(key);
            }
            start = end + 1;
        }
        String key = path.substring(start);
        if (section == this) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        } else {
            section.set(key, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        // An empty path is not refused here and creates a child section with an empty name, while
        // Bukkit throws IllegalArgumentException.
        char sep = separator();
        int start = 0;
        int end;
        ConfigurationSection section = this;
        while ((end = path.indexOf(sep, start)) != -1) {
            String key = path.substring(start, end);
            ConfigurationSection child = section instanceof MemorySection m && m.map.get(key) instanceof ConfigurationSection c
                    ? c : null;
            section = child == null ? section.createSection(key) : child;
            start = end + 1;
        }
        String key = path.substring(start);
        if (section == this) {
            MemorySection result = new MemorySection(this, key);
            map.put(key, result);
            return result;
        }
        return section.createSection(key);
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Map<?, ?> m) {
                section.createSection(String.valueOf(e.getKey()), m);
            } else {
                section.set(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return section;
    }

    // Typed getters: a value of another type gives the default (from the argument or the root's defaults).

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object val = get(path, def);
        return val != null ? val.toString() : def;
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, getDefault(path) instanceof Boolean b && b);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    @Override
    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0);
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean isDouble(String path) {
        return get(path) instanceof Double;
    }

    @Override
    public long getLong(String path) {
        return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0);
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public boolean isLong(String path) {
        return get(path) instanceof Long;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, getDefault(path) instanceof List<?> l ? l : null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return get(path, def) instanceof List<?> l ? l : def;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    /** The list's strings and primitive values as strings; an empty list when the path holds no list. */
    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                // Any Number counts, BigInteger and BigDecimal included. Bukkit takes only String
                // and the primitive wrapper types and skips those.
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) {
            return val instanceof ConfigurationSection s ? s : null;
        }
        return get(path, getDefault(path)) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public String toString() {
        // Bukkit's text also names the root's class after the path.
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "']";
    }
}
