/*
 * Drives a resource generator block in an arena: its type supplies the numbered levels and the
 * item to drop, and the current level sets the drop interval and the cap on loose items. start and
 * stop reset the level to the start level, falling back to level 0, and upgrade moves one level
 * up. Each change reschedules the repeating drop task through updateTask and rewrites the block's
 * sign through updateSign. The single task field is cancelled before any new task is stored, so at
 * most one drop timer runs per generator.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.Fireworks;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import java.util.Optional;
import java.util.Random;

import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class Generator {

    private int startLevel;
    private GeneratorType type;
    private EwLocation location;
    private Arena arena;
    private GeneratorLevel currentLevel;

    private BukkitTask task;

    /**
     * Callers pass the start level for both numbers; the first one is not read.
     */
    public Generator(int unusedLevel, int startLevel, GeneratorType type, EwLocation location, Arena arena){
        this.type = type;
        this.location = location;
        this.arena = arena;
        // Negative start levels are stored as 0; the type must have that level, since get fails on
        // an empty Optional.
        this.startLevel = startLevel < 0 ? 0 : startLevel;
        this.currentLevel = type.getLevel(this.startLevel).get();
    }

    public GeneratorLevel getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(GeneratorLevel currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel < 0 ? 0 : startLevel;
    }

    public void setArena(Arena arena) {
        this.arena = arena;
    }

    public GeneratorType getType() {
        return type;
    }

    public void setType(GeneratorType type) {
        this.type = type;
    }

    public EwLocation getLocation() {
        return location.clone();
    }

    public void setLocation(EwLocation location) {
        this.location = location;
    }

    public Arena getArena() {
        return arena;
    }

    public boolean equalsBlock(EwLocation location){
        return this.location.equalsBlock(location);
    }

    public void start(){
        // If the type lacks the start level, level 0 is used instead, so a start level above the
        // type's highest level still starts.
        currentLevel = type.getLevel(startLevel).orElseGet(() -> type.getLevel(0).get());
        updateTask();
        updateSign();
    }

    public void stop(){
        if(task != null) task.cancel();
        // The level is reset even though the timer is gone, so the sign shows the start level
        // again.
        currentLevel = type.getLevel(startLevel).orElseGet(() -> type.getLevel(0).get());
        updateSign();
    }

    public void upgrade(){
        Optional<GeneratorLevel> generatorLevel = type.getLevel(currentLevel.getLevel()+1);
        // At the highest level nothing changes and no firework is launched.
        if(!generatorLevel.isPresent()) return;
        currentLevel = generatorLevel.get();
        updateTask();
        updateSign();
        // The firework is placed at the block centre and set off two ticks later.
        Firework fw = Fireworks.genFirework(location.clone().add(0.5,0.5,0.5).getLocation());
        fw.setCustomName("EGGWARS");
        new BukkitRunnable(){
            @Override
            public void run() {
                fw.detonate();
            }
        }.runTaskLater(EggWars.getInstance(), 2);
    }

    public void updateTask(){
        if(task != null) task.cancel();
        // A level with zero ticks per item runs no timer, so the generator produces nothing; the
        // old task has still been cancelled.
        if(currentLevel.getTicksPerItem() == 0) return;
        // The first run and the period both equal the level's ticks per item, so at 40 ticks an
        // item drops every 2 seconds.
        task = new BukkitRunnable(){
            Random random = new Random();
            @Override
            public void run() {
                // Drops pause once the item entities on the block reach the level's cap, and
                // resume when players take some.
                if(location.getEntitiesOnBlock(Item.class).size() >= currentLevel.getMaxItems()) return;
                // Each drop gets its own random lore line, so drops are not similar to one
                // another.
                ItemStack item = ItemBuilder.lore(type.getItemStack(), "egggen:"+random.nextInt(Integer.MAX_VALUE));
                double ranx = new Random().nextDouble();
                // Keeps each offset roughly between 0.1 and 0.9 of the block: 0.95 becomes 0.85
                // and 0.05 becomes 0.15.
                if(ranx > 0.8) ranx -= 0.1;
                if(ranx < 0.2) ranx += 0.1;
                double ranz = new Random().nextDouble();
                if(ranz > 0.8) ranz -= 0.1;
                if(ranz < 0.2) ranz += 0.1;
                Item entityItem = location.getWorld().dropItem(location.getLocation().add(ranx, 0.5, ranz), item);
                // Zero velocity stops the default toss, and a pickup delay of 0 lets players take
                // the item at once.
                entityItem.setVelocity(new Vector(0,0,0));
                entityItem.setPickupDelay(0);
                // Pull the item back onto the generator block if it moved away
                new BukkitRunnable(){
                    @Override
                    public void run() {
                        if(entityItem.isDead() || entityItem.getLocation().getBlock().equals(location.getBlock())) return;
                        entityItem.teleport(location.getLocation().add(0.5, 0.5, 0.5));
                    }
                }.runTaskLater(EggWars.getInstance(), 10);
            }
        }.runTaskTimer(EggWars.getInstance(), currentLevel.getTicksPerItem(), currentLevel.getTicksPerItem());
    }

    public void updateSign(){
        String[] lines = new String[4];
        for(int i=0; i<4; i++){
            // Level 0 reads the "broken." message keys and other levels read the normal ones; keys
            // are numbered 1 to 4, one per sign line.
            String line = SendManager.getMessage("signs.generator." + (currentLevel.getLevel() == 0 ? "broken." : "") + (i+1), Languages.getDefaultLanguage(), EggWars.getInstance());
            line = replace(line);
            lines[i] = line;
        }
        location.updateSign(lines);
    }

    private String replace(String line){
        // SPEED shows seconds per item at 20 ticks a second, so 40 ticks reads 2.0.
        return line.replace("<LEVEL>", String.valueOf(currentLevel.getLevel()))
                .replace("<TYPE>", type.getName()).replace("<SPEED>", String.valueOf((currentLevel.getTicksPerItem() / 20.0)));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Generator generator = (Generator) o;

        // Identity is the block location plus the arena; level, type and task are ignored.
        if (location != null ? !location.equals(generator.location) : generator.location != null) return false;
        return arena != null ? arena.equals(generator.arena) : generator.arena == null;
    }

    @Override
    public int hashCode() {
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + (arena != null ? arena.hashCode() : 0);
        return result;
    }
}
