package es.zalmetro.eggwars.resources;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapPalette;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class MapAPI {

	/**
	 * A new map item (its durability is the new map's id) that shows the image at the URL. The
	 * image is downloaded when a client first draws the map, so this works without network; the
	 * map stays blank until the image has arrived.
	 */
	public static ItemStack getCustomMap(URL image) {
		List<World> worlds = Bukkit.getWorlds();
		MapView view = Bukkit.createMap(worlds.isEmpty() ? null : worlds.get(0));
		view.getRenderers().forEach(view::removeRenderer);
		view.addRenderer(new ImageRenderer(image));
		return new ItemStack(Material.MAP, 1, view.getId());
	}

	private static class ImageRenderer extends MapRenderer {
		private final URL url;
		private volatile BufferedImage image;
		private boolean requested;
		private boolean drawn;

		private ImageRenderer(URL url) {
			this.url = url;
		}

		@Override
		public void render(MapView map, MapCanvas canvas, Player player) {
			if (!requested && url != null) {
				requested = true;
				new Thread(() -> {
					try {
						image = MapPalette.resizeImage(ImageIO.read(url));
					} catch (Exception e) {
						// No image: the map stays blank.
					}
				}).start();
			}
			// The canvas keeps what is drawn on it, so the image is drawn once.
			if (image != null && !drawn) {
				canvas.drawImage(0, 0, image);
				drawn = true;
			}
		}
	}
}
