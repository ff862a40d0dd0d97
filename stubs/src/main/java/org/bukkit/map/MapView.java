// Stand-in for the Bukkit API type org.bukkit.map.MapView: a map (its id is the map item's
// durability) and the renderers that draw it.
package org.bukkit.map;

import java.util.List;

public interface MapView {

    short getId();

    List<MapRenderer> getRenderers();

    void addRenderer(MapRenderer renderer);

    boolean removeRenderer(MapRenderer renderer);
}
