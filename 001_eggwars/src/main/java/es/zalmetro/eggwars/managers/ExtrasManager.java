/*
 * Holds the layout of the extras menu, a multi-page inventory stored under "inventory.extras" in
 * the data file, and finds which slots hold the cells and arrows entries. load reads or seeds the
 * layout and registers an in-game editor. When the editor closes, it saves the edited layout and
 * scans it again. checkItems has to run after every change to the layout, because getCellsSlot,
 * getArrowsSlot and openInventory use the slots it records. openInventory builds a separate menu
 * for each player, with localized names on those two entries.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.objects.MultiInventoryEditor;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.GlobalMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.InventoryUtils;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ExtrasManager implements Manager {

    private GlobalMultiInventory extrasInventory;

    private int cellsSlot, arrowsSlot;

    @Override
    public void load() {
        loadInventory();
        ManagerUtils.getManager(InventoryManager.class).addEditor(new MultiInventoryEditor("Extras", extrasInventory) {
            @Override
            public void onClose() {
                // The editor's current contents replace the stored layout before saving, so
                // openInventory uses the edited version from now on.
                extrasInventory = getMultiInventory();
                ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
                InventoryUtils.saveMultiInventory(extrasInventory, data, "inventory.extras");
                checkItems();
            }
        });
    }

    private void loadInventory(){
        ConfigAccessor data = ManagerUtils.getManager(FileManager.class).getData();
        // On first run, a three-row layout is written to the data file with a glass item named
        // {CELLS} in slot 11 and an arrow named {ARROWS} in slot 15. It is then read back below,
        // so both first and later runs load the layout the same way.
        if(!data.getConfig().contains("inventory.extras")){
            extrasInventory = new GlobalMultiInventory("Editor", InventoryRows.THREE, 1, "Editor");
            extrasInventory.setItem(11, ItemBuilder.name(new ItemStack(Material.GLASS), "{CELLS}"));
            extrasInventory.setItem(15, ItemBuilder.name(new ItemStack(Material.ARROW), "{ARROWS}"));
            InventoryUtils.saveMultiInventory(extrasInventory, data, "inventory.extras");
        }
        extrasInventory = (GlobalMultiInventory) InventoryUtils.loadMultiInventory(data, "inventory.extras", "Editor", false, null, "Editor");
        checkItems();
    }

    /**
     * A slot is found by its item's display name, compared after upper-casing, so "{cells}" also
     * matches. Items without meta or without a display name are skipped. A slot stays -1 when no
     * item matches, and when several match, the last one met while iterating the map wins.
     */
    private void checkItems(){
        cellsSlot = -1;
        arrowsSlot = -1;
        for(Map.Entry<Integer, ItemStack> entry : extrasInventory.getContentsMap().entrySet()){
            if(!entry.getValue().hasItemMeta() || !entry.getValue().getItemMeta().hasDisplayName()) continue;
            switch (entry.getValue().getItemMeta().getDisplayName().toUpperCase()){
                case "{CELLS}":
                    cellsSlot = entry.getKey();
                    break;
                case "{ARROWS}":
                    arrowsSlot = entry.getKey();
                    break;
            }
        }
    }

    public int getArrowsSlot() {
        return arrowsSlot;
    }

    public int getCellsSlot() {
        return cellsSlot;
    }

    public void openInventory(Player player) {
        PlayerMultiInventory inventory = new PlayerMultiInventory(SendManager.getMessage("inventory.extras.mainTitle", player, EggWars.getInstance()), extrasInventory.getRows(), extrasInventory.getInventories().size(), player, "extras");
        extrasInventory.getContentsMap().entrySet().forEach(entry -> inventory.setItem(entry.getKey(), entry.getValue()));
        // The -1 check skips a placeholder that is missing from the layout. Otherwise the item in
        // that slot gets the player's localized text in place of the raw placeholder name.
        if(cellsSlot != -1) inventory.setItem(cellsSlot, ItemBuilder.name(extrasInventory.getItem(cellsSlot), SendManager.getMessage("inventory.extras.cells", player, EggWars.getInstance())));
        if(arrowsSlot != -1) inventory.setItem(arrowsSlot, ItemBuilder.name(extrasInventory.getItem(arrowsSlot), SendManager.getMessage("inventory.extras.arrows", player, EggWars.getInstance())));
        inventory.openFirst();
    }
}
