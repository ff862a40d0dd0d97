// Stand-in for the Bukkit API type org.bukkit.map.MapPalette: image helpers for map canvases.
package org.bukkit.map;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class MapPalette {

    private MapPalette() {
    }

    /** The image scaled to the 128x128 size of a map. */
    public static BufferedImage resizeImage(Image image) {
        BufferedImage result = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = result.createGraphics();
        graphics.drawImage(image, 0, 0, 128, 128, null);
        graphics.dispose();
        return result;
    }
}
