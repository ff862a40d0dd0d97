// Stand-in for the languages library's es.zalmetro.languages.utils.SendManager: only the members this plugin calls.
// Message file: `messages/<language>.yml` in the calling plugin's jar; the default language is `en`, so the plugin ships
// `messages/en.yml`. On first use it is copied to `plugins/<plugin>/messages/<language>.yml` and read from there.
// Keys are dotted paths (nested maps or dotted keys); a list value is joined with new lines. `{0}`, `{1}`... are replaced
// by the arguments, `&` colour codes become colours, and sendMessage puts the file's `prefix` in front unless told false.
// A player's language is the client locale (`es_es`, else `es`) where a message file exists for it, else the default
// language. A key missing from a language falls back to the default language, then to the key itself. Thread-safe.
package es.zalmetro.languages.utils;

import es.zalmetro.languages.Languages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public final class SendManager {

    /** "<plugin data folder>/<language>" to that language's messages; an empty map when the plugin has no file for it. */
    private static final Map<String, Map<String, String>> FILES = new ConcurrentHashMap<>();

    private SendManager() {
    }

    /** The message in the default language. */
    public static String getMessage(String key, Plugin plugin, Object... args) {
        return getMessage(key, Languages.getDefaultLanguage(), plugin, args);
    }

    /** The message in the receiver's language (a player's client locale; the default for the console). */
    public static String getMessage(String key, CommandSender to, Plugin plugin, Object... args) {
        return getMessage(key, languageOf(to, plugin), plugin, args);
    }

    public static String getMessage(String key, String language, Plugin plugin, Object... args) {
        String text = raw(key, language, plugin);
        if (text == null)
            return key;
        text = ChatColor.translateAlternateColorCodes('&', text);
        for (int i = 0; i < args.length; i++)
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        return text;
    }

    public static void sendMessage(String key, CommandSender to, Plugin plugin, Object... args) {
        sendMessage(key, to, true, plugin, args);
    }

    public static void sendMessage(String key, CommandSender to, boolean prefix, Plugin plugin, Object... args) {
        String language = languageOf(to, plugin);
        String text = getMessage(key, language, plugin, args);
        String prefixText = prefix ? raw("prefix", language, plugin) : null;
        if (prefixText != null)
            text = ChatColor.translateAlternateColorCodes('&', prefixText) + text;
        to.sendMessage(text);
    }

    private static String raw(String key, String language, Plugin plugin) {
        String text = messages(plugin, language).get(key);
        if (text == null && !language.equals(Languages.getDefaultLanguage()))
            text = messages(plugin, Languages.getDefaultLanguage()).get(key);
        return text;
    }

    private static String languageOf(CommandSender to, Plugin plugin) {
        if (to instanceof Player player && player.getLocale() != null) {
            String locale = player.getLocale().toLowerCase();
            if (!messages(plugin, locale).isEmpty())
                return locale;
            int cut = locale.indexOf('_');
            if (cut > 0 && !messages(plugin, locale.substring(0, cut)).isEmpty())
                return locale.substring(0, cut);
        }
        return Languages.getDefaultLanguage();
    }

    private static Map<String, String> messages(Plugin plugin, String language) {
        return FILES.computeIfAbsent(new File(plugin.getDataFolder(), language).getAbsolutePath(), name -> load(plugin, language));
    }

    private static Map<String, String> load(Plugin plugin, String language) {
        String path = "messages/" + language + ".yml";
        File file = new File(plugin.getDataFolder(), path);
        try {
            if (!file.exists()) {
                try (InputStream bundled = plugin.getResource(path)) {
                    if (bundled == null)
                        return Collections.emptyMap();
                    file.getParentFile().mkdirs();
                    Files.copy(bundled, file.toPath());
                }
            }
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Map<String, String> messages = new HashMap<>();
                flatten("", new Yaml().load(reader), messages);
                return messages;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[Languages] Could not read " + file + ": " + e);
            return Collections.emptyMap();
        }
    }

    private static void flatten(String path, Object value, Map<String, String> into) {
        if (value instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet())
                flatten(path.isEmpty() ? String.valueOf(entry.getKey()) : path + "." + entry.getKey(), entry.getValue(), into);
        } else if (value instanceof List<?> list) {
            into.put(path, list.stream().map(String::valueOf).collect(Collectors.joining("\n")));
        } else if (value != null) {
            into.put(path, String.valueOf(value));
        }
    }
}
