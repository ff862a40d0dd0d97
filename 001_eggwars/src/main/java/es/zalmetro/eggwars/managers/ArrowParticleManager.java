/*
 * Builds one ArrowParticle per particle effect, skipping those in bannedEffects, with price,
 * active flag, name and item read from the arrows config. load() first writes defaults for missing
 * keys into that file, then builds the particles from whatever values the file holds, so values
 * edited there win over the defaults. save writes one particle's values back under the same keys.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.objects.ArrowParticle;
import es.zalmetro.eggwars.resources.ConfigAccessor;
import es.zalmetro.eggwars.resources.ParticleEffect;
import es.zalmetro.eggwars.serializers.Serializers;
import es.zalmetro.eggwars.utils.ManagerUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.inventory.ItemStack;

public class ArrowParticleManager implements Manager {

	private Set<ArrowParticle> particles;
	
	private final List<ParticleEffect> bannedEffects = Arrays.asList(ParticleEffect.WATER_BUBBLE, ParticleEffect.BLOCK_CRACK,
			ParticleEffect.BLOCK_DUST, ParticleEffect.MOB_APPEARANCE, ParticleEffect.ITEM_TAKE);
	
	@Override
	public void load() {
		this.particles = new HashSet<>();
		ConfigAccessor file = ManagerUtils.getManager(FileManager.class).getArrows();

		for (ParticleEffect effect : ParticleEffect.values()) {
			if (bannedEffects.contains(effect))
				continue;

			// Keys are the effect id then the field; price defaults to 100, active to true, the
			// name to the effect name lowercased with underscores turned into spaces (A_B becomes
			// a b), and the item to a fixed serialized ItemStack.
			file.getConfig().addDefault(effect.getId() + ".price", 100);
			file.getConfig().addDefault(effect.getId() + ".active", true);
			file.getConfig().addDefault(effect.getId() + ".name", effect.getName().toLowerCase().replace("_", " "));
			file.getConfig().addDefault(effect.getId() + ".item", "QW1vdW50IjE7RU4iO01hdGVyaWFsIjI2MjtEYXRhIjA=");
		}
		// copyDefaults makes saveConfig write the missing defaults into the file while keeping
		// values already set there.
		file.getConfig().options().copyDefaults(true);
		file.saveConfig();

		for (ParticleEffect effect : ParticleEffect.values()) {
			if (bannedEffects.contains(effect))
				continue;

			this.particles.add(new ArrowParticle(effect,
					file.getConfig().getString(effect.getId() + ".name"),
					Serializers.getSerializer(ItemStack.class)
							.deserialize(file.getConfig().getString(effect.getId() + ".item")),
					file.getConfig().getInt(effect.getId() + ".price"),
					file.getConfig().getBoolean(effect.getId() + ".active")));
		}
	}
	
	public void save(ArrowParticle particle) {
		ConfigAccessor file = ManagerUtils.getManager(FileManager.class).getArrows();

		// Uses the same id-based keys that load reads, so saved changes are picked up on the next
		// load.
		file.getConfig().set(particle.getId() + ".price", particle.getPrice());
		file.getConfig().set(particle.getId() + ".active", particle.isActive());
		file.getConfig().set(particle.getId() + ".name", particle.getName());
		file.getConfig().set(particle.getId() + ".item",
				Serializers.getSerializer(ItemStack.class).serialize(particle.getItemStack()));
		file.saveConfig();
	}
	
	public ArrowParticle getById(int id) {
		for (ArrowParticle particle : this.particles)
			if (particle.getId() == id)
				return particle;
		return null;
	}
	
	public Set<ArrowParticle> getParticles() {
		Set<ArrowParticle> result = new HashSet<>();
		// Only active particles are returned, gathered into a new set.
		result.addAll(this.particles.stream().filter(ArrowParticle::isActive).collect(Collectors.toSet()));
		return result;
	}
	
	public Set<ArrowParticle> getAllParticles() {
		// Returns the live set itself, so changes made through it alter the manager's state.
		return this.particles;
	}

}
