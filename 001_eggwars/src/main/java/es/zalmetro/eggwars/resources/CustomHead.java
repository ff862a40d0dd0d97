package es.zalmetro.eggwars.resources;

import org.bukkit.inventory.ItemStack;

/**
 * Arrow heads for the menu buttons: the STONE set for first/last and ±5, the WOOD set for
 * previous/next/return and ±1. Each is the head of one of Mojang's arrow accounts (MHF_Arrow*),
 * whose skin the server fetches; both sets use the same four.
 */
public enum CustomHead {
	STONE_LEFT("MHF_ArrowLeft"),
	STONE_RIGHT("MHF_ArrowRight"),
	STONE_UP("MHF_ArrowUp"),
	STONE_DOWN("MHF_ArrowDown"),
	WOOD_LEFT("MHF_ArrowLeft"),
	WOOD_RIGHT("MHF_ArrowRight"),
	WOOD_UP("MHF_ArrowUp"),
	WOOD_DOWN("MHF_ArrowDown");

	private final String owner;

	CustomHead(String owner) {
		this.owner = owner;
	}

	/**
	 * A new stack on every call, since callers rename the stack they get.
	 */
	public ItemStack getHead() {
		return SkullBuilder.getSkull(owner);
	}
}
