package es.zalmetro.eggwars.objects;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;

/**
 * An enchantment with no effect, added only to make an item glow (the viewer's own team in the
 * team menu). Its id is one no vanilla enchantment uses.
 */
public class EwEnchantment extends Enchantment {

	public static final int ID = 120;

	public EwEnchantment() {
		super(ID);
	}

	@Override
	public String getName() {
		return "EggWarsGlow";
	}

	@Override
	public int getMaxLevel() {
		return 1;
	}

	@Override
	public int getStartLevel() {
		return 0;
	}

	@Override
	public EnchantmentTarget getItemTarget() {
		return EnchantmentTarget.ALL;
	}

	@Override
	public boolean conflictsWith(Enchantment other) {
		return false;
	}

	@Override
	public boolean canEnchantItem(ItemStack item) {
		return true;
	}
}
