// Stand-in for the server's primed TNT (CraftBukkit's CraftTNTPrimed): its fuse counts down each
// tick and at 0 it explodes (CraftWorld.explode: EntityExplodeEvent, blocks broken) and is gone.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;

public class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
    private int fuseTicks = 80;
    private float yield = 4;
    private boolean incendiary;
    private Entity source;

    public CraftTNTPrimed(Location location) {
        super(EntityType.PRIMED_TNT, location);
    }

    @Override
    public int getFuseTicks() { return fuseTicks; }

    @Override
    public void setFuseTicks(int fuseTicks) { this.fuseTicks = fuseTicks; }

    @Override
    public float getYield() { return yield; }

    @Override
    public void setYield(float yield) { this.yield = yield; }

    @Override
    public boolean isIncendiary() { return incendiary; }

    @Override
    public void setIsIncendiary(boolean isIncendiary) { incendiary = isIncendiary; }

    /**
     * The source field is never assigned in this class, so this gives null; the server gives the
     * entity that lit the TNT when there is one.
     */
    @Override
    public Entity getSource() { return source; }

    @Override
    public void tick() {
        super.tick();
        if (isDead()) {
            return;
        }
        fuseTicks--;
        if (fuseTicks <= 0) {
            CraftWorld world = (CraftWorld) getWorld();
            Location at = getLocation();
            remove();
            world.explode(this, at, yield, true);
        }
    }
}
