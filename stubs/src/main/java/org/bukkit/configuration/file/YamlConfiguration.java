// Stand-in for the Bukkit API type org.bukkit.configuration.file.YamlConfiguration: a FileConfiguration in YAML, read
// and written with SnakeYAML (block style; sections become nested maps).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static final Logger LOG = Logger.getLogger("YamlConfiguration");

    @Override
    public String saveToString() {
        DumperOptions dump = new DumperOptions();
        dump.setIndent(options().indent());
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setWidth(Integer.MAX_VALUE);
        dump.setAllowUnicode(true);
        Yaml yaml = new Yaml(new Representer(dump), dump);
        Object plain = toPlain(this);
        String body = ((Map<?, ?>) plain).isEmpty() ? "" : yaml.dump(plain);
        // copyHeader is never read here. With it on, Bukkit writes the header of defaults that are
        // a FileConfiguration, when they have one, in place of this one.
        String header = options().header();
        if (header == null || header.isEmpty()) {
            return body;
        }
        StringBuilder b = new StringBuilder();
        for (String line : header.split("\r?\n", -1)) {
            b.append("# ").append(line).append('\n');
        }
        return b.append('\n').append(body).toString();
    }

    /** Sections become ordered maps (recursively, also inside maps and lists); enums their names. */
    private static Object toPlain(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
                out.put(e.getKey(), toPlain(e.getValue()));
            }
            return out;
        }
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out.put(e.getKey(), toPlain(e.getValue()));
            }
            return out;
        }
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) {
                out.add(toPlain(o));
            }
            return out;
        }
        // Enums are written as bare names here. ConfigurationSerializable values are not turned
        // into the map with a "==" type key that Bukkit writes.
        if (value instanceof Enum<?> e) {
            return e.name();
        }
        return value;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        LoaderOptions loader = new LoaderOptions();
        loader.setMaxAliasesForCollections(Integer.MAX_VALUE);
        loader.setCodePointLimit(Integer.MAX_VALUE);
        // With SafeConstructor, a map holding a "==" key stays a map and becomes a section, where
        // Bukkit deserializes it as a ConfigurationSerializable.
        Yaml yaml = new Yaml(new SafeConstructor(loader), new Representer(new DumperOptions()), new DumperOptions(), loader);
        Object input;
        try {
            input = yaml.load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        } catch (ClassCastException e) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        String header = parseHeader(contents);
        if (!header.isEmpty()) {
            options().header(header);
        }
        if (input == null) {
            return;
        }
        if (!(input instanceof Map<?, ?> map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        fill(map, this);
    }

    /** The comment lines at the top of the text (without "# "), up to the first blank or non-comment line. */
    private static String parseHeader(String contents) {
        StringBuilder header = new StringBuilder();
        for (String line : contents.split("\r?\n", -1)) {
            if (!line.startsWith("#")) {
                break;
            }
            if (header.length() > 0) {
                header.append('\n');
            }
            header.append(line.startsWith("# ") ? line.substring(2) : line.substring(1));
        }
        return header.toString();
    }

    private static void fill(Map<?, ?> input, ConfigurationSection section) {
        for (Map.Entry<?, ?> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> child) {
                fill(child, section.createSection(key));
            } else {
                section.set(key, e.getValue());
            }
        }
    }

    @Override
    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions(this);
        }
        return (YamlConfigurationOptions) options;
    }

    /** Loads the file; a missing or unreadable file gives an empty configuration (the error is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file is an empty configuration
        } catch (IOException | InvalidConfigurationException e) {
            // This logs to the class's own logger, not to Bukkit.getLogger() as Bukkit does, so
            // the record skips the server's console handler.
            LOG.log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            LOG.log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
