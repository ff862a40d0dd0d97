/*
 * Names a kind of generator, the single item it drops and its set of levels, which are looked up
 * by level number. New levels are numbered by the current set size, and deleteLastLevel removes
 * the one numbered size minus one, so level numbers must run from 0 with no gaps. Types are equal
 * when their ids match.
 */
package es.zalmetro.eggwars.objects;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class GeneratorType {

    private Set<GeneratorLevel> levels;
    private ItemStack itemStack;
    private int id;
    private String name;

    public GeneratorType(Set<GeneratorLevel> levels, ItemStack itemStack, String name, int id) {
        this.levels = levels;
        // Without an item the type drops iron ingots; the stored stack is a clone forced to a
        // count of 1.
        this.itemStack = itemStack==null ? new ItemStack(Material.IRON_INGOT) : itemStack.clone();
        this.name = name;
        this.id = id;
        this.itemStack.setAmount(1);
    }

    public Set<GeneratorLevel> getLevels() {
        return new HashSet<>(levels);
    }

    public Optional<GeneratorLevel> getLevel(int levelNumber){
        return levels.stream().filter((l) -> l.getLevel() == levelNumber).findAny();
    }

    public void addLevel(Map<ItemStack, Integer> requiredItems, int ticksPerItem, int maxItems){
        // With levels 0 to 2 present, the new level is numbered 3.
        levels.add(new GeneratorLevel(requiredItems, ticksPerItem, maxItems, this.levels.size()));
    }

    public void deleteLastLevel(){
        // The last remaining level is never deleted.
        if(levels.size() == 1) return;
        levels.stream().filter((l) -> l.getLevel() == levels.size()-1).findAny().ifPresent((l) -> levels.remove(l));
    }

    public boolean hasLevel(int levelNumber){
        return getLevel(levelNumber).isPresent();
    }

    public ItemStack getItemStack() {
        return itemStack==null ? null : itemStack.clone();
    }

    public void setItemStack(ItemStack itemStack) {
        // A null item is ignored and the current one is kept.
        if(itemStack == null) return;
        this.itemStack = itemStack.clone();
        this.itemStack.setAmount(1);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeneratorType that = (GeneratorType) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
