/*
 * Static helpers that set a display name, lore, or both on item stacks, and translate '&' colour
 * codes in every text they write. Overloads that take a Material create a new stack from the
 * material, amount and data value. Overloads that take an ItemStack change that stack's meta and
 * return the same stack. List overloads replace the whole lore; single-line overloads replace it
 * too, except lore(ItemStack, String), which appends.
 */
package es.zalmetro.eggwars.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {

    /**
     * The list must be non-null. Each line is coloured into a new list, so the caller's list is
     * not the one stored.
     */
    public static ItemStack lore(Material material, short data, int amount, List<String> lore){

        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta m = item.getItemMeta();
        m.setLore(lore.stream().map(ItemBuilder::color).collect(Collectors.toList()));

        // The meta is a working copy, so it must be set back for the changes to reach the item.
        item.setItemMeta(m);

        return item;

    }

    public static ItemStack lore(ItemStack item, List<String> lore){

        ItemMeta m = item.getItemMeta();

        m.setLore(lore.stream().map(ItemBuilder::color).collect(Collectors.toList()));

        item.setItemMeta(m);

        return item;

    }

    public static ItemStack lore(Material material, short data, int amount, String lore){

        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta m = item.getItemMeta();

        List<String> loric = new ArrayList<>();
        loric.add(color(lore));

        m.setLore(loric);
        item.setItemMeta(m);

        return item;

    }

    /**
     * Appends one coloured line after any existing lore. Earlier lines are kept as they were,
     * without re-colouring.
     */
    public static ItemStack lore(ItemStack item, String lp){

        ItemMeta m = item.getItemMeta();

        List<String> lore;
        // Without lore the meta has no list to extend, so a fresh one is started.
        if(m.hasLore()){
            lore = m.getLore();
        }else{
            lore = new ArrayList<>();
        }

        lore.add(color(lp));

        m.setLore(lore);
        item.setItemMeta(m);

        return item;

    }

    public static ItemStack name(Material material, short data, int amount, String name){

        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(color(name));

        item.setItemMeta(m);

        return item;

    }

    public static ItemStack name(ItemStack item, String name){

        ItemMeta m = item.getItemMeta();
        m.setDisplayName(color(name));

        item.setItemMeta(m);

        return item;

    }

    public static ItemStack nameLore(Material material, short data, int amount, List<String> lore, String name){

        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(color(name));
        m.setLore(lore.stream().map(ItemBuilder::color).collect(Collectors.toList()));

        item.setItemMeta(m);

        return item;

    }

    public static ItemStack nameLore(ItemStack item, List<String> lore, String name){

        ItemMeta m = item.getItemMeta();
        m.setDisplayName(color(name));
        m.setLore(lore.stream().map(ItemBuilder::color).collect(Collectors.toList()));

        item.setItemMeta(m);

        return item;

    }

    public static ItemStack nameLore(Material material, short data, int amount, String lore, String name){

        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta m = item.getItemMeta();
        m.setDisplayName(color(name));

        List<String> loric = new ArrayList<>();
        loric.add(color(lore));

        m.setLore(loric);
        item.setItemMeta(m);

        return item;

    }

    /**
     * Unlike lore(ItemStack, String), this drops any existing lore and leaves only the one new
     * line.
     */
    public static ItemStack nameLore(ItemStack item, String lp, String name){

        ItemMeta m = item.getItemMeta();
        m.setDisplayName(color(name));

        List<String> lore = new ArrayList<>();

        lore.add(color(lp));

        m.setLore(lore);
        item.setItemMeta(m);

        return item;

    }

    /**
     * Turns '&' codes into section-sign colour codes; for example, "&aWin" becomes green "Win".
     */
    private static String color(String s){
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
