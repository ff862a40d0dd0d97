// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.map.CraftMapView: a map made by
// Server.createMap. The stand-in has no clients, so nothing ever calls its renderers.
package org.bukkit.craftbukkit.v1_12_R1.map;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class CraftMapView implements MapView {
    private final short id;
    private final List<MapRenderer> renderers = new ArrayList<>();

    public CraftMapView(short id) {
        this.id = id;
    }

    @Override
    public short getId() {
        return id;
    }

    @Override
    public List<MapRenderer> getRenderers() {
        return new ArrayList<>(renderers);
    }

    @Override
    public void addRenderer(MapRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    @Override
    public boolean removeRenderer(MapRenderer renderer) {
        return renderers.remove(renderer);
    }
}
