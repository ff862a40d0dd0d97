// Stand-in for MVdWPlaceholderAPI's be.maximvdw.placeholderapi.PlaceholderAPI: plugins register one replacer per
// placeholder name (a later registration of a name replaces the earlier one), and replacePlaceholders replaces each
// registered {name} in a text for a player (left as it is when the replacer answers null).
package be.maximvdw.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderAPI {

    private static final Map<String, PlaceholderReplacer> REPLACERS = new ConcurrentHashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)}");

    public static boolean registerPlaceholder(Plugin plugin, String placeholder, PlaceholderReplacer replacer) {
        REPLACERS.put(placeholder.toLowerCase(), replacer);
        return true;
    }

    public static String replacePlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderReplacer replacer = REPLACERS.get(matcher.group(1).toLowerCase());
            String value = replacer == null ? null : replacer.onPlaceholderReplace(new PlaceholderReplaceEvent(player));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
