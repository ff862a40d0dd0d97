/*
 * Routes Bukkit inventory events to the multi-inventory API and tracks which multi-inventory page
 * each player is viewing. Opening a page records the player in players. Close and quit events fire
 * MultiInventoryCloseEvent and drop that record, except for the close Bukkit raises while one page
 * replaces another, which the change set suppresses. Clicks are sorted by target: the player's own
 * inventory, a yes/no BooleanMultiInventory, the navigation row of a paged inventory (which turns
 * pages), or content slots. The content-slot path fires MultiInventoryClickEvent with a slot index
 * that counts across all pages.
 */
package es.zalmetro.eggwars.resources.multiinventory;

import es.zalmetro.eggwars.resources.oldtonew.MultiSound;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MultiInventoryListener implements Listener {

    /**
     * Maps each player to the multi-inventory and page they currently have open. Entries are added
     * by the open methods and removed on close or quit.
     */
    protected static Map<Player,MultiInvEntry> players;
    /**
     * Holds players whose view is being switched between pages. The close event Bukkit fires for
     * the old page must not count as closing the multi-inventory.
     */
    protected static Set<Player> change;

    /**
     * Must run before any multi-inventory is opened or any event arrives, because both static
     * collections stay null until then.
     */
    public static void load(JavaPlugin plugin) {
        players = new HashMap<>();
        change = new HashSet<>();
        Bukkit.getPluginManager().registerEvents(new MultiInventoryListener(), plugin);
    }

    @EventHandler
    public void closeInv(InventoryCloseEvent event) {
        if(!(event.getPlayer() instanceof Player)) return;
        // A flagged close is only a page switch: the flag is consumed and the player's record is
        // kept, so no close event fires.
        if (change.contains(event.getPlayer())) {
            change.remove(event.getPlayer());
            return;
        }
        Player player = (Player) event.getPlayer();
        if(!players.containsKey(player)) return;
        // The close event is fired before the record is removed, so handlers can still see the
        // player's entry while it runs.
        Bukkit.getPluginManager().callEvent(new MultiInventoryCloseEvent(players.get(player).getMultiInventory(), player));
        players.remove(player);
    }
    @EventHandler
    public void leave(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if(!players.containsKey(player)) return;
        Bukkit.getPluginManager().callEvent(new MultiInventoryCloseEvent(players.get(player).getMultiInventory(), player));
        players.remove(player);
    }
    
    @EventHandler
    public void clickInv(InventoryClickEvent event) {
        if(!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        if(!players.containsKey(player)) return;
        MultiInvEntry mie = players.get(player);
        // A null clicked inventory means the click landed outside any inventory window, so there
        // is nothing to route.
        if(event.getClickedInventory() == null) return;
        if(event.getClickedInventory().equals(player.getInventory())){
            MultiInventoryClickPlayerInvEvent apiEvent = new MultiInventoryClickPlayerInvEvent(
                event.getSlot(), player.getInventory(), mie.getMultiInventory(), player, event
            );
            Bukkit.getPluginManager().callEvent(apiEvent);
            // Yes/no menus never let the player move items in their own inventory while the menu
            // is open, even if no handler cancels.
            if(apiEvent.isCancelled() || mie.getMultiInventory() instanceof BooleanMultiInventory){
                event.setCancelled(true);
            }
            return;
        }
        // Only clicks on the exact page recorded for the player are handled; any other top
        // inventory is left alone.
        if(!event.getClickedInventory().equals(mie.getMultiInventory().getInventory(mie.getPage()))) return;
        if(mie.getMultiInventory() instanceof BooleanMultiInventory){
            event.setCancelled(true);
            // Slots 11 and 15 are the fixed yes and no positions; every other slot in the menu is
            // cancelled with no callback.
            if(event.getSlot() == 11) {
                ((BooleanMultiInventory) mie.getMultiInventory()).onYes();
            }
            if(event.getSlot() == 15){
                ((BooleanMultiInventory) mie.getMultiInventory()).onNo();
            }
        }else{
            // When there is more than one page, the row after the content slots is the navigation
            // bar, and the click is always cancelled so the buttons cannot be taken. A single page
            // has no buttons, so even its hotbar clicks go to the else branch.
            if(event.getSlot() >= mie.getMultiInventory().getRows().getSlots() && mie.getMultiInventory().getInventories().size() != 1){
                event.setCancelled(true);
                MultiInventoryClickHotbarEvent apiEvent = new MultiInventoryClickHotbarEvent(
                    event.getSlot(), mie.getPage(), event.getClickedInventory(), mie.getMultiInventory(), player, event
                );
                Bukkit.getPluginManager().callEvent(apiEvent);
                if(!apiEvent.isCancelled()){
                    if(mie.getMultiInventory() instanceof PlayerMultiInventory){
                        int addition =  mie.getMultiInventory().getRows().getSlots();
                        // These offsets match where createInv places the buttons. With 45 content
                        // slots: 47 is first, 48 previous, 50 next, 51 last. Slots 45, 46, 49, 52
                        // and 53 only fire the hotbar event.
                        if(event.getSlot() == addition + 2){
                            ((PlayerMultiInventory) mie.getMultiInventory()).openFirst();
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }else if(event.getSlot() == addition + 3){
                            ((PlayerMultiInventory) mie.getMultiInventory()).openPrevious();
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }else if(event.getSlot() == addition + 5){
                            ((PlayerMultiInventory) mie.getMultiInventory()).openNext();
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }else if(event.getSlot() == addition + 6){
                            ((PlayerMultiInventory) mie.getMultiInventory()).openLast();
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }
                    }
                    if(mie.getMultiInventory() instanceof GlobalMultiInventory){
                        int addition =  mie.getMultiInventory().getRows().getSlots();
                        if(event.getSlot() == addition + 2){
                            ((GlobalMultiInventory) mie.getMultiInventory()).openFirst(player);
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }else if(event.getSlot() == addition + 3){
                            ((GlobalMultiInventory) mie.getMultiInventory()).openPrevious(player);
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }else if(event.getSlot() == addition + 5){
                            ((GlobalMultiInventory) mie.getMultiInventory()).openNext(player);
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }else if(event.getSlot() == addition + 6){
                            ((GlobalMultiInventory) mie.getMultiInventory()).openLast(player);
                            MultiSound.BLOCK_STONE_BUTTON_CLICK_ON.playSound(player);
                        }
                    }
                }
            }else{
                MultiInventoryClickHotbarEvent apiEvent = new MultiInventoryClickHotbarEvent(
                    event.getSlot(), mie.getPage(), event.getClickedInventory(), mie.getMultiInventory(), player, event
                );
                Bukkit.getPluginManager().callEvent(apiEvent);
                if(apiEvent.isCancelled()){
                    event.setCancelled(true);
                }else{
                    MultiInventoryClickEvent apiEvent2 = new MultiInventoryClickEvent(
                        event.getSlot(), event.getSlot() + (mie.getPage()*mie.getMultiInventory().getRows().getSlots()), 
                        mie.getPage(), event.getClickedInventory(), mie.getMultiInventory(), player, event
                    );
                    Bukkit.getPluginManager().callEvent(apiEvent2);
                    if(apiEvent2.isCancelled()){
                        event.setCancelled(true);
                    }
                }
            }
        }
    }
}
