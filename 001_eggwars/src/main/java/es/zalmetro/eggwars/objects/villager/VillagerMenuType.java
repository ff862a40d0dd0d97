/*
 * Describes a kind of villager menu. Each type can load a menu from a configuration section, save
 * one back, make an empty one, and list and apply editor options. Types are kept in a static
 * registry keyed by lowercase name, and the BIG and VANILLA constants are added to it when the
 * class loads. Each constant is an anonymous subclass that builds its own menu class and reads or
 * writes that class's row settings. The sections themselves are read and written through
 * VillagerSectionLoader.
 */
package es.zalmetro.eggwars.objects.villager;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.utils.NumericUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public abstract class VillagerMenuType {

    /**
     * Static fields are set up in source order, so this map already exists when the static block
     * below adds the constants.
     */
    private static Map<String, VillagerMenuType> types = new HashMap<>();

    /**
     * A later type with the same name, in any case, replaces the earlier one.
     */
    public static void addType(VillagerMenuType type) {
        types.put(type.getName().toLowerCase(), type);
    }

    /**
     * Lookup ignores case because keys are stored in lowercase, and an unknown name returns null.
     */
    public static VillagerMenuType getTypeByName(String name) {
        return types.get(name.toLowerCase());
    }

    public static Map<String, VillagerMenuType> getTypes() {
        return new HashMap<>(types);
    }

    public static final VillagerMenuType BIG =
            new VillagerMenuType("Big", VillagerMenuBig.class) {
                @Override
                public VillagerMenu loadMenu(ConfigurationSection data, String menuName, int id) {
                    // The opMenu and basicMenu keys default to the menu's own id, so a
                    // configuration without them makes the menu its own op and basic menu.
                    return new VillagerMenuBig(VillagerSectionLoader.getSections(data),
                            InventoryRows.getByRows(data.getInt("menuRows")),
                            InventoryRows.getByRows(data.getInt("sectionRows")),
                            menuName,
                            data.getInt("opMenu", id),
                            data.getInt("basicMenu", id),
                            id);
                }

                @Override
                public void saveMenu(VillagerMenu menu, ConfigurationSection data) {
                    // The menu passed in must be a VillagerMenuBig, otherwise the cast throws
                    // ClassCastException.
                    VillagerMenuBig bigMenu = (VillagerMenuBig) menu;
                    data.set("menuRows", bigMenu.getMenuRows().getRows());
                    data.set("sectionRows", bigMenu.getSectionRows().getRows());
                    VillagerSectionLoader.saveSections(data, menu.getSections());
                }

                @Override
                public VillagerMenu getNewVillagerMenu(String name, int id) {
                    // A new menu starts with no sections and four rows at both levels, and its op
                    // and basic ids equal its own id, so both lookups return the menu itself.
                    return new VillagerMenuBig(new HashMap<>(),
                            InventoryRows.FOUR,
                            InventoryRows.FOUR,
                            name,
                            id,
                            id,
                            id);
                }

                @Override
                public List<String> getOptions() {
                    return Arrays.asList("Menu rows", "Section rows");
                }

                // Menus of another class are ignored without a message.
                @Override
                public void setOption(String option, String value, VillagerMenu menu, Player p) {
                    if (menu instanceof VillagerMenuBig) {
                        if (!NumericUtils.isInteger(value)) {
                            SendManager.sendMessage("inventory.villagerEditor.typeOptionsMenu.invalidNumber", p, EggWars.getInstance());
                            return;
                        }
                        int rows = Integer.parseInt(value);
                        // Only 1 to 5 rows are accepted: "3" sets three rows, while "0", "6" or
                        // "abc" only send the invalid-number message.
                        if (rows < 1 || rows > 5) {
                            SendManager.sendMessage("inventory.villagerEditor.typeOptionsMenu.invalidNumber", p, EggWars.getInstance());
                            return;
                        }
                        // Option names must match exactly, and any other name changes nothing.
                        switch (option) {
                            case "Menu rows":
                                ((VillagerMenuBig) menu).setMenuRows(InventoryRows.getByRows(rows));
                                break;
                            case "Section rows":
                                ((VillagerMenuBig) menu).setSectionRows(InventoryRows.getByRows(rows));
                                break;
                        }
                    }
                }
            };

    /**
     * Same as BIG but with a single row setting for the menu inventory.
     */
    public static final VillagerMenuType VANILLA =
            new VillagerMenuType("Vanilla", VillagerMenuVanilla.class) {
                @Override
                public VillagerMenu loadMenu(ConfigurationSection data, String menuName, int id) {
                    return new VillagerMenuVanilla(VillagerSectionLoader.getSections(data),
                            InventoryRows.getByRows(data.getInt("menuRows")),
                            menuName,
                            data.getInt("opMenu", id),
                            data.getInt("basicMenu", id),
                            id);
                }

                @Override
                public void saveMenu(VillagerMenu menu, ConfigurationSection data) {
                    // The menu passed in must be a VillagerMenuVanilla, otherwise the cast throws
                    // ClassCastException.
                    data.set("menuRows", ((VillagerMenuVanilla) menu).getMenuRows().getRows());
                    VillagerSectionLoader.saveSections(data, menu.getSections());
                }

                @Override
                public VillagerMenu getNewVillagerMenu(String name, int id) {
                    return new VillagerMenuVanilla(new HashMap<>(),
                            InventoryRows.FOUR,
                            name,
                            id,
                            id,
                            id);
                }

                @Override
                public List<String> getOptions() {
                    return Collections.singletonList("Menu rows");
                }

                @Override
                public void setOption(String option, String value, VillagerMenu menu, Player p) {
                    // Applies the same 1 to 5 row check as BIG, and accepts only the "Menu rows"
                    // option.
                    if (menu instanceof VillagerMenuVanilla) {
                        if (!NumericUtils.isInteger(value)) {
                            SendManager.sendMessage("inventory.villagerEditor.typeOptionsMenu.invalidNumber", p, EggWars.getInstance());
                            return;
                        }
                        int rows = Integer.parseInt(value);
                        if (rows < 1 || rows > 5) {
                            SendManager.sendMessage("inventory.villagerEditor.typeOptionsMenu.invalidNumber", p, EggWars.getInstance());
                            return;
                        }
                        switch (option) {
                            case "Menu rows":
                                ((VillagerMenuVanilla) menu).setMenuRows(InventoryRows.getByRows(rows));
                                break;
                        }
                    }
                }
            };

    static {
        // Only these two types are added here, and any other type has to be passed to addType.
        addType(BIG);
        addType(VANILLA);
    }

    private String name;
    private Class<? extends VillagerMenu> menuClass;

    /**
     * Name and menu class are both required, and Validate throws IllegalArgumentException when
     * either is null.
     */
    public VillagerMenuType(String name, Class<? extends VillagerMenu> menuClass) {
        Validate.notNull(name, "Name cannot be null!");
        Validate.notNull(menuClass, "Menu class cannot be null!");
        this.name = name;
        this.menuClass = menuClass;
    }

    public abstract VillagerMenu loadMenu(ConfigurationSection data, String menuName, int id);

    public abstract void saveMenu(VillagerMenu menu, ConfigurationSection data);

    public abstract VillagerMenu getNewVillagerMenu(String name, int id);

    public abstract List<String> getOptions();

    public abstract void setOption(String option, String value, VillagerMenu menu, Player p);

    public String getName() {
        return name;
    }

    public Class<? extends VillagerMenu> getMenuClass() {
        return menuClass;
    }

    /**
     * Names are compared exactly, so "Big" and "big" count as different types here even though the
     * registry treats them as one key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VillagerMenuType that = (VillagerMenuType) o;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
