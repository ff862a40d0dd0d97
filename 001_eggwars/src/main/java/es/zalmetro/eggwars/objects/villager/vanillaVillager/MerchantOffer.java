package es.zalmetro.eggwars.objects.villager.vanillaVillager;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

/**
 * One trade: one or two items asked for the item sold. It can be used without limit.
 */
public class MerchantOffer {

	private ItemStack firstItem;
	private ItemStack secondItem;
	private ItemStack result;

	public MerchantOffer(ItemStack firstItem, ItemStack result) {
		this(firstItem, null, result);
	}

	public MerchantOffer(ItemStack firstItem, ItemStack secondItem, ItemStack result) {
		this.firstItem = firstItem;
		this.secondItem = secondItem;
		this.result = result;
	}

	MerchantRecipe toRecipe() {
		MerchantRecipe recipe = new MerchantRecipe(result, Integer.MAX_VALUE);
		recipe.addIngredient(firstItem);
		if (secondItem != null) recipe.addIngredient(secondItem);
		return recipe;
	}
}
