// Stand-in for the Bukkit API type org.bukkit.World: only the members this plugin calls.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public interface World {

    enum Environment {
        NORMAL(0),
        NETHER(-1),
        THE_END(1);

        private final int id;

        Environment(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    String getName();
    UUID getUID();
    File getWorldFolder();
    Environment getEnvironment();
    WorldType getWorldType();
    long getSeed();
    ChunkGenerator getGenerator();
    boolean canGenerateStructures();
    int getMaxHeight();

    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    int getHighestBlockYAt(int x, int z);
    int getHighestBlockYAt(Location location);
    Block getHighestBlockAt(int x, int z);
    Block getHighestBlockAt(Location location);
    Chunk getChunkAt(int x, int z);
    Chunk getChunkAt(Location location);
    Chunk getChunkAt(Block block);
    Chunk[] getLoadedChunks();
    boolean isChunkLoaded(int x, int z);
    void loadChunk(int x, int z);
    boolean loadChunk(int x, int z, boolean generate);
    boolean unloadChunk(int x, int z);

    Location getSpawnLocation();
    boolean setSpawnLocation(int x, int y, int z);

    List<Entity> getEntities();
    List<LivingEntity> getLivingEntities();
    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    List<Player> getPlayers();
    <T extends Entity> T spawn(Location location, Class<T> clazz) throws IllegalArgumentException;
    Entity spawnEntity(Location location, EntityType type);
    Item dropItem(Location location, ItemStack item);
    Item dropItemNaturally(Location location, ItemStack item);
    FallingBlock spawnFallingBlock(Location location, Material material, byte data) throws IllegalArgumentException;
    Arrow spawnArrow(Location location, Vector direction, float speed, float spread);
    Entity strikeLightning(Location location);
    Entity strikeLightningEffect(Location location);
    boolean createExplosion(double x, double y, double z, float power);
    boolean createExplosion(Location location, float power);
    boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);

    void playEffect(Location location, Effect effect, int data);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void playSound(Location location, String sound, float volume, float pitch);
    void spawnParticle(Particle particle, Location location, int count);
    void spawnParticle(Particle particle, double x, double y, double z, int count);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data);

    long getTime();
    void setTime(long time);
    long getFullTime();
    void setFullTime(long time);
    boolean hasStorm();
    void setStorm(boolean hasStorm);
    boolean isThundering();
    void setThundering(boolean thundering);
    int getWeatherDuration();
    void setWeatherDuration(int duration);
    int getThunderDuration();
    void setThunderDuration(int duration);

    Difficulty getDifficulty();
    void setDifficulty(Difficulty difficulty);
    boolean getPVP();
    void setPVP(boolean pvp);
    boolean getAllowAnimals();
    boolean getAllowMonsters();
    void setSpawnFlags(boolean allowMonsters, boolean allowAnimals);
    boolean isAutoSave();
    void setAutoSave(boolean value);
    boolean getKeepSpawnInMemory();
    void setKeepSpawnInMemory(boolean keepLoaded);
    long getTicksPerAnimalSpawns();
    void setTicksPerAnimalSpawns(int ticksPerAnimalSpawns);
    long getTicksPerMonsterSpawns();
    void setTicksPerMonsterSpawns(int ticksPerMonsterSpawns);
    String getGameRuleValue(String rule);
    boolean setGameRuleValue(String rule, String value);
    boolean isGameRule(String rule);
    String[] getGameRules();

    void save();
}
