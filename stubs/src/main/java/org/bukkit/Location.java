// Bukkit API stand-in (see README).
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() { return world; }

	public Location add(double dx, double dy, double dz) {
		x += dx;
		y += dy;
		z += dz;
		return this;
	}

	public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }

	public Location subtract(Vector v) { return add(-v.getX(), -v.getY(), -v.getZ()); }

	/**
	 * Ignores worlds; Bukkit throws when the two locations are in different worlds.
	 */
	public double distance(Location o) { return toVector().subtract(o.toVector()).length(); }

	public Vector toVector() { return new Vector(x, y, z); }

	/** Unit vector from yaw and pitch, in degrees. */
	public Vector getDirection() {
		double r = Math.toRadians(yaw), p = Math.toRadians(pitch);
		return new Vector(-Math.sin(r) * Math.cos(p), -Math.sin(p), Math.cos(r) * Math.cos(p));
	}

	public Location setDirection(Vector v) {
		yaw = (float) Math.toDegrees(Math.atan2(-v.getX(), v.getZ()));
		pitch = (float) Math.toDegrees(Math.atan2(-v.getY(), Math.hypot(v.getX(), v.getZ())));
		return this;
	}

	public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

	public String toString() { return x + " " + y + " " + z; }
}
