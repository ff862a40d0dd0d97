/*
 * Runs an in-game editor for the sections of a villager menu and for the trade items inside each
 * section, using paged chest inventories and a sign-based text prompt. Each screen is built by an
 * opener method that tags a PlayerMultiInventory with a string id, and the @EventHandler methods
 * below act only on events carrying their id, so those id strings are what tie openers to
 * handlers. Selection state lives on the EwPlayer, from the chosen menu down to the section and
 * then the item, and each level is set before the next screen opens and is read back by later
 * handlers. Edits are persisted by calling VillagerManager.saveMenu on the whole selected menu,
 * after which the relevant screen is reopened.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.api.EwAPI;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.villager.VillagerItem;
import es.zalmetro.eggwars.objects.villager.VillagerSection;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.BooleanMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickHotbarEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryCloseEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no per-player fields, only the constant slot layouts, so one instance can serve every
 * editor session and all progress is carried by the EwPlayer selection getters and setters.
 */
public class PlayerEditVillagerSectionsListener implements Listener {

    //General sections list
    public static void openSectionList(EwPlayer p){
        // The row count comes from the selected menu's editor setting, and the id
        // villagerSectionList is what sectionListListener and sectionListHotbarListener filter on.
        PlayerMultiInventory multiInv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.sectionList.name", p.getBukkitPlayer(), EggWars.getInstance()),
                p.getSelectedVillagerMenu().getEditorMenuRows(), 5, p.getBukkitPlayer(), "villagerSectionList", false);
        ItemStack returnButton = ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(),
                SendManager.getMessage("inventory.villagerEditor.sectionList.return", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack newSectionButton = ItemBuilder.name(new ItemStack(Material.STAINED_GLASS, 1, (short) 5),
                SendManager.getMessage("inventory.villagerEditor.sectionList.newSection", p.getBukkitPlayer(), EggWars.getInstance()));
        // The return button is written to the last slot of each page before the placeholder loop
        // runs, and that loop writes only the slots below getRows().getSlots(), so the button
        // survives whenever that count is smaller than the page size.
        for(Inventory inv : multiInv.getInventories().values()){
            inv.setItem(inv.getSize()-1, returnButton);
            // Every content slot starts as a "new section" placeholder, so any slot that no
            // section overwrites below is one where a click creates a section.
            for(int i = 0; i < multiInv.getRows().getSlots(); i++)
                inv.setItem(i, newSectionButton);
        }
        // Each section's map value is its multi-inventory slot, the same number that
        // getSectionBySlot later looks up, so a section is drawn exactly where a click will find
        // it.
        p.getSelectedVillagerMenu().getSections().entrySet().forEach(
                entry -> multiInv.setItem(entry.getValue(), entry.getKey().getFactoredDisplayedItem()));
        multiInv.openFirst();
    }

    @EventHandler
    public void sectionListListener(MultiInventoryClickEvent e){
        if(!e.getMultiInventory().getId().equals("villagerSectionList")){
            return;
        }
        // Cancelling keeps the player from picking up the placeholder or section icons.
        e.setCancelled(true);
        EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
        // An empty Optional means the clicked slot is still a placeholder, so the click creates a
        // new section there instead of selecting one.
        Optional<VillagerSection> optionalSection = p.getSelectedVillagerMenu().getSectionBySlot(e.getMultiSlot());
        if(!optionalSection.isPresent()){
            SoundManager.playSound("editor.villager.sectionList.createSection", e.getPlayer());
            // Returns so a freshly created section does not also open its menu here, because the
            // rename flow opens it once the sign is submitted.
            createSection(p, e.getMultiSlot());
            return;
        }
        SoundManager.playSound("editor.villager.sectionList.selectSection", e.getPlayer());
        // Must run before openSectionMainMenu, which reads the selected section for its title, its
        // contents and every hotbar action.
        p.setSelectedVillagerSection(optionalSection.get());
        openSectionMainMenu(p);
    }

