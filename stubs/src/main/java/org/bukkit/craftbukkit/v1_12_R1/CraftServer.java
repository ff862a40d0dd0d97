// Part of the stand-in server (CraftBukkit's CraftServer): the one org.bukkit.Server. It keeps the worlds (folders
// under the run folder), the online players, the plugins, the scheduler and the commands, and runs the main thread:
// 20 ticks a second in real time, each tick running the due tasks and ticking the worlds, with the console's (or a
// test's) actions run on that thread in between.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_12_R1.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMerchantCustom;
import org.bukkit.craftbukkit.v1_12_R1.map.CraftMapView;
import org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_12_R1.scoreboard.CraftScoreboardManager;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Merchant;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.StandardMessenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

public final class CraftServer implements Server {

    /** The name of the world the server creates at start; players join there. */
    public static final String MAIN_WORLD = "world";
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private final File runFolder;
    private final Logger logger;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final PluginManager pluginManager;
    private final CraftScheduler scheduler;
    private final StandardMessenger messenger = new StandardMessenger();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CraftConsoleCommandSender console;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<Runnable> mainQueue = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch stopped = new CountDownLatch(1);
    private final int maxPlayers = 20;
    private final AtomicInteger nextMapId = new AtomicInteger();
    private CraftScoreboardManager scoreboardManager;
    private volatile Thread mainThread;
    private volatile boolean running;

    public CraftServer(File runFolder) {
        this.runFolder = runFolder.getAbsoluteFile();
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(new ConsoleHandler());
        this.pluginManager = new PluginManager(this, commandMap);
        this.scheduler = new CraftScheduler(logger);
        this.console = new CraftConsoleCommandSender(this);
    }

