/*
 * Small collection helpers: splitting a list into fixed-size parts, joining values behind a
 * separator, and a reverse map lookup.
 */
package es.zalmetro.eggwars.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

public class ListUtils {
    /**
     * L must be positive. Example: 7 items with L = 3 give parts of 3, 3 and 1; an empty list
     * gives no parts. Each part is copied, so it does not share storage with the source.
     */
    public static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<>(
                list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    public static String serializeString(Collection<?> value, String prefix) {
        StringBuilder builder = new StringBuilder();
        // Puts prefix before every element, then drops the first one: ["a","b"] with ", " builds
        // ", a, b" and returns "a, b".
        value.forEach(s -> builder.append(prefix).append(s));
        // the separator is matched literally, not as a regular expression
        return builder.toString().replaceFirst(Pattern.quote(prefix), "");
    }

    /**
     * Returns any key whose value equals value, not necessarily the first, or null if there is
     * none; a null value in the map throws.
     */
    public static <E, V> E getKeyByValue(Map<E, V> map, V value) {
        final Optional<E> key = map.keySet().stream()
                .filter(entry -> (map.get(entry).equals(value)))
                .findAny();
        return key.isPresent() ? key.get() : null;
    }
}
