// Stand-in for the Bukkit API type org.bukkit.map.MapCanvas: the 128x128 pixels a renderer draws on.
package org.bukkit.map;

import java.awt.Image;

public interface MapCanvas {

    void drawImage(int x, int y, Image image);
}
