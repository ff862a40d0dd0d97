// Stand-in for the server's mob classes (CraftBukkit's CraftPig, CraftZombie, ...): one small class per
// kind of mob, and the factory the stand-in world spawns entities with.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.EntityType;

/**
 * create maps each listed EntityType to its class, built with that mob's max health, and throws
 * IllegalArgumentException for any other type.
 */
public final class CraftMobs {

    private CraftMobs() {
    }

    /** A new entity of a spawnable type at a location (not yet added to the world). */
    public static CraftEntity create(CraftWorld world, Location location, EntityType type) {
        switch (type) {
            case DROPPED_ITEM:
                return new CraftItem(world, location, new org.bukkit.inventory.ItemStack(org.bukkit.Material.STONE));
            case ARROW:
                return new CraftArrow(location);
            case TIPPED_ARROW:
                return new CraftTippedArrow(location);
            case SNOWBALL:
                return new Snowball(location);
            case PRIMED_TNT:
                return new CraftTNTPrimed(location);
            case FIREWORK:
                return new CraftFirework(location);
            case VILLAGER:
                return new CraftVillager(location);
            case WOLF:
                return new CraftWolf(location);
            case SLIME:
                return new Slime(EntityType.SLIME, location);
            case MAGMA_CUBE:
                return new MagmaCube(location);
            case GHAST:
                return new Ghast(location);
            case PIG:
                return new Pig(location);
            case COW:
                return new Cow(location);
            case MUSHROOM_COW:
                return new MushroomCow(location);
            case CHICKEN:
                return new Chicken(location);
            case SHEEP:
                return new Sheep(location);
            case RABBIT:
                return new Rabbit(location);
            case HORSE:
                return new Horse(location);
            case ZOMBIE:
                return new Zombie(location);
            case SKELETON:
                return new Skeleton(location);
            case SPIDER:
                return new Spider(location);
            case CAVE_SPIDER:
                return new CaveSpider(location);
            case ENDERMAN:
                return new Enderman(location);
            case ENDERMITE:
                return new Endermite(location);
            case SILVERFISH:
                return new Silverfish(location);
            case BLAZE:
                return new Blaze(location);
            case WITCH:
                return new Witch(location);
            case GUARDIAN:
                return new Guardian(location);
            case WITHER:
                return new Wither(location);
            case SNOWMAN:
                return new Snowman(location);
            case CREEPER:
                return new Creeper(location);
            case PIG_ZOMBIE:
                return new PigZombie(location);
            default:
                throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
    }

    /** A snowball: it is gone once it lands. */
    public static class Snowball extends CraftProjectile implements org.bukkit.entity.Snowball {
        public Snowball(Location location) {
            super(EntityType.SNOWBALL, location);
        }

        @Override
        public void tick() {
            super.tick();
            // Removed here only on touching the ground; a real snowball also breaks on hitting an
            // entity or the side of a block.
            if (isOnGround() && !isDead()) {
                remove();
            }
        }
    }

    public static class Slime extends CraftLivingEntity implements org.bukkit.entity.Slime {
        private int size = 1;

        @Override
        public int getSize() { return size; }

        /** Size sets the max health (size squared) and heals fully. */
        @Override
        public void setSize(int size) {
            this.size = size;
            setMaxHealth(size * size);
            setHealth(size * size);
        }

        public Slime(EntityType type, Location location) {
            super(type, location, 1);
        }
    }

    public static class MagmaCube extends Slime implements org.bukkit.entity.MagmaCube {
        public MagmaCube(Location location) {
            super(EntityType.MAGMA_CUBE, location);
        }
    }

    public static class Ghast extends CraftLivingEntity implements org.bukkit.entity.Ghast {
        public Ghast(Location location) {
            super(EntityType.GHAST, location, 10);
            setGravity(false);
        }
    }

    public static class Pig extends CraftAgeable implements org.bukkit.entity.Pig {
        public Pig(Location location) {
            super(EntityType.PIG, location, 10);
        }
    }

    public static class Cow extends CraftAgeable implements org.bukkit.entity.Cow {
        public Cow(Location location) {
            super(EntityType.COW, location, 10);
        }
    }

    public static class MushroomCow extends CraftAgeable implements org.bukkit.entity.MushroomCow {
        public MushroomCow(Location location) {
            super(EntityType.MUSHROOM_COW, location, 10);
        }
    }

    public static class Chicken extends CraftAgeable implements org.bukkit.entity.Chicken {
        public Chicken(Location location) {
            super(EntityType.CHICKEN, location, 4);
        }
    }

    public static class Sheep extends CraftAgeable implements org.bukkit.entity.Sheep {
        public Sheep(Location location) {
            super(EntityType.SHEEP, location, 8);
        }
    }

    public static class Rabbit extends CraftAgeable implements org.bukkit.entity.Rabbit {
        public Rabbit(Location location) {
            super(EntityType.RABBIT, location, 3);
        }
    }

    public static class Horse extends CraftAgeable implements org.bukkit.entity.Horse {
        public Horse(Location location) {
            // Fixed at 20 health here, while a real horse rolls its max health between 15 and 30.
            super(EntityType.HORSE, location, 20);
        }
    }

    public static class Zombie extends CraftCreature implements org.bukkit.entity.Zombie {
        public Zombie(Location location) {
            super(EntityType.ZOMBIE, location, 20);
        }
    }

    public static class Skeleton extends CraftCreature implements org.bukkit.entity.Skeleton {
        public Skeleton(Location location) {
            super(EntityType.SKELETON, location, 20);
        }
    }

    public static class Spider extends CraftCreature implements org.bukkit.entity.Spider {
        public Spider(Location location) {
            super(EntityType.SPIDER, location, 16);
        }
    }

    public static class CaveSpider extends CraftCreature implements org.bukkit.entity.CaveSpider {
        public CaveSpider(Location location) {
            super(EntityType.CAVE_SPIDER, location, 12);
        }
    }

    public static class Enderman extends CraftCreature implements org.bukkit.entity.Enderman {
        public Enderman(Location location) {
            super(EntityType.ENDERMAN, location, 40);
        }
    }

    public static class Endermite extends CraftCreature implements org.bukkit.entity.Endermite {
        public Endermite(Location location) {
            super(EntityType.ENDERMITE, location, 8);
        }
    }

    public static class Silverfish extends CraftCreature implements org.bukkit.entity.Silverfish {
        public Silverfish(Location location) {
            super(EntityType.SILVERFISH, location, 8);
        }
    }

    public static class Blaze extends CraftCreature implements org.bukkit.entity.Blaze {
        public Blaze(Location location) {
            super(EntityType.BLAZE, location, 20);
        }
    }

    public static class Witch extends CraftCreature implements org.bukkit.entity.Witch {
        public Witch(Location location) {
            super(EntityType.WITCH, location, 26);
        }
    }

    public static class Guardian extends CraftCreature implements org.bukkit.entity.Guardian {
        public Guardian(Location location) {
            super(EntityType.GUARDIAN, location, 30);
        }
    }

    public static class Wither extends CraftCreature implements org.bukkit.entity.Wither {
        public Wither(Location location) {
            super(EntityType.WITHER, location, 300);
            setGravity(false);
        }
    }

    public static class Snowman extends CraftCreature implements org.bukkit.entity.Snowman {
        public Snowman(Location location) {
            super(EntityType.SNOWMAN, location, 4);
        }
    }

    public static class Creeper extends CraftCreature implements org.bukkit.entity.Creeper {
        private boolean powered;

        @Override
        public boolean isPowered() { return powered; }

        @Override
        public void setPowered(boolean value) { powered = value; }

        public Creeper(Location location) {
            super(EntityType.CREEPER, location, 20);
        }
    }

    public static class PigZombie extends CraftCreature implements org.bukkit.entity.PigZombie {
        private boolean angry;

        @Override
        public boolean isAngry() { return angry; }

        @Override
        public void setAngry(boolean angry) { this.angry = angry; }

        public PigZombie(Location location) {
            super(EntityType.PIG_ZOMBIE, location, 20);
        }
    }
}
