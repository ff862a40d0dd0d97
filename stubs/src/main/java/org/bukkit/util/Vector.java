// Stand-in for the Bukkit API type org.bukkit.util.Vector: only the members this plugin calls.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
    protected double x;
    protected double y;
    protected double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector(int x, int y, int z) {
        this((double) x, (double) y, (double) z);
    }

    public Vector(float x, float y, float z) {
        this((double) x, (double) y, (double) z);
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(Vector v) { x *= v.x; y *= v.y; z *= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public Vector multiply(float m) { return multiply((double) m); }
    public Vector zero() { x = 0; y = 0; z = 0; return this; }

    public double lengthSquared() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSquared()); }

    public double distanceSquared(Vector v) {
        double dx = x - v.x;
        double dy = y - v.y;
        double dz = z - v.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(Vector v) { return Math.sqrt(distanceSquared(v)); }
    public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }

    public Vector crossProduct(Vector v) {
        double nx = y * v.z - v.y * z;
        double ny = z * v.x - v.z * x;
        double nz = x * v.y - v.x * y;
        x = nx;
        y = ny;
        z = nz;
        return this;
    }

    public Vector normalize() {
        double length = length();
        // A zero-length vector stays (0, 0, 0) in this stub. Bukkit's Vector.normalize divides
        // without this check, so there a zero vector turns every component into NaN.
        if (length != 0) {
            x /= length;
            y /= length;
            z /= length;
        }
        return this;
    }

    public Location toLocation(World world) { return new Location(world, x, y, z); }
    public Location toLocation(World world, float yaw, float pitch) { return new Location(world, x, y, z, yaw, pitch); }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vector)) {
            return false;
        }
        Vector o = (Vector) obj;
        return Math.abs(x - o.x) < 1e-6 && Math.abs(y - o.y) < 1e-6 && Math.abs(z - o.z) < 1e-6;
    }

    @Override
    public int hashCode() {
        // This stub hashes each coordinate rounded to millionths. Bukkit's Vector hashes the exact
        // bits of each double, so there two vectors that equals treats as the same can still have
        // different hash codes.
        return java.util.Objects.hash(Math.round(x * 1e6), Math.round(y * 1e6), Math.round(z * 1e6));
    }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
