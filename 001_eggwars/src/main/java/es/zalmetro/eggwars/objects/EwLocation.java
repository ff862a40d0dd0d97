package es.zalmetro.eggwars.objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;

/**
 * A location kept as a world name plus coordinates, so it survives its world being unloaded and
 * loaded again (arena regeneration). The world is looked up by name whenever it is needed.
 * add, setY and setWorldName change this object and return it, so callers clone first when the
 * original must stay.
 */
public class EwLocation {

	/**
	 * Locations read while their world was not loaded, keyed by the exact world name. The world
	 * listener calls updateWorld on them when that world loads.
	 */
	public static Map<String, Collection<EwLocation>> locations = new HashMap<>();

	private String worldName;
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public EwLocation(Location location) {
		this(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
	}

	public EwLocation(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.worldName = world == null ? null : world.getName();
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	/**
	 * For stored locations. When the world is not loaded yet, the location waits in locations
	 * for it.
	 */
	public EwLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
		this.worldName = worldName;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
		updateWorld();
		if (world == null && worldName != null) {
			synchronized (locations) {
				locations.computeIfAbsent(worldName, k -> new ArrayList<>()).add(this);
			}
		}
	}

	/**
	 * Resolves the world again from its name; null while it is not loaded.
	 */
	public void updateWorld() {
		this.world = worldName == null ? null : Bukkit.getWorld(worldName);
	}

	public World getWorld() {
		updateWorld();
		return world;
	}

	public String getWorldName() {
		return worldName;
	}

	public EwLocation setWorldName(String worldName) {
		this.worldName = worldName;
		updateWorld();
		return this;
	}

	public Location getLocation() {
		return new Location(getWorld(), x, y, z, yaw, pitch);
	}

	public Block getBlock() {
		return getWorld().getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	/**
	 * The corner of the block this location is in, with yaw and pitch cleared, so any point inside
	 * a block gives the same block location.
	 */
	public EwLocation getBlockLocation() {
		EwLocation block = clone();
		block.x = getBlockX();
		block.y = getBlockY();
		block.z = getBlockZ();
		block.yaw = 0;
		block.pitch = 0;
		return block;
	}

	public boolean equalsBlock(EwLocation other) {
		return other != null && Objects.equals(worldName, other.worldName) && getBlockX() == other.getBlockX()
				&& getBlockY() == other.getBlockY() && getBlockZ() == other.getBlockZ();
	}

	public EwLocation add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	/**
	 * Straight-line distance by coordinates alone; the worlds are not compared.
	 */
	public double distance(Location location) {
		return Math.sqrt(square(x - location.getX()) + square(y - location.getY()) + square(z - location.getZ()));
	}

	public double distance(EwLocation location) {
		return Math.sqrt(square(x - location.x) + square(y - location.y) + square(z - location.z));
	}

	private static double square(double value) {
		return value * value;
	}

	/**
	 * Entities of the given class standing in this location's block.
	 */
	public <T extends Entity> Collection<T> getEntitiesOnBlock(Class<T> type) {
		World w = getWorld();
		if (w == null) return new ArrayList<>();
		return w.getEntities().stream().filter(type::isInstance).map(type::cast).filter(e -> {
			Location l = e.getLocation();
			return l.getBlockX() == getBlockX() && l.getBlockY() == getBlockY() && l.getBlockZ() == getBlockZ();
		}).collect(Collectors.toList());
	}

	/**
	 * Writes the four lines to the sign at this block. Does nothing when the block is not a sign.
	 */
	public void updateSign(String[] lines) {
		if (getWorld() == null) return;
		BlockState state = getBlock().getState();
		if (!(state instanceof Sign)) return;
		Sign sign = (Sign) state;
		for (int i = 0; i < lines.length && i < 4; i++)
			sign.setLine(i, lines[i]);
		sign.update(true);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public EwLocation setY(double y) {
		this.y = y;
		return this;
	}

	public double getZ() {
		return z;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	@Override
	public EwLocation clone() {
		EwLocation copy = new EwLocation(world, x, y, z, yaw, pitch);
		copy.worldName = worldName;
		return copy;
	}

	// Locations are identified by world name and block, so any point inside a block matches it
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return equalsBlock((EwLocation) o);
	}

	@Override
	public int hashCode() {
		int result = worldName != null ? worldName.hashCode() : 0;
		result = 31 * result + getBlockX();
		result = 31 * result + getBlockY();
		result = 31 * result + getBlockZ();
		return result;
	}
}