    @EventHandler
    public void sectionListHotbarListener(MultiInventoryClickHotbarEvent e){
        if(!e.getMultiInventory().getId().equals("villagerSectionList")){
            return;
        }
        // Only the final slot, where the return button sits, is handled, and clicks on any other
        // hotbar slot return before the event is cancelled.
        if(e.getInvSlot()!=e.getInventory().getSize()-1)
            return;
        e.setCancelled(true);
        EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
        SoundManager.playSound("editor.villager.sectionList.return", e.getPlayer());
        PlayerEditVillagerListener.openVillagerMainEditorMenu(p);
    }

    public void createSection(EwPlayer p, int slot){
        // A new section starts with an empty item map, a plain glass pane as its icon and the slot
        // number as its name, so a section made at slot 12 is called "12" until it is renamed.
        VillagerSection section = new VillagerSection(new HashMap<>(),
                new ItemStack(Material.STAINED_GLASS_PANE), String.valueOf(slot), new ArrayList<>());
        // The section is added to the menu and selected before the prompt opens, so
        // renameSectionListener finds it as the selected section and saves it even if the player
        // types nothing.
        p.getSelectedVillagerMenu().addSection(slot, section);
        p.setSelectedVillagerSection(section);
        renameSection(p);
    }

    public void renameSection(EwPlayer p){
        Player player = p.getBukkitPlayer();
        // The first sign line is left blank for the player's input, and only that line is read
        // back, by renameSectionListener.
        new SignEditor(player, new String[] {
                "",
                "^^^^^^",
                SendManager.getMessage("inventory.generic.renameLine1", player, EggWars.getInstance()),
                SendManager.getMessage("inventory.generic.renameLine2", player, EggWars.getInstance()),

        }, "villagerSectionRename");
    }

    @EventHandler
    public void renameSectionListener(SignEditorEvent e){
        if(!e.getId().equals("villagerSectionRename"))
            return;
        EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
        // A blank first line keeps the current name, so a new section keeps its slot-number name.
        if(!e.getStrings()[0].equals("")){
            p.getSelectedVillagerSection().setName(e.getStrings()[0]);
        }
        // Saves even when the name is unchanged, which is the step that first persists a section
        // made by createSection.
        ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
        openSectionMainMenu(p);
    }

