// Stand-in for the Bukkit API type org.bukkit.WorldCreator: the options a world is created or loaded with.
package org.bukkit;

import java.util.Random;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private long seed;
    private World.Environment environment = World.Environment.NORMAL;
    private ChunkGenerator generator;
    private WorldType type = WorldType.NORMAL;
    private boolean generateStructures = true;

    public WorldCreator(String name) {
        if (name == null) {
            throw new IllegalArgumentException("World name cannot be null");
        }
        this.name = name;
        this.seed = new Random().nextLong();
    }

    public static WorldCreator name(String name) {
        return new WorldCreator(name);
    }

    /**
     * A null world throws NullPointerException here, from world.getSeed(), unlike Bukkit, which
     * checks first and throws IllegalArgumentException.
     */
    public WorldCreator copy(World world) {
        seed = world.getSeed();
        environment = world.getEnvironment();
        generator = world.getGenerator();
        return this;
    }

    public String name() { return name; }
    public long seed() { return seed; }
    public WorldCreator seed(long seed) { this.seed = seed; return this; }
    public World.Environment environment() { return environment; }
    public WorldCreator environment(World.Environment env) { this.environment = env; return this; }
    public WorldType type() { return type; }
    public WorldCreator type(WorldType type) { this.type = type; return this; }
    public ChunkGenerator generator() { return generator; }
    public WorldCreator generator(ChunkGenerator generator) { this.generator = generator; return this; }
    public boolean generateStructures() { return generateStructures; }
    public WorldCreator generateStructures(boolean generate) { this.generateStructures = generate; return this; }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
