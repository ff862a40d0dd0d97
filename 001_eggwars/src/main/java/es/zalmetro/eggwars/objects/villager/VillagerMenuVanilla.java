/*
 * Shows a player an inventory of villager shop sections and, when a section is clicked, opens a
 * vanilla trading window with that section's offers. onSave rebuilds one Merchant per section from
 * getSections(). The constructor calls it, so offers exist before the first click. It must be
 * called again after sections or their items change, or clicks keep opening the old offers. open()
 * tags its inventory with "villager_vanilla_menu_" plus getId(), and onMenuClick ignores every
 * click whose inventory id differs from that string.
 */
package es.zalmetro.eggwars.objects.villager;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.villager.vanillaVillager.Merchant;
import es.zalmetro.eggwars.objects.villager.vanillaVillager.MerchantOffer;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.inventory.ItemStack;

public class VillagerMenuVanilla extends VillagerMenu{
    /**
     * Rows used for the player-facing menu, also returned as the editor menu rows.
     */
    private InventoryRows menuRows;
    /**
     * Filled only by onSave; read by onMenuClick for each section click.
     */
    private Map<VillagerSection, Merchant> merchants;

    public VillagerMenuVanilla(Map<VillagerSection, Integer> sections, InventoryRows menuRows, String name,
                               int opMenuId, int basicMenuId, int id) {
        super(sections, VillagerMenuType.VANILLA, name, opMenuId, basicMenuId, id);
        this.menuRows = menuRows;
        merchants = new HashMap<>();
        onSave();
    }

    @Override
    public void open(final EwPlayer player) {
        // The id passed here must stay identical to the one compared in onMenuClick, or clicks on
        // this menu are ignored.
        PlayerMultiInventory inv = new PlayerMultiInventory(SendManager.getMessage("inventory.villager.name",
                player.getBukkitPlayer(), EggWars.getInstance()), getMaxSlot() + 1, menuRows, player.getBukkitPlayer(),
                "villager_vanilla_menu_" + getId());
        // Each section's icon goes in with its name and lore applied, at the slot stored as the
        // map value.
        getSections().forEach((section, slot) -> inv.setItem(slot, section.getFactoredDisplayedItem()));
        inv.openFirst();
    }

    @Override
    public InventoryRows getEditorMenuRows() {
        return menuRows;
    }

    @Override
    public InventoryRows getEditorSectionRows() {
        return InventoryRows.ONE;
    }

    @Override
    public void onSave() {
        // Cleared first so a section that no longer exists loses its merchant instead of keeping
        // stale offers.
        merchants.clear();
        getSections().keySet().forEach(section -> {
            Merchant merchant = new Merchant();
            // Offers are added in ascending slot order, so the trade list follows the item layout
            // of the section.
            section.getItems().entrySet().stream().sorted(Comparator.comparingInt(Map.Entry::getValue))
                    .forEach(vi -> {
                        ItemStack firstRequiredItem = null;
                        ItemStack secondRequiredItem = null;
                        ItemStack received;
                        Optional<Map.Entry<ItemStack, Integer>> first = vi.getKey().getFirstRequiredItem();
                        // An item with no required cost produces no offer at all.
                        if(!first.isPresent()){
                            return;
                        }
                        firstRequiredItem = first.get().getKey().clone();
                        int firstAmount = first.get().getValue();
                        // One trade input holds at most 64, so the overflow becomes a second input
                        // of the same item. For example, 100 gives 64 + 36, and 200 gives 64 + 64
                        // with the rest left out.
                        if(firstAmount > 64){
                            firstRequiredItem.setAmount(64);
                            secondRequiredItem = firstRequiredItem.clone();
                            secondRequiredItem.setAmount(firstAmount - 64 > 64 ? 64 : firstAmount - 64);
                        } else{
                            firstRequiredItem.setAmount(firstAmount);
                        }
                        // The item's own second cost is used only when the first cost did not
                        // already spill into the second input.
                        if(secondRequiredItem == null){
                            Optional<Map.Entry<ItemStack, Integer>> sec = vi.getKey().getSecondRequiredItem();
                            if(sec.isPresent()){
                                secondRequiredItem = sec.get().getKey().clone();
                                secondRequiredItem.setAmount(sec.get().getValue() > 64 ? 64 : sec.get().getValue());
                            }
                        }
                        Optional<Map.Entry<ItemStack, Integer>> recOpt = vi.getKey().getFirstReceivedItem();
                        // Without a received item there is nothing to sell, so the item is
                        // skipped.
                        if(!recOpt.isPresent()){
                            return;
                        }
                        received = recOpt.get().getKey().clone();
                        received.setAmount(recOpt.get().getValue() > 64 ? 64 : recOpt.get().getValue());
                        // Picks the one-input or two-input offer form depending on whether a
                        // second input was set above.
                        if(secondRequiredItem == null){
                            merchant.addOffer(new MerchantOffer(firstRequiredItem, received));
                        } else{
                            merchant.addOffer(new MerchantOffer(firstRequiredItem, secondRequiredItem, received));
                        }
                    });
            merchants.put(section, merchant);
        });
    }

    @EventHandler
    public void onMenuClick(final MultiInventoryClickEvent event){
        if(!event.getMultiInventory().getId().equals("villager_vanilla_menu_" + getId()))
            return;
        // Cancelled so the player cannot pick up or move the section icons.
        event.setCancelled(true);
        Optional<VillagerSection> sectionOpt = getSectionBySlot(event.getMultiSlot());
        if(!sectionOpt.isPresent()){
            return;
        }
        // Node is prefix + ".villager." + menu id + "." + section name. With prefix "ew", id 3 and
        // section "blocks" that is "ew.villager.3.blocks".
        if(!event.getPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()
                + ".villager." + getId() + "." + sectionOpt.get().getName())){
            SoundManager.playSound("game.ingame.villager.noPerm", event.getPlayer());
            SendManager.sendMessage("inventory.villager.noPerm", event.getPlayer(), EggWars.getInstance());
            return;
        }
        Merchant merchant = merchants.get(sectionOpt.get());
        // A section added after the last onSave has no merchant yet, so the click does nothing.
        if(merchant == null){
            return;
        }
        // The title is set on every open so each player sees it in their own message language.
        merchant.setTitle(SendManager.getMessage("inventory.villager.name", event.getPlayer(), EggWars.getInstance()));
        merchant.openTrading(event.getPlayer());
    }

    public InventoryRows getMenuRows() {
        return menuRows;
    }

    /**
     * Only inventories opened after this call use the new row count.
     */
    public void setMenuRows(InventoryRows menuRows) {
        this.menuRows = menuRows;
    }
}
