// Stand-in for the Bukkit API type org.bukkit.event.Event: the base of every event; each concrete event class
// (or a parent) declares a static HandlerList and returns it from getHandlers().
package org.bukkit.event;

public abstract class Event {

    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();

    public final boolean isAsynchronous() {
        return async;
    }

    /** What a handler decided about a part of an event. */
    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
