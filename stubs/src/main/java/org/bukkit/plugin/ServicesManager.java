// Stand-in for the Bukkit API type org.bukkit.plugin.ServicesManager (with the server's implementation): plugins
// register providers of a service (e.g. Vault's Economy) and others ask for the preferred one.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServicesManager {

    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new ConcurrentHashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.computeIfAbsent(service, key -> new CopyOnWriteArrayList<>())
            .add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    public void unregister(Class<?> service, Object provider) {
        List<RegisteredServiceProvider<?>> registered = providers.get(service);
        if (registered != null)
            registered.removeIf(entry -> entry.getProvider() == provider);
    }

    /** Drops every provider the plugin registered (done when it is disabled). */
    public void unregisterAll(Plugin plugin) {
        providers.values().forEach(registered -> registered.removeIf(entry -> entry.getPlugin() == plugin));
    }

    /** The provider with the highest priority (the first registered among equals), or null. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<T> best = null;
        for (RegisteredServiceProvider<?> entry : providers.getOrDefault(service, new ArrayList<>()))
            if (best == null || entry.getPriority().compareTo(best.getPriority()) > 0)
                best = (RegisteredServiceProvider<T>) entry;
        return best;
    }
}
