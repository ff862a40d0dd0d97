package es.zalmetro.eggwars.objects;

import es.zalmetro.eggwars.resources.ParticleEffect;

import org.bukkit.inventory.ItemStack;

/**
 * An arrow trail cosmetic: the particle effect it draws, its shop name, icon and price, and
 * whether it is offered at all. Its id is the effect's id, the key it has in arrows.yml.
 */
public class ArrowParticle {

	private ParticleEffect effect;
	private String name;
	private ItemStack itemStack;
	private int price;
	private boolean active;

	public ArrowParticle(ParticleEffect effect, String name, ItemStack itemStack, int price, boolean active) {
		this.effect = effect;
		this.name = name;
		this.itemStack = itemStack;
		this.price = price;
		this.active = active;
	}

	public int getId() {
		return effect.getId();
	}

	public ParticleEffect getEffect() {
		return effect;
	}

	public String getName() {
		return name;
	}

	public ItemStack getItemStack() {
		return itemStack == null ? null : itemStack.clone();
	}

	public int getPrice() {
		return price;
	}

	public boolean isActive() {
		return active;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItemStack(ItemStack itemStack) {
		this.itemStack = itemStack;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// Particles are identified by their effect alone
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return effect == ((ArrowParticle) o).effect;
	}

	@Override
	public int hashCode() {
		return effect.hashCode();
	}
}
