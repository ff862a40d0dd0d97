/*
 * Base for a villager shop menu that holds sections placed at inventory slots, a type, a name, its
 * own id, and the ids of two related menus. Each instance registers itself as a Bukkit event
 * listener when it is built, so subclasses can handle clicks on the inventories they open. The
 * related menus are looked up through VillagerManager by id, and the menu itself is returned when
 * no menu has that id. Two menus are equal when their ids match.
 */
package es.zalmetro.eggwars.objects.villager;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

public abstract class VillagerMenu implements Listener {

    /**
     * Maps each section to its slot, so a section sits in one slot only, and adding a section that
     * is already present moves it to the new slot.
     */
    private Map<VillagerSection, Integer> sections;
    private String name;
    private VillagerMenuType type;
    private int id;
    private int opMenuId;
    private int basicMenuId;

    public abstract void open(EwPlayer player);

    public abstract InventoryRows getEditorMenuRows();

    public abstract InventoryRows getEditorSectionRows();

    public abstract void onSave();

    public VillagerMenu(Map<VillagerSection, Integer> sections, VillagerMenuType type, String name, int opMenuId, int basicMenuId, int id) {
        if (type == null) {
            throw new NullPointerException("Type name cannot be null!");
        }
        this.type = type;
        this.name = name;
        this.opMenuId = opMenuId;
        this.basicMenuId = basicMenuId;
        this.id = id;
        if (sections == null) {
            this.sections = new HashMap<>();
        } else {
            this.sections = new HashMap<>(sections);
        }
        // Registering in the constructor lets the @EventHandler methods of every subclass instance
        // receive events as soon as the menu exists.
        Bukkit.getPluginManager().registerEvents(this, EggWars.getInstance());
    }

    public int getId() {
        return id;
    }

    public int getOpMenuId() {
        return opMenuId;
    }

    public void setOpMenuId(int opMenuId) {
        this.opMenuId = opMenuId;
    }

    /**
     * Falls back to this menu when no menu has opMenuId, which also covers new menus whose op id
     * equals their own id.
     */
    public VillagerMenu getOpMenu() {
        Optional<VillagerMenu> menu = ManagerUtils.getManager(VillagerManager.class).getMenu(opMenuId);
        return menu.isPresent() ? menu.get() : this;
    }

    public int getBasicMenuId() {
        return basicMenuId;
    }

    public VillagerMenu getBasicMenu() {
        Optional<VillagerMenu> menu = ManagerUtils.getManager(VillagerManager.class).getMenu(basicMenuId);
        return menu.isPresent() ? menu.get() : this;
    }

    public void setBasicMenuId(int basicMenuId) {
        this.basicMenuId = basicMenuId;
    }

    public Map<VillagerSection, Integer> getSections() {
        return new HashMap<>(sections);
    }

    public void setSections(Map<VillagerSection, Integer> sections) {
        if (sections == null) {
            clearSections();
        } else {
            this.sections = sections;
        }
    }

    public void addSection(int slot, VillagerSection section) {
        sections.put(section, slot);
    }

    public void removeSection(VillagerSection section) {
        sections.remove(section);
    }

    public void clearSections() {
        sections.clear();
    }

    public VillagerMenuType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(VillagerMenuType type) {
        if (type == null) {
            throw new NullPointerException("Type name cannot be null!");
        }
        this.type = type;
    }

    /**
     * Starts at 1, so a menu without sections still reports slot 1. One more than it is the
     * inventory size when opening, so the highest slot fits.
     */
    public int getMaxSlot() {
        int max = 1;
        for (int slot : sections.values()) {
            if (max < slot) {
                max = slot;
            }
        }
        return max;
    }

    /**
     * When two sections share a slot, findAny may return either of them.
     */
    public Optional<VillagerSection> getSectionBySlot(int slot) {
        return sections.keySet().stream().filter(key -> sections.get(key) == slot).findAny();
    }

    public Optional<VillagerSection> getSectionByName(String name) {
        return sections.keySet().stream().filter(key -> key.getName().equalsIgnoreCase(name)).findAny();
    }

    /**
     * Only the id is compared, so two menus with the same id but different sections count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VillagerMenu that = (VillagerMenu) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
