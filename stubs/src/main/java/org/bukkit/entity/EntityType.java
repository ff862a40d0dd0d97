// Stand-in for the Bukkit API enum org.bukkit.entity.EntityType: the entity kinds this plugin and
// the stand-in server spawn, with their API class and legacy numeric id.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM("item", Item.class, 1),
    ARROW("arrow", Arrow.class, 10),
    SNOWBALL("snowball", Snowball.class, 11),
    PRIMED_TNT("tnt", TNTPrimed.class, 20),
    FALLING_BLOCK("falling_block", FallingBlock.class, 21),
    FIREWORK("fireworks_rocket", Firework.class, 22),
    CREEPER("creeper", Creeper.class, 50),
    SKELETON("skeleton", Skeleton.class, 51),
    SPIDER("spider", Spider.class, 52),
    ZOMBIE("zombie", Zombie.class, 54),
    SLIME("slime", Slime.class, 55),
    GHAST("ghast", Ghast.class, 56),
    PIG_ZOMBIE("zombie_pigman", PigZombie.class, 57),
    ENDERMAN("enderman", Enderman.class, 58),
    CAVE_SPIDER("cave_spider", CaveSpider.class, 59),
    SILVERFISH("silverfish", Silverfish.class, 60),
    BLAZE("blaze", Blaze.class, 61),
    MAGMA_CUBE("magma_cube", MagmaCube.class, 62),
    WITHER("wither", Wither.class, 64),
    WITCH("witch", Witch.class, 66),
    ENDERMITE("endermite", Endermite.class, 67),
    GUARDIAN("guardian", Guardian.class, 68),
    PIG("pig", Pig.class, 90),
    SHEEP("sheep", Sheep.class, 91),
    COW("cow", Cow.class, 92),
    CHICKEN("chicken", Chicken.class, 93),
    WOLF("wolf", Wolf.class, 95),
    MUSHROOM_COW("mooshroom", MushroomCow.class, 96),
    SNOWMAN("snowman", Snowman.class, 97),
    HORSE("horse", Horse.class, 100),
    RABBIT("rabbit", Rabbit.class, 101),
    VILLAGER("villager", Villager.class, 120),
    TIPPED_ARROW("tipped_arrow", TippedArrow.class, -1),
    LIGHTNING("lightning_bolt", LightningStrike.class, -1),
    PLAYER("player", Player.class, -1),
    UNKNOWN(null, null, -1);

    private final String name;
    private final Class<? extends Entity> clazz;
    private final short typeId;

    EntityType(String name, Class<? extends Entity> clazz, int typeId) {
        this.name = name;
        this.clazz = clazz;
        this.typeId = (short) typeId;
    }

    public String getName() { return name; }
    public Class<? extends Entity> getEntityClass() { return clazz; }
    public short getTypeId() { return typeId; }
    public boolean isAlive() { return clazz != null && LivingEntity.class.isAssignableFrom(clazz); }
    /**
     * DROPPED_ITEM counts as spawnable here, whereas Bukkit marks it not spawnable. This check
     * refuses only PLAYER, LIGHTNING and UNKNOWN.
     */
    public boolean isSpawnable() { return clazz != null && this != PLAYER && this != LIGHTNING; }

    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.name != null && type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public static EntityType fromId(int id) {
        for (EntityType type : values()) {
            if (type.typeId == id && id != -1) {
                return type;
            }
        }
        return null;
    }
}
