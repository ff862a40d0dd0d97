// Stand-in for the server's falling block (CraftBukkit's CraftFallingBlock): it falls with
// gravity; where it lands, EntityChangeBlockEvent is fired and (unless cancelled) the block is
// placed there, or dropped as an item when the spot is taken and drops are on. With hurtEntities
// (on for anvils), living entities where it lands take damage from the height it fell.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

public class CraftFallingBlock extends CraftEntity implements FallingBlock {
    private final Material material;
    private final byte data;
    private final double startY;
    private boolean dropItem = true;
    private boolean hurtEntities;

    public CraftFallingBlock(Location location, Material material, byte data) {
        super(EntityType.FALLING_BLOCK, location);
        this.material = material;
        this.data = data;
        this.startY = location.getY();
        this.hurtEntities = material == Material.ANVIL;
    }

    @Override
    public Material getMaterial() { return material; }

    @Override
    public byte getBlockData() { return data; }

    @Override
    public boolean getDropItem() { return dropItem; }

    @Override
    public void setDropItem(boolean drop) { dropItem = drop; }

    @Override
    public boolean canHurtEntities() { return hurtEntities; }

    @Override
    public void setHurtEntities(boolean hurtEntities) { this.hurtEntities = hurtEntities; }

    @Override
    public void tick() {
        super.tick();
        if (isDead() || !isOnGround()) {
            return;
        }
        Location at = getLocation();
        remove();
        if (hurtEntities) {
            double fallen = startY - at.getY();
            double damage = Math.min(40, Math.max(0, Math.ceil(fallen - 1)) * 2);
            if (damage > 0) {
                for (Entity entity : at.getWorld().getNearbyEntities(at.clone().add(0, 1, 0), 1, 1, 1)) {
                    if (entity instanceof LivingEntity && !entity.isDead()) {
                        ((CraftLivingEntity) entity).damageBy(this, DamageCause.FALLING_BLOCK, damage);
                    }
                }
            }
        }
        Block block = at.getBlock();
        if (!block.isEmpty()) {
            if (dropItem) {
                at.getWorld().dropItem(at, new ItemStack(material, 1, data));
            }
            return;
        }
        EntityChangeBlockEvent event = new EntityChangeBlockEvent(this, block, material, data);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setTypeIdAndData(material.getId(), data, true);
        }
    }
}
