// Stand-in for the Bukkit API type org.bukkit.inventory.Merchant: a list of trades a player can open.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;

public interface Merchant {

    List<MerchantRecipe> getRecipes();

    void setRecipes(List<MerchantRecipe> recipes);

    MerchantRecipe getRecipe(int index);

    void setRecipe(int index, MerchantRecipe recipe);

    int getRecipeCount();

    boolean isTrading();

    /** The player trading now, or null. */
    HumanEntity getTrader();
}
