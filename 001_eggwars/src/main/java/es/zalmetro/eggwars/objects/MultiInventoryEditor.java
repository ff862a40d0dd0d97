/*
 * Base for named editors that work on a private copy of a paged inventory. The constructor and
 * setRows copy every slot into a new GlobalMultiInventory and then call setSign, which puts a
 * named sign item on each page. open registers the editor on the player's record before showing
 * the first page. getMultiInventory hands out a fresh copy, so setting slots on it leaves this
 * editor's inventory unchanged. Subclasses supply onClose, and editors are equal when their names
 * match ignoring case.
 */
package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.managers.PlayerManager;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.GlobalMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.Languages;
import es.zalmetro.languages.utils.SendManager;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public abstract class MultiInventoryEditor {

    private String name;
    private GlobalMultiInventory multiInventory;

    public MultiInventoryEditor(String name, GlobalMultiInventory inventory) {
        this.name = name;
        this.multiInventory = new GlobalMultiInventory(inventory.getName(), inventory.getRows(), 10, inventory.getId());
        // Slots are copied one by one, so later slot changes to the source inventory do not show
        // here.
        inventory.getContentsMap().entrySet().forEach((e) -> this.multiInventory.setItem(e.getKey(), e.getValue()));
        setSign();
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new inventory from the current contents on each call. slotCount becomes the slot
     * count up to the highest used slot key, at least 1. For example, keys 3, 12 and 40 give 41.
     */
    public GlobalMultiInventory getMultiInventory() {
        int slotCount = 1;
        Set<Integer> slots = multiInventory.getContentsMap().keySet();
        for (int s : slots) if (slotCount < s + 1) slotCount = s + 1;

        GlobalMultiInventory target = new GlobalMultiInventory(multiInventory.getName(), slotCount, multiInventory.getRows(), multiInventory.getId());
        multiInventory.getContentsMap().entrySet().forEach((e) -> target.setItem(e.getKey(), e.getValue()));
        return target;
    }

    public void open(Player player){
        // The editor is stored on the player's record before the page opens.
        ManagerUtils.getManager(PlayerManager.class).getPlayer(player).setOpenedEditor(this);
        multiInventory.openFirst(player);
    }

    public void setRows(InventoryRows rows){
        // The same row count is a no-op, so the sign is not placed again.
        if(multiInventory.getRows() == rows) return;
        GlobalMultiInventory target = new GlobalMultiInventory(multiInventory.getName(), rows, 10, multiInventory.getId());
        multiInventory.getContentsMap().entrySet().forEach((e) -> target.setItem(e.getKey(), e.getValue()));
        // The old inventory is replaced and the sign placed on the new pages, since a different
        // row count moves the sign slot.
        multiInventory = target;
        setSign();
    }

    public abstract void onClose();

    public void setSign(){
        for(int i=0; i<multiInventory.getInventories().size(); i++){
            // The sign goes 5 slots before the end of every page. For example, 54 real slots
            // puts it in slot 49.
            multiInventory.getInventory(i).setItem(multiInventory.getRows().getRealSlots()-5, ItemBuilder.name(new ItemStack(Material.SIGN), SendManager.getMessage("inventory.editor.changeSize", Languages.getDefaultLanguage(), EggWars.getInstance())));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiInventoryEditor that = (MultiInventoryEditor) o;

        // Matching ignores case, and hashCode lowercases the name so equal editors hash alike.
        return name.equalsIgnoreCase(that.name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }
}
