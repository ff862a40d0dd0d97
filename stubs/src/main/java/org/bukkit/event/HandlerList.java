// Stand-in for the Bukkit API type org.bukkit.event.HandlerList: the handlers of one event class, by priority.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

    private static final List<HandlerList> ALL_LISTS = new CopyOnWriteArrayList<>();

    private final List<RegisteredListener> handlers = new ArrayList<>();
    private volatile RegisteredListener[] baked = new RegisteredListener[0];

    public HandlerList() {
        ALL_LISTS.add(this);
    }

    /** The HandlerList of an event class: its static getHandlerList(), declared there or on a parent class. */
    public static HandlerList of(Class<? extends Event> eventClass) {
        for (Class<?> type = eventClass; type != null && Event.class.isAssignableFrom(type); type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ex) {
                // look on the parent class
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot get the handler list of " + eventClass.getName(), ex);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + eventClass.getName()
                + ". Static getHandlerList method required!");
    }

    /**
     * Accepts a listener that is already in the list and adds it a second time, unlike Bukkit,
     * which throws IllegalStateException when the listener is already registered at that priority.
     */
    public synchronized void register(RegisteredListener listener) {
        int index = 0;
        while (index < handlers.size() && handlers.get(index).getPriority().ordinal() <= listener.getPriority().ordinal()) {
            index++;
        }
        handlers.add(index, listener);
        baked = handlers.toArray(new RegisteredListener[0]);
    }

    public synchronized void unregister(Listener listener) {
        if (handlers.removeIf(registered -> registered.getListener() == listener)) {
            baked = handlers.toArray(new RegisteredListener[0]);
        }
    }

    public synchronized void unregister(Plugin plugin) {
        if (handlers.removeIf(registered -> registered.getPlugin() == plugin)) {
            baked = handlers.toArray(new RegisteredListener[0]);
        }
    }

    public RegisteredListener[] getRegisteredListeners() {
        return baked;
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL_LISTS) {
            list.unregister(plugin);
        }
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL_LISTS) {
            list.unregister(listener);
        }
    }

    /** Drops every handler of every event (a stopped server's). */
    public static void unregisterAll() {
        for (HandlerList list : ALL_LISTS) {
            synchronized (list) {
                list.handlers.clear();
                list.baked = new RegisteredListener[0];
            }
        }
    }
}
