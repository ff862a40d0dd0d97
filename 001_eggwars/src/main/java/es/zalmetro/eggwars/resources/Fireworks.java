/*
 * Spawns one firework at a location: a large flickering ball burst in two colours from an
 * eight-colour palette, fading to white.
 */
package es.zalmetro.eggwars.resources;

import java.util.Random;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class Fireworks {
	private static final Color[] COLORS = {Color.RED, Color.YELLOW, Color.LIME, Color.AQUA, Color.BLUE, Color.FUCHSIA, Color.ORANGE, Color.WHITE};
	private static final Random RANDOM = new Random();

	/**
	 * Spawns a firework at the location with one burst of two random colours that fades to white.
	 */
	public static Firework genFirework(Location location) {
		Firework firework = location.getWorld().spawn(location, Firework.class);
		FireworkMeta meta = firework.getFireworkMeta();
		meta.addEffect(FireworkEffect.builder()
				.with(FireworkEffect.Type.BALL_LARGE)
				.withColor(COLORS[RANDOM.nextInt(COLORS.length)], COLORS[RANDOM.nextInt(COLORS.length)])
				.withFade(Color.WHITE)
				.flicker(true)
				.build());
		meta.setPower(0);
		// The edited meta only takes effect once it is set back on the entity.
		firework.setFireworkMeta(meta);
		return firework;
	}
}