    public void openSectionMainMenu(EwPlayer p){
        // The title includes the section's current name, and the final true lets the hotbar
        // buttons below be set; the id villagerSectionMenu links it to the two handlers that
        // follow.
        PlayerMultiInventory multiInv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.sectionMenu.name", p.getBukkitPlayer(), EggWars.getInstance(),
                p.getSelectedVillagerSection().getName()),
                p.getSelectedVillagerMenu().getEditorSectionRows(), 5, p.getBukkitPlayer(), "villagerSectionMenu", true);
        ItemStack returnButton = ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(),
                SendManager.getMessage("inventory.villagerEditor.sectionMenu.return", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack deleteSectionButton = ItemBuilder.name(Material.STAINED_CLAY, (short) 14, 1,
                SendManager.getMessage("inventory.villagerEditor.sectionMenu.deleteSection", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack newItemButton = ItemBuilder.name(new ItemStack(Material.STAINED_GLASS, 1, (short) 5),
                SendManager.getMessage("inventory.villagerEditor.sectionMenu.newItem", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack renameButton = ItemBuilder.name(new ItemStack(Material.SIGN),
                SendManager.getMessage("inventory.villagerEditor.sectionMenu.rename", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack displayedItemButton = ItemBuilder.nameLore(p.getSelectedVillagerSection().getDisplayedItem(),
                Arrays.asList(SendManager.getMessage("inventory.villagerEditor.sectionMenu.displayedItemLore", p.getBukkitPlayer(), EggWars.getInstance()).split("\\n")),
                SendManager.getMessage("inventory.villagerEditor.sectionMenu.displayedItem", p.getBukkitPlayer(), EggWars.getInstance()));

        // Hotbar positions 0, 1, 7 and 8 are matched in sectionMenuHotbarListener as page size
        // minus 9, 8, 2 and 1, because the hotbar occupies the last nine slots of each page; on a
        // 54-slot page position 0 is slot 45 and position 8 is slot 53.
        multiInv.setItemOnHotbar(0, deleteSectionButton);
        multiInv.setItemOnHotbar(1, renameButton);
        multiInv.setItemOnHotbar(7, displayedItemButton);
        multiInv.setItemOnHotbar(8, returnButton);


        // Same placeholder scheme as the section list: every content slot offers "new item" until
        // a stored item overwrites it.
        for(Inventory inv : multiInv.getInventories().values())
            for(int i = 0; i < multiInv.getRows().getSlots(); i++)
                inv.setItem(i, newItemButton);

        // Item map values are multi-inventory slots, matching the slot passed to getItemBySlot in
        // sectionMenuListener.
        p.getSelectedVillagerSection().getItems().entrySet().forEach(
                entry -> multiInv.setItem(entry.getValue(), entry.getKey().getFactoredDisplayedItem()));
        multiInv.openFirst();
    }

    @EventHandler
    public void sectionMenuListener(MultiInventoryClickEvent e){
        if(!e.getMultiInventory().getId().equals("villagerSectionMenu")){
            return;
        }
        e.setCancelled(true);
        EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
        // An empty slot creates an item and a filled slot selects it, mirroring
        // sectionListListener.
        Optional<VillagerItem> optionalItem = p.getSelectedVillagerSection().getItemBySlot(e.getMultiSlot());
        if(!optionalItem.isPresent()){
            SoundManager.playSound("editor.villager.sectionMenu.createItem", e.getPlayer());
            createItem(p, e.getMultiSlot());
            return;
        }
        SoundManager.playSound("editor.villager.sectionMenu.selectItem", e.getPlayer());
        // Must be set before openItemMenu, which reads the selected item for its title and its
        // trade contents.
        p.setSelectedVillagerItem(optionalItem.get());
        openItemMenu(p);
    }

    @EventHandler
    public void sectionMenuHotbarListener(MultiInventoryClickHotbarEvent e){
        if(!e.getMultiInventory().getId().equals("villagerSectionMenu")){
            return;
        }
        EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
        // These checks are separate ifs rather than else-ifs, but each compares against a
        // different offset from the page size, so one click matches at most one of them.
        if(e.getInvSlot()==e.getInventory().getSize()-1){
            e.setCancelled(true);
            SoundManager.playSound("editor.villager.sectionMenu.return", e.getPlayer());
            openSectionList(p);
        }
        if(e.getInvSlot()==e.getInventory().getSize()-2){
            e.setCancelled(true);
            // The displayed-item slot is swapped only when the player holds an item on the cursor;
            // with an empty cursor the click is cancelled and nothing changes.
            if(e.getBukkitEvent().getCurrentItem()==null ||
                    e.getBukkitEvent().getCursor().getType() == Material.AIR)
                return;
            SoundManager.playSound("editor.villager.sectionMenu.changeDisplayedItem", e.getPlayer());
            // The cursor stack becomes the section icon and the cursor is then emptied, so the
            // held item is taken from the player rather than duplicated.
            p.getSelectedVillagerSection().setDisplayedItem(e.getBukkitEvent().getCursor());
            p.getBukkitPlayer().setItemOnCursor(null);
            ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
            openSectionMainMenu(p);
        }

        if(e.getInvSlot()==e.getInventory().getSize()-8){
            e.setCancelled(true);
            SoundManager.playSound("editor.villager.sectionMenu.rename", e.getPlayer());
            renameSection(p);
        }

        // Deletion goes through a yes/no confirmation screen, so nothing is removed until onYes
        // runs.
        if(e.getInvSlot()==e.getInventory().getSize()-9){
            e.setCancelled(true);
            SoundManager.playSound("editor.villager.sectionMenu.delete", p.getBukkitPlayer());
            BooleanMultiInventory b = new BooleanMultiInventory(SendManager.getMessage("inventory.villagerEditor.sectionMenu.deleteWarning", p.getBukkitPlayer(), EggWars.getInstance()),
                    p.getBukkitPlayer(), "villagerDeleteSection") {
                @Override
                public void onNo() {
                    // Answering no returns to this same section menu without changing anything.
                    openSectionMainMenu(p);
                    SoundManager.playSound("editor.villager.sectionMenu.deleteWarningNo", p.getBukkitPlayer());
                }

                @Override
                public void onYes() {
                    // Removes the selected section, saves the menu and then shows the section
                    // list, where its slot appears as a placeholder again.
                    p.getSelectedVillagerMenu().removeSection(p.getSelectedVillagerSection());
                    SoundManager.playSound("editor.villager.sectionMenu.deleteWarningYes", p.getBukkitPlayer());
                    ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
                    openSectionList(p);
                }
            };
            b.openFirst();
        }

    }

    public void createItem(EwPlayer p, int slot){
        // A new item starts with two empty maps, a glass pane icon and its slot number as its
        // name, following the same pattern as createSection.
        VillagerItem item = new VillagerItem(new HashMap<>(), new HashMap<>(),
                new ItemStack(Material.STAINED_GLASS_PANE), String.valueOf(slot), new ArrayList<>());
        // Added and selected before the sign prompt opens, so renameItemListener saves it even
        // when the name is left blank.
        p.getSelectedVillagerSection().addItem(slot, item);
        p.setSelectedVillagerItem(item);
        renameItem(p);
    }

    public void renameItem(EwPlayer p){
        Player player = p.getBukkitPlayer();
        new SignEditor(player, new String[] {
                "",
                "^^^^^^",
                SendManager.getMessage("inventory.generic.renameLine1", player, EggWars.getInstance()),
                SendManager.getMessage("inventory.generic.renameLine2", player, EggWars.getInstance()),

        }, "villagerItemRename");
    }

    @EventHandler
    public void renameItemListener(SignEditorEvent e){
        if(!e.getId().equals("villagerItemRename"))
            return;
        EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
        // A blank first line keeps the existing name, as in renameSectionListener.
        if(!e.getStrings()[0].equals("")){
            p.getSelectedVillagerItem().setName(e.getStrings()[0]);
        }
        // Saving here is what first persists an item made by createItem, before the item menu
        // opens.
        ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
        openItemMenu(p);
    }

    //Item menu
    private static final int[] glassSlots = {
            4, 13, 22, 31,
            36, 37, 38, 39, 40, 41, 42, 43, 44, 47,
            48, 49, 50, 51};
    /**
     * On the 9-wide grid, glassSlots is column 4 of rows 0 to 3, all of row 4 and slots 47, 48, 50
     * and 51, while this array covers columns 0 to 3 of rows 0 to 3, giving 16 slots for the items
     * a trade costs.
     */
    private static final int[] requiredItemsSlots = {
            0, 1, 2, 3,
            9, 10, 11, 12,
            18, 19, 20, 21,
            27, 28, 29, 30};
    /**
     * The mirror of requiredItemsSlots on columns 5 to 8 of rows 0 to 3, giving 16 slots for the
     * items a trade gives, and onInventoryClose reads both areas back.
     */
    private static final int[] receivedItemsSlots = {
            5, 6, 7, 8,
            14, 15, 16, 17,
            23, 24, 25, 26,
            32, 33, 34, 35};
    public void openItemMenu(EwPlayer p){
        // Always five rows and a single page, with buttons at multi slots 45 to 53 below content
        // slots 0 to 44, and itemMenuListener switches on exactly those numbers.
        PlayerMultiInventory multiInv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.itemMenu.name", p.getBukkitPlayer(), EggWars.getInstance(),
                p.getSelectedVillagerItem().getName()),
                InventoryRows.FIVE, 1, p.getBukkitPlayer(), "villagerItemMenu", true);
        ItemStack returnButton = ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(),
                SendManager.getMessage("inventory.villagerEditor.itemMenu.return", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack deleteItemButton = ItemBuilder.name(Material.STAINED_CLAY, (short) 14, 1,
                SendManager.getMessage("inventory.villagerEditor.itemMenu.deleteItem", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack renameButton = ItemBuilder.name(new ItemStack(Material.SIGN),
                SendManager.getMessage("inventory.villagerEditor.itemMenu.rename", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack requiredItemsButton = ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 14),
                SendManager.getMessage("inventory.villagerEditor.itemMenu.requiredItems", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack receivedItemsButton = ItemBuilder.name(new ItemStack(Material.STAINED_CLAY, 1, (short) 5),
                SendManager.getMessage("inventory.villagerEditor.itemMenu.receivedItems", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack infoButton = ItemBuilder.nameLore(new ItemStack(Material.BOOK),
                Arrays.asList(SendManager.getMessage("inventory.villagerEditor.itemMenu.infoLore", p.getBukkitPlayer(), EggWars.getInstance()).split("\\n")),
                SendManager.getMessage("inventory.villagerEditor.itemMenu.info", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack displayedItemButton = ItemBuilder.nameLore(p.getSelectedVillagerItem().getDisplayedItem(),
                Arrays.asList(SendManager.getMessage("inventory.villagerEditor.itemMenu.displayedItemLore", p.getBukkitPlayer(), EggWars.getInstance()).split("\\n")),
                SendManager.getMessage("inventory.villagerEditor.itemMenu.displayedItem", p.getBukkitPlayer(), EggWars.getInstance()));
        ItemStack glassButton = ItemBuilder.name(new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15),
                ChatColor.GRAY.toString());
        // Glass goes down first and the buttons overwrite slots 13, 22 and 49, which stay in
        // glassSlots so clicks on them are still cancelled in the default branch.
        for(int slot : glassSlots)
            multiInv.setItem(slot, glassButton);

        multiInv.setItem(13, requiredItemsButton);
        multiInv.setItem(22, receivedItemsButton);
        multiInv.setItem(45, deleteItemButton);
        multiInv.setItem(46, renameButton);
        multiInv.setItem(49, infoButton);
        multiInv.setItem(52, displayedItemButton);
        multiInv.setItem(53, returnButton);

        // Each stored amount is split into full stacks plus one remainder, each taking the next
        // free slot: 100 of an item whose stack size is 64 fills one slot with 64 and the next
        // with 36, and index ends at 2. The stacks across all entries must fit the 16 slots of the
        // area.
        int index = 0;
        for(Map.Entry<ItemStack, Integer> entry : p.getSelectedVillagerItem().getRequiredItems().entrySet()){
            int amount = entry.getValue();
            while(amount>0){
                // Amounts exactly equal to the maximum take the else branch, so 64 becomes one
                // stack of 64, and an amount of 0 or less uses no slot at all.
                if(amount > entry.getKey().getType().getMaxStackSize()){
                    amount -= entry.getKey().getType().getMaxStackSize();
                    ItemStack item = entry.getKey().clone();
                    item.setAmount(entry.getKey().getType().getMaxStackSize());
                    multiInv.setItem(requiredItemsSlots[index], item);
                    index++;
                } else {
                    ItemStack item = entry.getKey().clone();
                    item.setAmount(amount);
                    multiInv.setItem(requiredItemsSlots[index], item);
                    amount=0;
                    index++;
                }
            }
        }
        // Resets the index so received items fill their own area from its first slot, independent
        // of how many required stacks were drawn.
        index = 0;
        for(Map.Entry<ItemStack, Integer> entry : p.getSelectedVillagerItem().getReceivedItems().entrySet()){
            int amount = entry.getValue();
            while(amount>0){
                if(amount > entry.getKey().getType().getMaxStackSize()){
                    amount -= entry.getKey().getType().getMaxStackSize();
                    ItemStack item = entry.getKey().clone();
                    item.setAmount(entry.getKey().getType().getMaxStackSize());
                    multiInv.setItem(receivedItemsSlots[index], item);
                    index++;
                } else {
                    ItemStack item = entry.getKey().clone();
                    item.setAmount(amount);
                    multiInv.setItem(receivedItemsSlots[index], item);
                    amount=0;
                    index++;
                }
            }
        }
        multiInv.openFirst();
    }

    @EventHandler
    public void itemMenuListener(MultiInventoryClickEvent e){
        if(!e.getMultiInventory().getId().equals("villagerItemMenu")){
            return;
        }
        // No blanket cancel here, because clicks inside the required and received areas must go
        // through so the player can place or remove real items that onInventoryClose later stores.
        EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
        switch(e.getMultiSlot()){
            // Confirmation first; onYes removes the item from the selected section, saves and goes
            // back to the section menu, while onNo rebuilds this item menu.
            case 45:
                //delete
                e.setCancelled(true);
                SoundManager.playSound("editor.villager.itemMenu.delete", p.getBukkitPlayer());
                BooleanMultiInventory b = new BooleanMultiInventory(SendManager.getMessage("inventory.villagerEditor.itemMenu.deleteWarning", p.getBukkitPlayer(), EggWars.getInstance()),
                        p.getBukkitPlayer(), "villagerDeleteItem") {
                    @Override
                    public void onNo() {
                        openItemMenu(p);
                        SoundManager.playSound("editor.villager.itemMenu.deleteWarningNo", p.getBukkitPlayer());
                    }

                    @Override
                    public void onYes() {
                        p.getSelectedVillagerSection().removeItem(p.getSelectedVillagerItem());
                        SoundManager.playSound("editor.villager.itemMenu.deleteWarningYes", p.getBukkitPlayer());
                        ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
                        openSectionMainMenu(p);
                    }
                };
                b.openFirst();
                break;
            // Opens the same sign prompt that newly created items use, with renameItemListener
            // saving the result and reopening this menu.
            case 46:
                e.setCancelled(true);
                SoundManager.playSound("editor.villager.itemMenu.rename", e.getPlayer());
                renameItem(p);
                break;
            // Requires an item on the cursor, like the section icon slot; the held stack becomes
            // the trade's icon and the cursor is emptied.
            case 52:
                e.setCancelled(true);
                if(e.getBukkitEvent().getCurrentItem()==null ||
                        e.getBukkitEvent().getCursor().getType() == Material.AIR)
                    return;
                SoundManager.playSound("editor.villager.itemMenu.changeDisplayedItem", e.getPlayer());
                p.getSelectedVillagerItem().setDisplayedItem(e.getBukkitEvent().getCursor());
                p.getBukkitPlayer().setItemOnCursor(null);
                ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
                // Stores the slots first, as the return button does: the reopened menu is built
                // from the stored item.
                onInventoryClose(p, e.getMultiInventory());
                openItemMenu(p);
                break;
            // Stores the current slot contents before leaving, so placed trade items are kept when
            // the player goes back to the section menu.
            case 53:
                //return
                e.setCancelled(true);
                SoundManager.playSound("editor.villager.itemMenu.return", e.getPlayer());
                onInventoryClose(p, e.getMultiInventory());
                openSectionMainMenu(p);
                break;
            default:
                // Any click outside the buttons and glass is left uncancelled, which is what makes
                // the two trade areas editable.
                for(int i : glassSlots){
                    if(i==e.getMultiSlot()){
                        e.setCancelled(true);
                        return;
                    }
                }
        }
    }

    @EventHandler
    public void itemMenuCloseListener(MultiInventoryCloseEvent e){
        // Catches closes that bypass the return button, such as closing the inventory outright, so
        // edits in the trade areas are still stored.
        if(!e.getMultiInventory().getId().equals("villagerItemMenu")){
            return;
        }
        onInventoryClose(EwAPI.parsePlayer(e.getPlayer()), e.getMultiInventory());
    }

    /**
     * The slots are the only source of truth: both lists are cleared first and rebuilt from the 16
     * required and 16 received slots, so an item removed from the grid is removed from the trade.
     * Empty or air slots are skipped, and each stack is added with its own amount, so 64 and 36 in
     * two slots become two additions.
     */
    public void onInventoryClose(EwPlayer p, MultiInventory multiInv){
        //save items
        p.getSelectedVillagerItem().clearReceivedItems();
        p.getSelectedVillagerItem().clearRequiredItems();
        for(int i : requiredItemsSlots){
            ItemStack item = multiInv.getItem(i);
            if(item == null || item.getType()==Material.AIR) continue;
            p.getSelectedVillagerItem().addRequiredItem(item, item.getAmount());
        }
        for(int i : receivedItemsSlots){
            ItemStack item = multiInv.getItem(i);
            if(item == null || item.getType()==Material.AIR) continue;
            p.getSelectedVillagerItem().addReceivedItem(item, item.getAmount());
        }
        // Persists the whole selected menu, so the rebuilt trade is written along with everything
        // else in that menu.
        ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
    }
}
