// Stand-in for MVdWPlaceholderAPI's be.maximvdw.placeholderapi.PlaceholderReplacer: gives one placeholder's value.
package be.maximvdw.placeholderapi;

public interface PlaceholderReplacer {

    /** The value for the event's player, or null when there is none. */
    String onPlaceholderReplace(PlaceholderReplaceEvent event);
}
