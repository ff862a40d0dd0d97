package es.zalmetro.eggwars.objects.villager.vanillaVillager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A vanilla villager trade window with custom offers, in the order they are added. Each opening
 * builds a fresh server merchant, so players trading at once do not share one.
 */
public class Merchant {

	private List<MerchantOffer> offers = new ArrayList<>();
	private String title = "";

	public void addOffer(MerchantOffer offer) {
		offers.add(offer);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void openTrading(Player player) {
		org.bukkit.inventory.Merchant merchant = Bukkit.createMerchant(title);
		merchant.setRecipes(offers.stream().map(MerchantOffer::toRecipe).collect(Collectors.toList()));
		player.openMerchant(merchant, true);
	}
}
