/*
 * A villager menu in two levels. open shows every section's icon in a menu inventory, clicking a
 * section opens a second inventory with that section's items, and clicking an item there runs the
 * trade. Each inventory carries a string id with this menu's id in it, and the two click handlers
 * use it to pick out their own inventories from all multi-inventory clicks. The section
 * inventory's id also carries the section name, so the second handler can find the section again.
 * Row layouts for both levels are held separately and can be changed by the editor.
 */
package es.zalmetro.eggwars.objects.villager;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Map;
import java.util.Optional;

import org.bukkit.event.EventHandler;

public class VillagerMenuBig extends VillagerMenu {

    private InventoryRows menuRows;
    private InventoryRows sectionRows;

    public VillagerMenuBig(Map<VillagerSection, Integer> sections, InventoryRows menuRows, InventoryRows sectionRows, String name, int opMenuId, int basicMenuId, int id) {
        super(sections, VillagerMenuType.BIG, name, opMenuId, basicMenuId, id);
        this.menuRows = menuRows;
        this.sectionRows = sectionRows;
    }
    @Override
    public void open(EwPlayer player) {
        // We create the inventory
        PlayerMultiInventory inventory = new PlayerMultiInventory(SendManager.getMessage("inventory.villager.name",player.getBukkitPlayer(),  EggWars.getInstance()), getMaxSlot() + 1, menuRows,player.getBukkitPlayer(), "villager_big_menu_" + getId());
        // Each section's icon, with its name and lore applied, goes into that section's slot.
        getSections().forEach((section, slot) -> inventory.setItem(slot, section.getFactoredDisplayedItem()));
        inventory.openFirst();
    }

    @Override
    public InventoryRows getEditorMenuRows() {
        return menuRows;
    }

    @Override
    public InventoryRows getEditorSectionRows() {
        return sectionRows;
    }

    @Override
    public void onSave() {
    }

    @EventHandler
    public void onMenuClick(MultiInventoryClickEvent event) {
        // Every menu instance gets every multi-inventory click, so only the inventory this menu
        // opened, matched by id, is handled.
        if (!event.getMultiInventory().getId().equals("villager_big_menu_" + getId())) {
            return;
        }
        // Cancelling stops the player from taking the icons out of the menu.
        event.setCancelled(true);
        Optional<VillagerSection> section = getSectionBySlot(event.getMultiSlot());
        if (!section.isPresent()) {
            return;
        }
        // The permission node is the prefix followed by ".villager.", the menu id, a dot and the
        // section name, for example prefix.villager.3.Weapons.
        if (!event.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix() + ".villager." + getId() + "." + section.get().getName())) {
            SoundManager.playSound("game.ingame.villager.noPerm", event.getPlayer());
            SendManager.sendMessage("inventory.villager.noPerm", event.getPlayer(), EggWars.getInstance());
            return;
        }
        // We create the section inventory, sized to hold the section's highest item slot
        PlayerMultiInventory inventory = new PlayerMultiInventory(SendManager.getMessage("inventory.villager.name",event.getPlayer(),  EggWars.getInstance()), section.get().getMaxSlot() + 1, sectionRows,event.getPlayer(), "villager_big_section_" + getId() + "_" + section.get().getName());
        section.get().getItems().forEach((villagerItem, slot) ->
                inventory.setItem(slot, villagerItem.getFactoredDisplayedItem()));
        inventory.openFirst();
        SoundManager.playSound("game.ingame.villager.clickSection", event.getPlayer());
    }

    @EventHandler
    public void onSectionClick(MultiInventoryClickEvent event) {
        // The trailing underscore keeps menu 1 from matching the inventory of menu 12, since
        // "villager_big_section_12_x" does not start with "villager_big_section_1_".
        if (!event.getMultiInventory().getId().startsWith("villager_big_section_" + getId() + "_")) {
            return;
        }
        event.setCancelled(true);
        // Stripping the prefix leaves the section name, which is matched without regard to case.
        Optional<VillagerSection> villagerSection = getSectionByName(event.getMultiInventory().getId().replaceFirst("villager_big_section_" + getId() + "_", ""));
        if (!villagerSection.isPresent()) {
            return;
        }
        Optional<VillagerItem> item = villagerSection.get().getItemBySlot(event.getMultiSlot());
        // An empty slot and a player who cannot pay both get the same failure sound, and no trade
        // happens.
        if (!item.isPresent() || !item.get().hasEnoughItems(event.getPlayer())) {
            SoundManager.playSound("game.ingame.villager.cannotBuy" ,event.getPlayer());
            return;
        }
        SoundManager.playSound("game.ingame.villager.buyItem" ,event.getPlayer());
        item.get().trade(event.getPlayer());
    }

    public InventoryRows getMenuRows() {
        return menuRows;
    }

    public void setMenuRows(InventoryRows menuRows) {
        this.menuRows = menuRows;
    }

    public InventoryRows getSectionRows() {
        return sectionRows;
    }

    public void setSectionRows(InventoryRows sectionRows) {
        this.sectionRows = sectionRows;
    }
}
