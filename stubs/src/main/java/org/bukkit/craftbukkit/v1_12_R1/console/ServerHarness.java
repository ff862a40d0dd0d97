// Part of the stand-in server: starts the same server in-process for a test. The plugins are the one whose plugin.yml
// is on the test's class path (and any named stand-in plugins; a missing depend is filled by a stand-in); the run
// folder is the test's own. A test runs console lines (as in the console) and reads what was printed or received.
package org.bukkit.craftbukkit.v1_12_R1.console;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.craftbukkit.v1_12_R1.ConsoleOut;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

public final class ServerHarness implements AutoCloseable {

    private final CraftServer server;
    private final Console console;
    private final int start;
    private final ClassLoader pluginLoader;

    private ServerHarness(CraftServer server, ClassLoader pluginLoader) {
        this.server = server;
        this.pluginLoader = pluginLoader;
        this.console = new Console(server);
        this.start = ConsoleOut.size();
    }

    /** Starts a server in the folder with the class path's plugin and the named stand-in plugins. */
    public static ServerHarness start(File runFolder, String... standIns) {
        int mark = ConsoleOut.size();
        CraftServer server = new CraftServer(runFolder);
        ClassLoader pluginLoader = freshPluginLoader();
        server.start(Collections.emptyList(), List.of(pluginLoader), Arrays.asList(standIns));
        if (!server.isRunning()) {
            server.awaitStop();
            throw new IllegalStateException("The server did not start:\n" + String.join("\n", ConsoleOut.linesSince(mark)));
        }
        return new ServerHarness(server, pluginLoader);
    }

    /**
     * Every start loads the class path's plugin afresh, in a class loader of its own (its classes first), as a server
     * gives each plugin load its own: a restart in the same test then starts from clean static state. The tests' own
     * classes beside the plugin's (Maven's test-classes) load there too, so that {@link #call} runs test code against
     * the running plugin.
     */
    private static ClassLoader freshPluginLoader() {
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        URL description = parent.getResource("plugin.yml");
        if (description == null) {
            return parent;
        }
        String path = description.toString();
        try {
            URL root = new URL(path.substring(0, path.length() - "plugin.yml".length()));
            URL tests = new URL(root, "../test-classes/");
            return new URLClassLoader(new URL[] {root, tests}, parent) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        if (loaded != null) {
                            return loaded;
                        }
                        try {
                            return findClass(name);
                        } catch (ClassNotFoundException notThePlugins) {
                            return super.loadClass(name, resolve);
                        }
                    }
                }
            };
        } catch (MalformedURLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Runs a static method of a test class on the main thread, with that class loaded beside the running plugin, so the
     * method sees the plugin's own state. Arguments and result must be of the server's or the JDK's types.
     */
    public Object call(Class<?> owner, String method, Object... args) {
        return sync(() -> {
            for (java.lang.reflect.Method candidate : Class.forName(owner.getName(), true, pluginLoader).getDeclaredMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    candidate.setAccessible(true);
                    return candidate.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(owner.getName() + "." + method);
        });
    }

    public CraftServer getServer() {
        return server;
    }

    /** Runs console lines one after another; returns what was printed meanwhile. */
    public List<String> run(String... lines) {
        int mark = ConsoleOut.size();
        for (String line : lines) {
            console.run(line);
        }
        return ConsoleOut.linesSince(mark);
    }

    /** Runs an action on the main thread and returns its result. */
    public <T> T sync(Callable<T> action) {
        return server.callSync(action);
    }

    /** The online player of that name, or null. */
    public CraftPlayer player(String name) {
        return (CraftPlayer) server.getPlayerExact(name);
    }

    /** Waits until that many ticks have run. */
    public void ticks(long ticks) {
        server.waitTicks(ticks);
    }

    /** Waits up to the seconds for a printed line (since the server started) that contains the text; true if seen. */
    public boolean waitFor(String text, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            for (String line : output()) {
                if (line.contains(text)) {
                    return true;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Every line printed since the server started. */
    public List<String> output() {
        return new ArrayList<>(ConsoleOut.linesSince(start));
    }

    /** Stops the server (plugins disabled, worlds saved) and waits for it. */
    @Override
    public void close() {
        if (server.isRunning()) {
            server.shutdown();
        }
        server.awaitStop();
    }
}
