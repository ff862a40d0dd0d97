/*
 * Runs a chest-menu and sign editor for villager menus: a click in the villager list either opens
 * options for an existing menu or starts creating one through type selection and a rename sign.
 * Each open method tags its inventory or sign with a string id, and exactly one listener reacts to
 * that id, so the id strings pair each screen with its handler. The menu being edited is kept on
 * the EwPlayer as the selected villager menu, and the options, editor, op/basic and type-options
 * screens all read it, so it must be set before they open. Changes reach storage through
 * VillagerManager's addMenu, saveMenu, changeMenuType and deleteMenu.
 */
package es.zalmetro.eggwars.listeners;

import es.zalmetro.eggwars.EggWars;
import es.zalmetro.eggwars.api.EwAPI;
import es.zalmetro.eggwars.cache.StringCache;
import es.zalmetro.eggwars.managers.SoundManager;
import es.zalmetro.eggwars.managers.VillagerManager;
import es.zalmetro.eggwars.objects.EwPlayer;
import es.zalmetro.eggwars.objects.villager.VillagerMenu;
import es.zalmetro.eggwars.objects.villager.VillagerMenuType;
import es.zalmetro.eggwars.resources.CustomHead;
import es.zalmetro.eggwars.resources.ItemBuilder;
import es.zalmetro.eggwars.resources.multiinventory.BooleanMultiInventory;
import es.zalmetro.eggwars.resources.multiinventory.InventoryRows;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickEvent;
import es.zalmetro.eggwars.resources.multiinventory.MultiInventoryClickHotbarEvent;
import es.zalmetro.eggwars.resources.multiinventory.PlayerMultiInventory;
import es.zalmetro.eggwars.resources.signeditor.SignEditor;
import es.zalmetro.eggwars.resources.signeditor.SignEditorEvent;
import es.zalmetro.eggwars.setup.OpenVillagerList;
import es.zalmetro.eggwars.utils.CacheUtils;
import es.zalmetro.eggwars.utils.ManagerUtils;
import es.zalmetro.languages.utils.SendManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class PlayerEditVillagerListener implements Listener {

	/**
	 * Per player, the list slot clicked on an empty spot; selectionTypeListener later uses it as
	 * the new menu's id when no menu is selected. A later click on another empty slot overwrites
	 * the entry.
	 */
	private Map<Player,Integer> playerSelectedId = new HashMap<>();
	
	/**
	 * Handles clicks in the villager list, where the clicked slot number is looked up directly as
	 * a menu id. A free slot starts creation; an existing menu becomes the selected one and its
	 * options menu opens.
	 */
	@EventHandler
	public void villagerMainMenuListener(MultiInventoryClickEvent e) {
		if(!e.getMultiInventory().getId().equals("villagerMainList")) return;
      e.setCancelled(true);
      EwPlayer ewp = EwAPI.parsePlayer(e.getPlayer());
      VillagerMenu villagerMenu = ManagerUtils.getManager(VillagerManager.class).getMenu(e.getMultiSlot()).orElse(null);
      if(villagerMenu == null) {
         SoundManager.playSound("editor.villager.createVillager", e.getPlayer());
         playerSelectedId.put(ewp.getBukkitPlayer(), e.getMultiSlot());
         // Clearing the selection is what makes selectionTypeListener create a new menu instead of
         // changing the type of an existing one.
         ewp.setSelectedVillagerMenu(null);
         openTypeSelection(ewp);
         return;
      }
      SoundManager.playSound("editor.villager.openVillager", e.getPlayer());
      ewp.setSelectedVillagerMenu(villagerMenu);
      openVillagerOptions(ewp);
	}
	
	/**
	 * Builds a one-row menu whose slots 2, 4 and 6 match the cases in optionsMenuListener. A menu
	 * named "default" gets a barrier instead of the delete button, and the handler refuses
	 * deletion for that name too. Requires a non-null selected menu.
	 */
	public void openVillagerOptions(EwPlayer p) {
	   PlayerMultiInventory pinv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.optionsMenu.name", p.getBukkitPlayer(),EggWars.getInstance()),InventoryRows.ONE,1,p.getBukkitPlayer(),"villagerOptionsMenu");
	   pinv.setItem(2, ItemBuilder.name(Material.STAINED_CLAY, (short)5, 1, SendManager.getMessage("inventory.villagerEditor.optionsMenu.edit", p.getBukkitPlayer(),EggWars.getInstance())));
	   pinv.setItem(4, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.villagerEditor.optionsMenu.return", p.getBukkitPlayer(),EggWars.getInstance())));
	   if(p.getSelectedVillagerMenu().getName().equals("default")) {
	      // The regex "\\n" splits the lore message at newline characters, so each line of the
	      // message becomes its own lore line.
	      pinv.setItem(6, ItemBuilder.nameLore(new ItemStack(Material.BARRIER),Arrays.asList(SendManager.getMessage("inventory.villagerEditor.optionsMenu.cantDeleteLore", p.getBukkitPlayer(),EggWars.getInstance()).split("\\n")),SendManager.getMessage("inventory.villagerEditor.optionsMenu.cantDelete", p.getBukkitPlayer(),EggWars.getInstance())));
	   }else {
	      pinv.setItem(6, ItemBuilder.name(Material.STAINED_CLAY, (short)14, 1, SendManager.getMessage("inventory.villagerEditor.optionsMenu.delete", p.getBukkitPlayer(),EggWars.getInstance())));
	   }
	   pinv.openFirst();
	}
	
	/**
	 * Capacity is the number of known types, laid out on four-row pages, and the last slot of
	 * every page holds a return head that selectionTypeHotbarListener watches for.
	 */
	public void openTypeSelection(EwPlayer p) {
	   Map<String, VillagerMenuType> types = VillagerMenuType.getTypes();
	   PlayerMultiInventory pinv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.typeSelection.name", p.getBukkitPlayer(),EggWars.getInstance()),types.size(),InventoryRows.FOUR,p.getBukkitPlayer(),"villagerTypeSelection",true);
	   pinv.getInventories().values().forEach(inv->{
	      inv.setItem(inv.getSize()-1, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.villagerEditor.typeSelection.return", p.getBukkitPlayer(),EggWars.getInstance())));	      
	   });
	   int i = 0;
	   // Types fill slots from 0 in the map's iteration order; the click handler finds the type by
	   // its displayed name, not by slot, so this order does not matter to it.
	   for(VillagerMenuType vt : types.values()) {
	      // The name is coloured red here and stripped of colour in selectionTypeListener before
	      // getTypeByName, so the display text must equal the type's name exactly.
	      pinv.setItem(i, ItemBuilder.name(new ItemStack(Material.STAINED_CLAY,1,(short)14), ChatColor.RED+vt.getName()));
	      i++;
	   }
	   pinv.openFirst();
	}
	
	public void openRenameSign(Player p) {
	   // The first sign line is left blank for the player's input; the other lines are prompts.
	   // The id routes the result to renameVillagerListener.
	   new SignEditor(p,new String[] {"","^^^^^^",SendManager.getMessage("inventory.generic.renameLine1", p,EggWars.getInstance()),SendManager.getMessage("inventory.generic.renameLine2", p,EggWars.getInstance())},"villagerRename");
	}
	
	 @EventHandler
    public void renameVillagerListener(SignEditorEvent e) {
       if(!e.getId().equals("villagerRename")) return;
       EwPlayer ewp = EwAPI.parsePlayer(e.getPlayer());
       // A blank first line keeps the current name, but the menu is still saved and the main
       // editor reopened. For a freshly created menu that name is its id as text.
       if(!e.getStrings()[0].equals("")) ewp.getSelectedVillagerMenu().setName(e.getStrings()[0]);
       ManagerUtils.getManager(VillagerManager.class).saveMenu(ewp.getSelectedVillagerMenu());
       SoundManager.playSound("editor.villager.changeName", e.getPlayer());
       openVillagerMainEditorMenu(ewp);
    }
	 
	
	 /**
	  * Reacts to picks in the type selection. Clicks on empty slots, on items without a display
	  * name, or on names that match no type are ignored after cancelling.
	  */
	 @EventHandler
    public void selectionTypeListener(MultiInventoryClickEvent e) {
	     if(!e.getMultiInventory().getId().equals("villagerTypeSelection")) return;
       e.setCancelled(true);
       ItemStack item = e.getBukkitEvent().getCurrentItem();
       if(item == null) return;
       if(!item.hasItemMeta()) return;
       if(!item.getItemMeta().hasDisplayName()) return;
       String typeName = ChatColor.stripColor(item.getItemMeta().getDisplayName());
       VillagerMenuType type = VillagerMenuType.getTypeByName(typeName);
       if(type == null) return;
       EwPlayer ewp = EwAPI.parsePlayer(e.getPlayer());
       if(ewp.getSelectedVillagerMenu() == null) {
          // Unboxes the id stored by villagerMainMenuListener; if no id was ever stored for this
          // player the unboxing throws a NullPointerException.
          int menuid = playerSelectedId.get(ewp.getBukkitPlayer());
          // The new menu is named after its id, so clicking empty slot 7 creates a menu with id 7
          // named "7".
          VillagerMenu villagerMenu = type.getNewVillagerMenu(String.valueOf(menuid), menuid);
          ManagerUtils.getManager(VillagerManager.class).addMenu(villagerMenu);
          ewp.setSelectedVillagerMenu(villagerMenu);
          // Creation continues on the rename sign; its handler saves the menu and opens the main
          // editor.
          openRenameSign(ewp.getBukkitPlayer());
          SoundManager.playSound("editor.villager.changeType.change", e.getPlayer());
       }else {
          // changeMenuType runs only when the type differs; choosing the current type just returns
          // to the editor.
          if(!ewp.getSelectedVillagerMenu().getType().equals(type)) {
             ManagerUtils.getManager(VillagerManager.class).changeMenuType(ewp.getSelectedVillagerMenu(),type);
          }
          openVillagerMainEditorMenu(ewp);
          SoundManager.playSound("editor.villager.changeType.change", e.getPlayer());
       }
	 }
	 
	 /**
	  * Handles the return head: only the last slot of the current page counts, for example slot 35
	  * on a four-row page of 36 slots. While creating, nothing has been added yet, so it goes back
	  * to the list; otherwise it goes back to the main editor.
	  */
	 @EventHandler
	 public void selectionTypeHotbarListener(MultiInventoryClickHotbarEvent e) {
       if(!e.getMultiInventory().getId().equals("villagerTypeSelection")) return;
       if(e.getInvSlot() != e.getInventory().getSize()-1) return;
	    e.setCancelled(true);
       EwPlayer ewp = EwAPI.parsePlayer(e.getPlayer());
       SoundManager.playSound("editor.villager.changeType.return", e.getPlayer());
       if(ewp.getSelectedVillagerMenu() == null) {
          OpenVillagerList.open(ewp.getBukkitPlayer(), false);
       }else {
          openVillagerMainEditorMenu(ewp);
       }
	 }
	 
	 /**
	  * Dispatches the options menu built by openVillagerOptions: slot 2 edits, slot 4 returns to
	  * the list, slot 6 asks before deleting.
	  */
	 @EventHandler
	 public void optionsMenuListener(MultiInventoryClickEvent e) {
	    if(!e.getMultiInventory().getId().equals("villagerOptionsMenu")) return;
	   
	    EwPlayer ewp = EwAPI.parsePlayer(e.getPlayer());
	    
	    e.setCancelled(true);
	    
	    switch (e.getMultiSlot()) {
         case 2:
            openVillagerMainEditorMenu(ewp);
            SoundManager.playSound("editor.villager.optionsMenu.edit", e.getPlayer());
            break;
         case 4:
            OpenVillagerList.open(e.getPlayer(), false);
            SoundManager.playSound("editor.villager.optionsMenu.return", e.getPlayer());
            break;
         case 6: 
            // Same "default" name check that decided between the barrier and the delete button.
            if(!ewp.getSelectedVillagerMenu().getName().equals("default")) {
               SoundManager.playSound("editor.villager.optionsMenu.delete", e.getPlayer());
               // The confirmation's onNo and onYes re-read the selected menu from the player at
               // click time, so deleteMenu acts on whatever menu is selected then.
               new BooleanMultiInventory(SendManager.getMessage("inventory.villagerEditor.optionsMenu.deleteWarning", ewp.getBukkitPlayer(),EggWars.getInstance()),ewp.getBukkitPlayer(),"villagerDeleteWarning") {
                  @Override
                  public void onNo() {
                     SoundManager.playSound("editor.villager.optionsMenu.deleteWarningNo", getPlayer());
                     openVillagerOptions(EwAPI.parsePlayer(getPlayer()));
                  }

                  @Override
                  public void onYes() {
                     ManagerUtils.getManager(VillagerManager.class).deleteMenu(EwAPI.parsePlayer(getPlayer()).getSelectedVillagerMenu());
                     OpenVillagerList.open(getPlayer(), false);
                     SoundManager.playSound("editor.villager.optionsMenu.deleteWarningYes", getPlayer());
                  }
               }.openFirst();
            }else {
               SoundManager.playSound("editor.villager.optionsMenu.cantDelete", e.getPlayer());
            }
         // Case 6 has no break and falls into default, which only breaks, so the fall-through
         // changes nothing.
         default:
            break;
         }
	 }
	 
	 /**
	  * Title gets the selected menu's name as a message argument. Slots 0, 2, 3, 5, 6 and 8 match
	  * the cases in mainEditorListener; "default" gets a barrier at slot 6 and the handler refuses
	  * renaming it.
	  */
	 public static void openVillagerMainEditorMenu(EwPlayer p) {
	   PlayerMultiInventory pinv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.mainEditor.name", p.getBukkitPlayer(),EggWars.getInstance(),p.getSelectedVillagerMenu().getName()),InventoryRows.ONE,1,p.getBukkitPlayer(),"mainVillagerEditor");
      pinv.setItem(0, ItemBuilder.name(new ItemStack(Material.CHEST), SendManager.getMessage("inventory.villagerEditor.mainEditor.editSections", p.getBukkitPlayer(),EggWars.getInstance())));  
	   pinv.setItem(2, ItemBuilder.name(new ItemStack(Material.COMMAND), SendManager.getMessage("inventory.villagerEditor.mainEditor.changeType", p.getBukkitPlayer(),EggWars.getInstance())));
	   pinv.setItem(3, ItemBuilder.name(new ItemStack(Material.PAPER), SendManager.getMessage("inventory.villagerEditor.mainEditor.typeOptions", p.getBukkitPlayer(),EggWars.getInstance())));
	   pinv.setItem(5, ItemBuilder.name(new ItemStack(Material.EMERALD), SendManager.getMessage("inventory.villagerEditor.mainEditor.opBasicSelector", p.getBukkitPlayer(),EggWars.getInstance())));
	   pinv.setItem(8, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(), SendManager.getMessage("inventory.villagerEditor.mainEditor.return", p.getBukkitPlayer(),EggWars.getInstance())));
	   if(p.getSelectedVillagerMenu().getName().equals("default")) {
	      pinv.setItem(6, ItemBuilder.nameLore(new ItemStack(Material.BARRIER),Arrays.asList(SendManager.getMessage("inventory.villagerEditor.mainEditor.cantRenameLore", p.getBukkitPlayer(),EggWars.getInstance()).split("\\n")),SendManager.getMessage("inventory.villagerEditor.mainEditor.cantRename", p.getBukkitPlayer(),EggWars.getInstance())));
	   }else {
	      pinv.setItem(6, ItemBuilder.name(new ItemStack(Material.SIGN), SendManager.getMessage("inventory.villagerEditor.mainEditor.rename", p.getBukkitPlayer(),EggWars.getInstance())));
	   }
	   pinv.openFirst();
	}
	 
	 @EventHandler
	 public void mainEditorListener(MultiInventoryClickEvent e) {
	    // Dispatches the main editor; unused slots fall to default and do nothing beyond
	    // cancelling the click.
	    if(!e.getMultiInventory().getId().equals("mainVillagerEditor")) return;
	    EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
	    e.setCancelled(true);
	    switch (e.getMultiSlot()) {
         case 0:
            SoundManager.playSound("editor.villager.villagerEditor.editSections", e.getPlayer());
            PlayerEditVillagerSectionsListener.openSectionList(p);
            break;
         case 2:
            SoundManager.playSound("editor.villager.villagerEditor.changeType", e.getPlayer());
            // With a selected menu present, a type picked here changes the type instead of
            // creating a menu.
            openTypeSelection(p);
            break;
         case 3:
            SoundManager.playSound("editor.villager.villagerEditor.typeOptions", e.getPlayer());
            openTypeOptionsMenu(p);
            break;
         case 5:
            SoundManager.playSound("editor.villager.villagerEditor.opBasicSelector", e.getPlayer());
            openOpBasicSelector(p);
            break;
         case 6: 
            if(!p.getSelectedVillagerMenu().getName().equals("default")) {
               SoundManager.playSound("editor.villager.villagerEditor.rename", e.getPlayer());
               openRenameSign(p.getBukkitPlayer());
            }else {
               SoundManager.playSound("editor.villager.villagerEditor.cantRename", e.getPlayer());
            }
            break;
         case 8:
            SoundManager.playSound("editor.villager.villagerEditor.return", e.getPlayer());
            openVillagerOptions(p);
            break;
         default:
            break;
         }
    }
	 
	 /**
	  * Resolves the op and basic menu ids of the selected menu through the manager; an id with no
	  * menu shows the "notSet" message. Slot 3 is basic, slot 5 is op, slot 8 returns, matching
	  * opBasicSelectorListener.
	  */
	 public void openOpBasicSelector(EwPlayer p) {
	    PlayerMultiInventory pinv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.opBasicSelection.name", p.getBukkitPlayer(),EggWars.getInstance()),InventoryRows.ONE,1,p.getBukkitPlayer(),"VillagerOpBasic");
	    VillagerManager villm = ManagerUtils.getManager(VillagerManager.class);
	    Optional<VillagerMenu> opMenu = villm.getMenu(p.getSelectedVillagerMenu().getOpMenuId());
	    Optional<VillagerMenu> basicMenu = villm.getMenu(p.getSelectedVillagerMenu().getBasicMenuId());
	    String none = SendManager.getMessage("inventory.villagerEditor.opBasicSelection.notSet", p.getBukkitPlayer(), EggWars.getInstance());
	    // The same resolved name, or the placeholder, feeds both the lore and the display name.
	    pinv.setItem(3, ItemBuilder.nameLore(new ItemStack(Material.LEATHER_HELMET), SendManager.getMessage("inventory.villagerEditor.opBasicSelection.basicLore", p.getBukkitPlayer(), EggWars.getInstance(), basicMenu.isPresent() ? basicMenu.get().getName() : none), SendManager.getMessage("inventory.villagerEditor.opBasicSelection.basicName", p.getBukkitPlayer(),EggWars.getInstance(),basicMenu.isPresent() ? basicMenu.get().getName() : none)));
	    pinv.setItem(5, ItemBuilder.nameLore(new ItemStack(Material.DIAMOND_HELMET), SendManager.getMessage("inventory.villagerEditor.opBasicSelection.opLore", p.getBukkitPlayer(), EggWars.getInstance(), opMenu.isPresent() ? opMenu.get().getName() : none), SendManager.getMessage("inventory.villagerEditor.opBasicSelection.opcName", p.getBukkitPlayer(),EggWars.getInstance(),opMenu.isPresent() ? opMenu.get().getName() : none)));
	    pinv.setItem(8, ItemBuilder.name(CustomHead.WOOD_LEFT.getHead(),SendManager.getMessage("inventory.villagerEditor.opBasicSelection.return", p.getBukkitPlayer(), EggWars.getInstance())));
	    pinv.openFirst();
	 }
	 
	 @EventHandler
	 public void opBasicSelectorListener(MultiInventoryClickEvent e) {
	    if(!e.getMultiInventory().getId().equals("VillagerOpBasic")) return;
	    
	    EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
	    
	    e.setCancelled(true);
	    
	    switch (e.getMultiSlot()) {
         case 3:
            SoundManager.playSound("editor.villager.opBasicSelector.selectBasic", e.getPlayer());
            // The flag picks the inventory id: false opens "VillagerBasic", true opens
            // "VillagerOp", and opBasicListListener tells them apart by that id.
            openOpBasicList(p,false);
            break;
         case 5:
            SoundManager.playSound("editor.villager.opBasicSelector.selectOp", e.getPlayer());
            openOpBasicList(p,true);
            break;
         case 8:
            SoundManager.playSound("editor.villager.opBasicSelector.return", e.getPlayer());
            openVillagerMainEditorMenu(p);
            break;
         default:
            break;
         }
	    
	 }
	 
	 /**
	  * Lists every menu, the selected one included, at the slot equal to its id, so
	  * opBasicListListener can turn a clicked slot straight back into a menu with getMenu.
	  */
	 public void openOpBasicList(EwPlayer p, boolean op) {
	    VillagerManager villm = ManagerUtils.getManager(VillagerManager.class);
	    Set<VillagerMenu> menus = villm.getMenus();
	    int maxId = 0;
	    for(VillagerMenu menu :menus) if(maxId < menu.getId()) maxId = menu.getId();
	    // Capacity is one five-row page plus the highest menu id plus one, so every id is a valid
	    // slot. For example, ids 0, 3 and 12 give maxId = 12 and a size of the FIVE slot count plus
	    // 13. Because maxId starts at 0, an empty set still leaves one extra slot.
	    PlayerMultiInventory pinv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.opBasicList.name", p.getBukkitPlayer(),EggWars.getInstance()),InventoryRows.FIVE.getSlots()+maxId+1,InventoryRows.FIVE,p.getBukkitPlayer(),"Villager"+(op ? "Op" : "Basic"));

       for(VillagerMenu menu : menus) {
          ItemStack is = ItemBuilder.name(new ItemStack(Material.EMERALD), SendManager.getMessage("inventory.villagerEditor.villagerMenu", p.getBukkitPlayer(),EggWars.getInstance(),menu.getName()));
          // The helper permission node is the cached prefix followed by ".helper"; holders also
          // see each menu's id in the lore.
          if(p.getBukkitPlayer().hasPermission(CacheUtils.getCache(StringCache.class).getPermissionPrefix()+".helper")) {
             is = ItemBuilder.lore(is, SendManager.getMessage("helper.id", p.getBukkitPlayer(),EggWars.getInstance(),menu.getId()));
          }
          pinv.setItem(menu.getId(), is);
       }
       pinv.openFirst();
	 }
	 
	 @EventHandler
	 public void opBasicListListener(MultiInventoryClickEvent e) {
	    // One handler serves both lists; whether the op or basic link is set comes from the
	    // inventory id alone.
	    if(!e.getMultiInventory().getId().equals("VillagerOp") && !e.getMultiInventory().getId().equals("VillagerBasic")) return;
	    e.setCancelled(true);
	    boolean op = e.getMultiInventory().getId().equals("VillagerOp");
	    EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
	    // Slots are menu ids; a slot with no menu yields null and the click is ignored.
	    VillagerMenu villagerMenu = ManagerUtils.getManager(VillagerManager.class).getMenu(e.getMultiSlot()).orElse(null);
	    if(villagerMenu == null) return;
	    SoundManager.playSound("editor.villager.opBasicList.select", e.getPlayer());
	    if(op) {
	       // Only the id is stored on the selected menu; it is then saved and the main editor
	       // reopened.
	       p.getSelectedVillagerMenu().setOpMenuId(villagerMenu.getId());
	    }else {
           p.getSelectedVillagerMenu().setBasicMenuId(villagerMenu.getId());
        }
	    ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
	    openVillagerMainEditorMenu(p);
	 }
	 
	 /**
	  * Capacity equals the number of options, raised to 1 so a type with no options still opens an
	  * empty page.
	  */
	 public void openTypeOptionsMenu(EwPlayer p) {
	   List<String> options = p.getSelectedVillagerMenu().getType().getOptions();
	   PlayerMultiInventory pinv = new PlayerMultiInventory(SendManager.getMessage("inventory.villagerEditor.typeOptionsMenu.name", p.getBukkitPlayer(),EggWars.getInstance()),options.size() < 1 ? 1 : options.size(),InventoryRows.FOUR,p.getBukkitPlayer(),"villagerTypeOptions");
       	   
	   for(int i = 0; i<options.size(); i++) {
	      // Clay colour cycles through data values 0 to 15, so option 17 gets value 1, the same as
	      // option 1.
	      pinv.setItem(i, ItemBuilder.name(Material.STAINED_CLAY, (short)(i%16), 1, ChatColor.GREEN+options.get(i)));
	   }
	   
	   pinv.openFirst();
	 }
	 
    @EventHandler
	 public void typeOptionsMenuListener(MultiInventoryClickEvent e) {
	    // Slots past the end of the option list are ignored, for example slot 3 when a type has
	    // three options.
	    if(!e.getMultiInventory().getId().equals("villagerTypeOptions")) return;
	   
	    e.setCancelled(true);
	   
	    EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
	    
	    List<String> options = p.getSelectedVillagerMenu().getType().getOptions();
	    
	    if(options.size() <= e.getMultiSlot()) return;
	   
	    SoundManager.playSound("editor.villager.typeOptionsMenu.select", p.getBukkitPlayer());
	    
	    // The chosen option is kept on the player so selectTypeOptionListener knows which option
	    // the sign answer belongs to.
	    p.setSelectedVillagerTypeOption(options.get(e.getMultiSlot()));
	    
	    // First line is left empty for the player's input
	    String[] lines = new String[4];
	    lines[0] = "";
	    
	    for(int i = 2;i < 5;i++) {
          lines[i-1] = SendManager.getMessage("inventory.editor.changeSign."+i, p.getBukkitPlayer(),EggWars.getInstance());
       }
	    
	    new SignEditor(p.getBukkitPlayer(),lines,"villagerSelectTypeOption");
	 }
	 
	 /**
	  * Passes the first sign line as typed, blank included, to the type's setOption with the menu
	  * and player, so the type decides how to read it; the menu is then saved and the main editor
	  * reopened.
	  */
	 @EventHandler
	 public void selectTypeOptionListener(SignEditorEvent e) {
	    if(!e.getId().equals("villagerSelectTypeOption")) return;
	    
	    EwPlayer p = EwAPI.parsePlayer(e.getPlayer());
	    
	    p.getSelectedVillagerMenu().getType().setOption(p.getSelectedVillagerTypeOption(),e.getStrings()[0],p.getSelectedVillagerMenu(),p.getBukkitPlayer());
	    ManagerUtils.getManager(VillagerManager.class).saveMenu(p.getSelectedVillagerMenu());
	    
	    openVillagerMainEditorMenu(p);
	    
	    SendManager.sendMessage("inventory.villagerEditor.typeOptionsMenu.done", p.getBukkitPlayer(),EggWars.getInstance());
	    SoundManager.playSound("editor.villager.typeOptionsMenu.set", p.getBukkitPlayer());
	 }
}