    /** Prints log records through ConsoleOut: INFO as the message, other levels with the level in front, then any trace. */
    private static final class ConsoleHandler extends Handler {
        @Override
        public void publish(LogRecord record) {
            String message = record.getMessage();
            if (record.getParameters() != null && record.getParameters().length > 0) {
                message = java.text.MessageFormat.format(message, record.getParameters());
            }
            ConsoleOut.print(record.getLevel() == Level.INFO ? message : record.getLevel().getName() + ": " + message);
            if (record.getThrown() != null) {
                StringWriter trace = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(trace));
                ConsoleOut.print(trace.toString().trim());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    // ----- start, main thread, stop -----

    /**
     * Starts the server on its own main thread: loads the plugin jars, the class-path plugins (the plugin.yml each
     * class loader finds) and the named stand-in plugins, creates the main world, enables the plugins, then ticks.
     * Returns once the start is done.
     */
    public void start(List<File> pluginJars, List<ClassLoader> classPathPlugins, List<String> standIns) {
        Bukkit.setServer(this);
        running = true;
        mainThread = new Thread(() -> {
            try {
                startup(pluginJars, classPathPlugins, standIns);
            } catch (Throwable ex) {
                logger.log(Level.SEVERE, "Encountered an unexpected exception while starting", ex);
                running = false;
            } finally {
                started.countDown();
            }
            try {
                loop();
            } finally {
                stopNow();
            }
        }, "Server thread");
        mainThread.start();
        try {
            started.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private void startup(List<File> pluginJars, List<ClassLoader> classPathPlugins, List<String> standIns) {
        runFolder.mkdirs();
        logger.info("Starting the stand-in server (" + getVersion() + ") in " + runFolder);
        List<Plugin> loaded = pluginManager.loadPlugins(pluginJars, classPathPlugins, standIns);
        createWorld(new WorldCreator(MAIN_WORLD));
        for (Plugin plugin : loaded) {
            pluginManager.enablePlugin(plugin);
        }
        logger.info("Done: " + loaded.size() + " plugin(s) loaded");
    }

    private void loop() {
        long next = System.nanoTime() + TICK_NANOS;
        while (running) {
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Runnable action = mainQueue.poll(wait, TimeUnit.NANOSECONDS);
                    if (action != null) {
                        action.run();
                    }
                } catch (InterruptedException ex) {
                    running = false;
                }
                continue;
            }
            scheduler.mainThreadHeartbeat();
            for (World world : getWorlds()) {
                try {
                    ((CraftWorld) world).tick();
                } catch (RuntimeException ex) {
                    logger.log(Level.SEVERE, "Exception ticking world " + world.getName(), ex);
                }
            }
            next += TICK_NANOS;
            if (System.nanoTime() - next > TimeUnit.SECONDS.toNanos(2)) {
                next = System.nanoTime() + TICK_NANOS;
            }
        }
    }

    /** On the main thread, after the last tick: disables the plugins, saves the worlds and lets the players go. */
    private void stopNow() {
        logger.info("Stopping the server");
        try {
            pluginManager.disablePlugins();
            for (World world : getWorlds()) {
                world.save();
            }
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Error while stopping", ex);
        }
        scheduler.shutdown();
        synchronized (players) {
            players.clear();
        }
        Runnable action;
        while ((action = mainQueue.poll()) != null) {
            action.run();
        }
        HandlerList.unregisterAll();
        Bukkit.setServer(null);
        logger.info("Stopped");
        stopped.countDown();
    }

    /** Asks the main thread to stop after its current step; see awaitStop. */
    @Override
    public void shutdown() {
        running = false;
        mainQueue.offer(() -> { });
    }

    /** Waits until the server has stopped. */
    public void awaitStop() {
        try {
            stopped.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Runs an action on the main thread and returns its result (directly when called on the main thread). */
    public <T> T callSync(Callable<T> action) {
        if (isPrimaryThread()) {
            try {
                return action.call();
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        if (!running) {
            throw new IllegalStateException("The server is not running");
        }
        FutureTask<T> task = new FutureTask<>(action);
        mainQueue.offer(task);
        try {
            while (true) {
                try {
                    return task.get(100, TimeUnit.MILLISECONDS);
                } catch (TimeoutException ex) {
                    if (stopped.getCount() == 0 && !task.isDone()) {
                        throw new IllegalStateException("The server stopped");
                    }
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        } catch (ExecutionException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException) ex.getCause();
            }
            throw new IllegalStateException(ex.getCause());
        }
    }

    /** Runs an action on the main thread and waits for it. */
    public void runSync(Runnable action) {
        callSync(() -> {
            action.run();
            return null;
        });
    }

    /** Waits (on a thread other than the main one) until the main thread has run that many more ticks. */
    public void waitTicks(long ticks) {
        long target = scheduler.getCurrentTick() + ticks;
        while (running && scheduler.getCurrentTick() < target) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // ----- identity and services -----

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.12.2)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.12.2-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CraftScheduler getCraftScheduler() {
        return scheduler;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    @Override
    public synchronized ScoreboardManager getScoreboardManager() {
        if (scoreboardManager == null) {
            scoreboardManager = new CraftScoreboardManager();
        }
        return scoreboardManager;
    }

    @Override
    public ItemFactory getItemFactory() {
        return CraftItemFactory.instance();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, InventoryType.CHEST.getDefaultTitle());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size <= 0 || size > 54) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9! (" + size + ")");
        }
        return new CraftInventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type) {
        return new CraftInventory(owner, type);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new CraftInventory(owner, type, title);
    }

    /** A new map with the next free id. */
    @Override
    public MapView createMap(World world) {
        return new CraftMapView((short) nextMapId.getAndIncrement());
    }

    @Override
    public Merchant createMerchant(String title) {
        return new CraftMerchantCustom(title);
    }

    // ----- worlds -----

    @Override
    public List<World> getWorlds() {
        synchronized (worlds) {
            return new ArrayList<>(worlds.values());
        }
    }

    @Override
    public World getWorld(String name) {
        synchronized (worlds) {
            return worlds.get(name.toLowerCase());
        }
    }

    @Override
    public World getWorld(UUID id) {
        for (World world : getWorlds()) {
            if (world.getUID().equals(id)) {
                return world;
            }
        }
        return null;
    }

    /** The loaded world of that name, or a new one in <run folder>/<name> (loading what a saved folder holds). */
    @Override
    public World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name());
        if (world != null) {
            return world;
        }
        world = new CraftWorld(this, creator, new File(getWorldContainer(), creator.name()));
        synchronized (worlds) {
            worlds.put(creator.name().toLowerCase(), world);
        }
        logger.info("Preparing level \"" + creator.name() + "\"");
        pluginManager.callEvent(new WorldLoadEvent(world));
        return world;
    }

    /** Refuses the main world, a world with players in it, or a cancelled WorldUnloadEvent. */
    @Override
    public boolean unloadWorld(World world, boolean save) {
        if (world == null || getWorld(world.getName()) != world || world == getWorlds().get(0)
                || !world.getPlayers().isEmpty()) {
            return false;
        }
        WorldUnloadEvent event = new WorldUnloadEvent(world);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        if (save) {
            world.save();
        }
        synchronized (worlds) {
            worlds.remove(world.getName().toLowerCase());
        }
        return true;
    }

    @Override
    public boolean unloadWorld(String name, boolean save) {
        return unloadWorld(getWorld(name), save);
    }

    @Override
    public File getWorldContainer() {
        return runFolder;
    }

    // ----- players -----

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return Collections.unmodifiableList(new ArrayList<>(players.values()));
        }
    }

