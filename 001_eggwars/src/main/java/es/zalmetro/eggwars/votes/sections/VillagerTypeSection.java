package es.zalmetro.eggwars.votes.sections;

import es.zalmetro.eggwars.votes.VoteItem;
import es.zalmetro.eggwars.votes.VoteSection;

import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * The vote on the villager shop type (basic, normal or op).
 */
public class VillagerTypeSection extends VoteSection {

	/**
	 * Read by Scoreboards (which shuts the server down while it is null) and by every new EwPlayer
	 * (which turns particles off while it is null). Nothing in the plugin sets it.
	 */
	public static VillagerTypeSection currentSection;

	public VillagerTypeSection(ItemStack itemStack, int slot, Set<VoteItem> items) {
		super("villagerType", itemStack, slot, items);
	}
}
