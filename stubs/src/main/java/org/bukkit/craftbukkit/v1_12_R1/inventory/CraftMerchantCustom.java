// Stand-in for the server's org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMerchantCustom: a plugin-made trade list
// (Server.createMerchant) with a title; the server sets the trader while a player has it open.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class CraftMerchantCustom implements Merchant {
    private final String title;
    private final List<MerchantRecipe> recipes = new ArrayList<>();
    private HumanEntity trader;

    public CraftMerchantCustom(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<MerchantRecipe> getRecipes() {
        return new ArrayList<>(recipes);
    }

    @Override
    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes.clear();
        this.recipes.addAll(recipes);
    }

    @Override
    public MerchantRecipe getRecipe(int index) {
        return recipes.get(index);
    }

    @Override
    public void setRecipe(int index, MerchantRecipe recipe) {
        recipes.set(index, recipe);
    }

    @Override
    public int getRecipeCount() {
        return recipes.size();
    }

    @Override
    public boolean isTrading() {
        return trader != null;
    }

    @Override
    public HumanEntity getTrader() {
        return trader;
    }

    /** Called by the server when a player opens (or, with null, closes) this trade list. */
    public void setTrader(HumanEntity trader) {
        this.trader = trader;
    }
}