    /** The online player of exactly that name, else the one whose name starts with it (the closest), else null. */
    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase();
        int delta = Integer.MAX_VALUE;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(lower) && player.getName().length() - lower.length() < delta) {
                found = player;
                delta = player.getName().length() - lower.length();
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        synchronized (players) {
            return players.get(id);
        }
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new CraftOfflinePlayer(this, id, knownNames.get(id));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        return online != null ? online : new CraftOfflinePlayer(this, offlineUuid(name), name);
    }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int getMaxPlayers() {
        return maxPlayers;
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    /** Records (or drops) a name in the operator list; an online player of that name becomes (or stops being) op. */
    public void setOp(String name, boolean value) {
        if (value) {
            ops.add(name.toLowerCase());
        } else {
            ops.remove(name.toLowerCase());
        }
        Player online = getPlayerExact(name);
        if (online != null && online.isOp() != value) {
            online.setOp(value);
        }
    }

    /**
     * A player connects (on the main thread): PlayerLoginEvent (refused when full or by a handler), then the spawn in
     * the main world (PlayerSpawnLocationEvent may move it), then PlayerJoinEvent, whose message is broadcast.
     * Returns the player, or null when the login was refused.
     */
    public CraftPlayer join(String name) {
        if (getPlayerExact(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        CraftPlayer player = new CraftPlayer(this, name, offlineUuid(name));
        knownNames.put(player.getUniqueId(), name);
        if (isOp(name)) {
            player.setOp(true);
        }
        PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost");
        if (getOnlinePlayers().size() >= maxPlayers) {
            login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        }
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            logger.info(name + " lost connection: " + login.getKickMessage());
            return null;
        }
        PlayerSpawnLocationEvent spawn = new PlayerSpawnLocationEvent(player, getWorlds().get(0).getSpawnLocation());
        pluginManager.callEvent(spawn);
        player.teleport(spawn.getSpawnLocation());
        synchronized (players) {
            players.put(player.getUniqueId(), player);
        }
        logger.info(name + " logged in at " + format(player.getLocation()));
        PlayerJoinEvent join = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null && !join.getJoinMessage().isEmpty()) {
            broadcastMessage(join.getJoinMessage());
        }
        return player;
    }

    /** A player disconnects (on the main thread): the open inventory closes, PlayerQuitEvent, its message is broadcast. */
    public void quit(Player player, String leaveMessage) {
        synchronized (players) {
            if (players.get(player.getUniqueId()) != player) {
                return;
            }
        }
        player.closeInventory();
        PlayerQuitEvent quit = new PlayerQuitEvent(player, leaveMessage);
        pluginManager.callEvent(quit);
        synchronized (players) {
            players.remove(player.getUniqueId());
        }
        if (quit.getQuitMessage() != null && !quit.getQuitMessage().isEmpty()) {
            broadcastMessage(quit.getQuitMessage());
        }
        logger.info(player.getName() + " lost connection: disconnected");
    }

    public void quit(Player player) {
        quit(player, "\u00a7e" + player.getName() + " left the game");
    }

    /** Kicks a player: PlayerKickEvent (a handler may cancel it), then the player leaves. True when kicked. */
    public boolean kick(Player player, String reason) {
        PlayerKickEvent kick = new PlayerKickEvent(player, reason == null ? "" : reason,
                "\u00a7e" + player.getName() + " left the game");
        pluginManager.callEvent(kick);
        if (kick.isCancelled()) {
            return false;
        }
        ConsoleOut.print("[" + player.getName() + " kicked] " + kick.getReason());
        quit(player, kick.getLeaveMessage());
        return true;
    }

    /**
     * A player types a chat line. A line starting with "/" is a command: PlayerCommandPreprocessEvent, then the
     * command unless cancelled (on the main thread). Otherwise AsyncPlayerChatEvent is fired on the calling thread (off
     * the main thread, as a server does) and the formatted line goes to its recipients and the log.
     */
    public void chat(Player player, String message) {
        if (message.startsWith("/")) {
            runSync(() -> playerCommand(player, message));
            return;
        }
        Set<Player> recipients = new HashSet<>(getOnlinePlayers());
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(!isPrimaryThread(), player, message, recipients);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        logger.info(line);
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(line);
        }
    }

    /** PlayerCommandPreprocessEvent, then the command (without its slash) unless cancelled. */
    public boolean playerCommand(Player player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return true;
        }
        logger.info(player.getName() + " issued server command: " + event.getMessage());
        String line = event.getMessage().startsWith("/") ? event.getMessage().substring(1) : event.getMessage();
        if (!dispatchCommand(event.getPlayer(), line)) {
            player.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return true;
    }

    private static String format(Location location) {
        return String.format("([%s]%.1f, %.1f, %.1f)", location.getWorld() == null ? "?" : location.getWorld().getName(),
                location.getX(), location.getY(), location.getZ());
    }

    // ----- commands and messages -----

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Runs a command line (without its slash) for the sender; false when there is no such command. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            return commandMap.dispatch(sender, commandLine);
        } catch (CommandException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
            return true;
        }
    }

    /** Completions for a command line (without its slash). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        return commandMap.tabComplete(sender, commandLine);
    }

    @Override
    public int broadcastMessage(String message) {
        int count = 0;
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
            count++;
        }
        console.sendMessage(message);
        return count + 1;
    }
}
