// Stand-in for the Bukkit API type org.bukkit.plugin.PluginManager (the server's SimplePluginManager folded in):
// loads plugins in dependency order, enables and disables them, registers listeners and calls events.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPluginLoader;

public class PluginManager {

    /** Where the stand-in plugins of other plugins keep their plugin.yml on the server's class path: standin/<Name>.yml. */
    public static final String STAND_INS = "standin/";

    private final Server server;
    private final SimpleCommandMap commandMap;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new java.util.concurrent.ConcurrentHashMap<>();

    public PluginManager(Server server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
    }

    /** A plugin to load: its description, its jar (null on the class path) and the loader for a class-path plugin. */
    private static final class Candidate {
        final PluginDescriptionFile description;
        final File jar;
        final ClassLoader loader;

        Candidate(PluginDescriptionFile description, File jar, ClassLoader loader) {
            this.description = description;
            this.jar = jar;
            this.loader = loader;
        }
    }

    /**
     * Loads plugin jars, class-path plugins (the plugin.yml found by each loader) and named stand-in plugins, in
     * dependency order, and calls their onLoad. A missing depend refuses the plugin, unless the server carries a
     * stand-in plugin of that name. Failures are logged; the loaded plugins are returned.
     */
    public synchronized List<Plugin> loadPlugins(List<File> jars, List<ClassLoader> classPathPlugins, List<String> standIns) {
        Map<String, Candidate> candidates = new LinkedHashMap<>();
        for (File jar : jars) {
            try {
                PluginDescriptionFile description = JavaPluginLoader.getPluginDescription(jar);
                candidates.put(description.getName(), new Candidate(description, jar, null));
            } catch (InvalidPluginException ex) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + jar + "'", ex);
            }
        }
        for (ClassLoader loader : classPathPlugins) {
            Candidate candidate = fromClassPath(loader, "plugin.yml");
            if (candidate != null) {
                candidates.put(candidate.description.getName(), candidate);
            }
        }
        for (String name : standIns) {
            Candidate candidate = standIn(name);
            if (candidate == null) {
                server.getLogger().severe("No stand-in plugin named '" + name + "'");
            } else {
                candidates.putIfAbsent(name, candidate);
            }
        }
        // Stand-ins for missing hard dependencies.
        boolean added = true;
        while (added) {
            added = false;
            for (Candidate candidate : new ArrayList<>(candidates.values())) {
                for (String depend : candidate.description.getDepend()) {
                    if (!candidates.containsKey(depend) && getPlugin(depend) == null) {
                        Candidate standIn = standIn(depend);
                        if (standIn != null) {
                            candidates.put(depend, standIn);
                            added = true;
                        }
                    }
                }
            }
        }
        List<Plugin> loaded = new ArrayList<>();
        Set<String> remaining = new LinkedHashSet<>(candidates.keySet());
        while (!remaining.isEmpty()) {
            String next = null;
            for (boolean strict : new boolean[] {true, false}) {
                for (String name : remaining) {
                    if (ready(candidates.get(name), remaining, strict)) {
                        next = name;
                        break;
                    }
                }
                if (next != null) {
                    break;
                }
            }
            if (next == null) {
                for (String name : remaining) {
                    server.getLogger().severe("Could not load '" + name + "': circular or unknown dependency "
                            + candidates.get(name).description.getDepend());
                }
                break;
            }
            remaining.remove(next);
            Candidate candidate = candidates.get(next);
            Set<String> missing = new HashSet<>();
            for (String depend : candidate.description.getDepend()) {
                if (getPlugin(depend) == null) {
                    missing.add(depend);
                }
            }
            if (!missing.isEmpty()) {
                server.getLogger().severe("Could not load '" + (candidate.jar != null ? candidate.jar : next)
                        + "': Unknown dependency " + String.join(", ", missing));
                continue;
            }
            Plugin plugin = load(candidate);
            if (plugin != null) {
                loaded.add(plugin);
            }
        }
        return loaded;
    }

    private boolean ready(Candidate candidate, Set<String> remaining, boolean strict) {
        for (String depend : candidate.description.getDepend()) {
            if (remaining.contains(depend)) {
                return false;
            }
        }
        if (strict) {
            for (String soft : candidate.description.getSoftDepend()) {
                if (remaining.contains(soft)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A stand-in plugin that the server carries (its plugin.yml is the stubs resource standin/<name>.yml), or null. */
    private Candidate standIn(String name) {
        return fromClassPath(PluginManager.class.getClassLoader(), STAND_INS + name + ".yml");
    }

    private Candidate fromClassPath(ClassLoader loader, String resource) {
        URL url = loader.getResource(resource);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return new Candidate(new PluginDescriptionFile(in), null, loader);
        } catch (IOException | InvalidPluginException ex) {
            server.getLogger().log(Level.SEVERE, "Could not load " + url, ex);
            return null;
        }
    }

    private Plugin load(Candidate candidate) {
        PluginDescriptionFile description = candidate.description;
        try {
            ClassLoader loader = candidate.jar != null
                    ? JavaPluginLoader.createClassLoader(candidate.jar, PluginManager.class.getClassLoader())
                    : candidate.loader;
            File dataFolder = new File(new File(server.getWorldContainer(), "plugins"), description.getName());
            Plugin plugin = JavaPluginLoader.loadPlugin(server, description, candidate.jar, loader, dataFolder);
            plugins.put(description.getName(), plugin);
            server.getLogger().info("[" + description.getName() + "] Loading " + description.getFullName());
            plugin.onLoad();
            return plugin;
        } catch (InvalidPluginException | RuntimeException | LinkageError ex) {
            server.getLogger().log(Level.SEVERE, "Could not load '" + description.getName() + "'", ex);
            plugins.remove(description.getName());
            return null;
        }
    }

    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugin.isEnabled();
    }

    /** Registers the plugin's plugin.yml commands, runs onEnable and fires PluginEnableEvent; a failure disables it. */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        for (Permission permission : plugin.getDescription().getPermissions()) {
            addPermission(permission);
        }
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            commandMap.register(plugin.getDescription().getName(), command(plugin, entry.getKey(), entry.getValue()));
        }
        server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            JavaPluginLoader.setEnabled(plugin, true);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", ex);
            // A throwing onEnable disables the plugin here and no PluginEnableEvent is fired,
            // whereas Bukkit's JavaPluginLoader only logs the error and still fires
            // PluginEnableEvent for the plugin.
            disablePlugin(plugin);
            return;
        }
        if (plugin.isEnabled()) {
            callEvent(new PluginEnableEvent(plugin));
        }
    }

    private static PluginCommand command(Plugin plugin, String name, Map<String, Object> values) {
        PluginCommand command = new PluginCommand(name, plugin);
        if (values.get("description") != null) {
            command.setDescription(values.get("description").toString());
        }
        if (values.get("usage") != null) {
            command.setUsage(values.get("usage").toString());
        }
        if (values.get("aliases") != null) {
            command.setAliases(PluginDescriptionFile.strings(values.get("aliases")));
        }
        if (values.get("permission") != null) {
            command.setPermission(values.get("permission").toString());
        }
        if (values.get("permission-message") != null) {
            command.setPermissionMessage(values.get("permission-message").toString());
        }
        return command;
    }

    /** Registers a permission (its default and children); false when one of that name exists. */
    public boolean addPermission(Permission permission) {
        // A name that is already registered keeps the first permission and gives false in this
        // stub, unlike Bukkit's SimplePluginManager, which throws IllegalArgumentException for a
        // permission that is already defined.
        return permissions.putIfAbsent(permission.getName().toLowerCase(), permission) == null;
    }

    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    /**
     * Whether someone has a node: a node granted explicitly counts, then a child of a granted registered node (with
     * the child's value), then the registered node's default, else ops have it.
     */
    public boolean hasPermission(String node, boolean op, Set<String> granted) {
        String name = node.toLowerCase();
        Set<String> grantedLower = new HashSet<>();
        for (String each : granted) {
            grantedLower.add(each.toLowerCase());
        }
        if (grantedLower.contains(name)) {
            return true;
        }
        for (String each : grantedLower) {
            Boolean child = childValue(each, name, new HashSet<>());
            if (child != null) {
                return child;
            }
        }
        Permission registered = getPermission(name);
        return (registered == null ? Permission.DEFAULT_PERMISSION : registered.getDefault()).getValue(op);
    }

    private Boolean childValue(String parent, String node, Set<String> seen) {
        Permission permission = getPermission(parent);
        if (permission == null || !seen.add(parent)) {
            return null;
        }
        for (Map.Entry<String, Boolean> child : permission.getChildren().entrySet()) {
            if (child.getKey().equalsIgnoreCase(node)) {
                return child.getValue();
            }
            // Only children set true are walked further in this stub; Bukkit's permission
            // calculation also walks the children of a child set false, with their values
            // inverted.
            if (child.getValue()) {
                Boolean deeper = childValue(child.getKey().toLowerCase(), node, seen);
                if (deeper != null) {
                    return deeper;
                }
            }
        }
        return null;
    }

    /** Runs onDisable, cancels the plugin's tasks, drops its services, listeners and channels, fires PluginDisableEvent. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            JavaPluginLoader.setEnabled(plugin, false);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", ex);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        server.getMessenger().unregisterIncomingPluginChannel(plugin);
        server.getMessenger().unregisterOutgoingPluginChannel(plugin);
        HandlerList.unregisterAll(plugin);
        // Here PluginDisableEvent fires after onDisable and after the plugin's listeners are
        // dropped, unlike Bukkit's JavaPluginLoader, which fires it before onDisable while the
        // plugin is still enabled.
        callEvent(new PluginDisableEvent(plugin));
    }

    /** Disables every plugin, the last loaded first. */
    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            disablePlugin(all[i]);
        }
    }

    /** Registers each @EventHandler method (one event parameter) of the listener with its event's HandlerList. */
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            methods.add(method);
        }
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid "
                        + "EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            HandlerList handlers = HandlerList.of(method.getParameterTypes()[0].asSubclass(Event.class));
            handlers.register(new RegisteredListener(listener, plugin, handler.priority(), handler.ignoreCancelled(), method));
        }
    }

    /** Runs the event's handlers by priority on this thread; a handler's exception is logged and the rest still run. */
    public void callEvent(Event event) {
        // This stub does no thread check, unlike Bukkit's SimplePluginManager, which throws
        // IllegalStateException for a synchronous event called off the main thread or an
        // asynchronous one called on it.
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.getPlugin().getDescription().getFullName(), ex instanceof org.bukkit.event.EventException
                        && ex.getCause() != null ? ex.getCause() : ex);
            }
        }
    }
}
