// Stand-in for the Bukkit API type org.bukkit.map.MapRenderer: draws a map when a client shows it.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
