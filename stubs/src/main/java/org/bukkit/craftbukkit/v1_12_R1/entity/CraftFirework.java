// Stand-in for the server's firework rocket (CraftBukkit's CraftFirework): it flies for a time
// that grows with its power, then bursts and is gone; detonate() bursts it on the next tick.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class CraftFirework extends CraftEntity implements Firework {
    private FireworkMeta meta;
    private int lifetime;

    public CraftFirework(Location location) {
        super(EntityType.FIREWORK, location);
        setGravity(false);
        this.lifetime = 10 + new java.util.Random().nextInt(7);
    }

    @Override
    public FireworkMeta getFireworkMeta() {
        if (meta == null) {
            meta = (FireworkMeta) Bukkit.getItemFactory().getItemMeta(Material.FIREWORK);
        }
        return (FireworkMeta) meta.clone();
    }

    @Override
    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = (FireworkMeta) meta.clone();
        this.lifetime = 10 * (1 + meta.getPower()) + new java.util.Random().nextInt(7);
    }

    @Override
    public void detonate() {
        lifetime = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (!isDead() && getTicksLived() > lifetime) {
            remove();
        }
    }
}
