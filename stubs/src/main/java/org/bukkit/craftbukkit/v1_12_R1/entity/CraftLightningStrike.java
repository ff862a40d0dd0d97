// Stand-in for the server's lightning bolt (CraftBukkit's CraftLightningStrike): it is over at once.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public class CraftLightningStrike extends CraftEntity implements LightningStrike {
    private final boolean effect;

    public CraftLightningStrike(CraftWorld world, Location location, boolean effect) {
        super(EntityType.LIGHTNING, location);
        this.effect = effect;
        setDead(true);
    }

    @Override
    public boolean isEffect() { return effect; }
}
