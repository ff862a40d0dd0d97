/*
 * Each display call builds a ParticlePacket with this particle, its spread, speed and count, then
 * chooses who receives it: every online player in the centre's world within range, or a given
 * list. sendTo builds the server's particle packet by reflection once per call and sends that one
 * object to every recipient. Any reflection failure becomes a PacketInstantiationException, which
 * sendTo swallows, and the static isFunctional flag switches all sending off.
 */
package es.zalmetro.eggwars.resources;

import es.zalmetro.eggwars.utils.packets.PacketUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * The particles of the game's particle packet, in protocol order (getId is the protocol id), each
 * with the game's own particle name. Constant names match the server's particle names.
 */
public enum ParticleEffect {
	/**
	 * getId is the ordinal, so this order is the id order: EXPLOSION_NORMAL is 0 and
	 * MOB_APPEARANCE, the 42nd constant, is 41. Inserting or moving a constant shifts every id
	 * after it.
	 */
	EXPLOSION_NORMAL("explode"),
	EXPLOSION_LARGE("largeexplode"),
	EXPLOSION_HUGE("hugeexplosion"),
	FIREWORKS_SPARK("fireworksSpark"),
	WATER_BUBBLE("bubble"),
	WATER_SPLASH("splash"),
	WATER_WAKE("wake"),
	SUSPENDED("suspended"),
	SUSPENDED_DEPTH("depthsuspend"),
	CRIT("crit"),
	CRIT_MAGIC("magicCrit"),
	SMOKE_NORMAL("smoke"),
	SMOKE_LARGE("largesmoke"),
	SPELL("spell"),
	SPELL_INSTANT("instantSpell"),
	SPELL_MOB("mobSpell"),
	SPELL_MOB_AMBIENT("mobSpellAmbient"),
	SPELL_WITCH("witchMagic"),
	DRIP_WATER("dripWater"),
	DRIP_LAVA("dripLava"),
	VILLAGER_ANGRY("angryVillager"),
	VILLAGER_HAPPY("happyVillager"),
	TOWN_AURA("townaura"),
	NOTE("note"),
	PORTAL("portal"),
	ENCHANTMENT_TABLE("enchantmenttable"),
	FLAME("flame"),
	LAVA("lava"),
	FOOTSTEP("footstep"),
	CLOUD("cloud"),
	REDSTONE("reddust"),
	SNOWBALL("snowballpoof"),
	SNOW_SHOVEL("snowshovel"),
	SLIME("slime"),
	HEART("heart"),
	BARRIER("barrier"),
	ITEM_CRACK("iconcrack_"),
	BLOCK_CRACK("blockcrack_"),
	BLOCK_DUST("blockdust_"),
	WATER_DROP("droplet"),
	ITEM_TAKE("take"),
	MOB_APPEARANCE("mobappearance");

	/**
	 * Only returned by getName; the packet finds the server's particle by the constant's name(),
	 * not by this string.
	 */
	private final String name;

	ParticleEffect(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return ordinal();
	}

	/**
	 * amount particles spread by the offsets around center, for every player in its world within
	 * range blocks.
	 */
	public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) {
		// Ranges above 256 set the long-distance flag: a range of 300 sets it, a range of 256 does
		// not.
		new ParticlePacket(this, offsetX, offsetY, offsetZ, speed, amount, range > 256).sendTo(center, range);
	}

	public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, Player... players) {
		// Listed players get the packet whatever their world or distance, and the long-distance
		// flag is always off.
		new ParticlePacket(this, offsetX, offsetY, offsetZ, speed, amount, false).sendTo(center, Arrays.asList(players));
	}

	/**
	 * One particle moving along direction at the given speed.
	 */
	public void display(Vector direction, float speed, Location center, double range) {
		// The direction goes into the offset fields with a count of 0, because with that count the
		// client reads the offsets as the particle's motion.
		new ParticlePacket(this, (float) direction.getX(), (float) direction.getY(), (float) direction.getZ(), speed, 0, range > 256).sendTo(center, range);
	}

	/**
	 * One particle packet of the server (PacketPlayOutWorldParticles), built by reflection.
	 */
	public static final class ParticlePacket {
		private final ParticleEffect effect;
		private final float offsetX;
		private final float offsetY;
		private final float offsetZ;
		private final float speed;
		private final int amount;
		private final boolean longDistance;

		public ParticlePacket(ParticleEffect effect, float offsetX, float offsetY, float offsetZ, float speed, int amount, boolean longDistance) {
			this.effect = effect;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.offsetZ = offsetZ;
			this.speed = speed;
			this.amount = amount;
			this.longDistance = longDistance;
		}

		public void sendTo(Location center, double range) {
			double squared = range * range;
			// The world check runs before distanceSquared, which throws for locations in different
			// worlds. Comparing squares avoids a square root per player: a range of 10 keeps
			// players within 100 squared blocks.
			sendTo(center, Bukkit.getOnlinePlayers().stream()
					.filter(player -> player.getWorld().equals(center.getWorld()) && player.getLocation().distanceSquared(center) <= squared)
					.collect(Collectors.toList()));
		}

		/**
		 * Sends nothing while PacketInstantiationException.isFunctional is false, or when this
		 * server has no particle packet.
		 */
		public void sendTo(Location center, Collection<? extends Player> players) {
			// An empty recipient list returns before any reflection, so no packet is built when
			// nobody is in range.
			if (!PacketInstantiationException.isFunctional || players.isEmpty())
				return;
			try {
				Object packet = createPacket(center);
				for (Player player : players)
					PacketUtils.sendPacket(player, packet);
			} catch (PacketInstantiationException e) {
				// Nothing to send on this server.
			}
		}

		private Object createPacket(Location center) {
			try {
				// The server's enum constant is looked up by this constant's name(), so the names
				// must match the server's.
				Class<?> particleClass = PacketUtils.getNMSClass("EnumParticle");
				// Constructor arguments in order: particle, long-distance flag, centre x, y and z,
				// the three offsets, speed, count, and an empty array of extra data.
				return PacketUtils.getNMSClass("PacketPlayOutWorldParticles")
						.getConstructor(particleClass, boolean.class, float.class, float.class, float.class, float.class,
								float.class, float.class, float.class, int.class, int[].class)
						.newInstance(PacketUtils.getEnumConstant(particleClass, effect.name()), longDistance,
								(float) center.getX(), (float) center.getY(), (float) center.getZ(),
								offsetX, offsetY, offsetZ, speed, amount, new int[0]);
			} catch (Exception e) {
				// A missing class, constructor or constant all end up here, and the exception
				// being unchecked lets sendTo catch it.
				throw new PacketInstantiationException("Particle packet unavailable", e);
			}
		}

		public static final class PacketInstantiationException extends RuntimeException {
			private static final long serialVersionUID = 1L;
			/**
			 * While false, no particle packet is sent.
			 */
			public static boolean isFunctional = true;

			public PacketInstantiationException(String message, Throwable cause) {
				super(message, cause);
			}
		}
	}
}
