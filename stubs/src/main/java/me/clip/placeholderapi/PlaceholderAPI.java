// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI: the registered placeholder hooks, and
// setPlaceholders, which replaces each %<identifier>_<params>% in a text through the hook of that identifier
// (left as it is when no hook has the identifier or the hook answers null).
package me.clip.placeholderapi;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public class PlaceholderAPI {

    private static final Map<String, EZPlaceholderHook> HOOKS = new ConcurrentHashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    public static boolean registerPlaceholderHook(String identifier, EZPlaceholderHook hook) {
        return HOOKS.putIfAbsent(identifier.toLowerCase(), hook) == null;
    }

    public static boolean unregisterPlaceholderHook(String identifier) {
        return HOOKS.remove(identifier.toLowerCase()) != null;
    }

    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            EZPlaceholderHook hook = HOOKS.get(matcher.group(1).toLowerCase());
            String value = hook == null ? null : hook.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
