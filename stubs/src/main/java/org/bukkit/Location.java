// Stand-in for the Bukkit API: a position in a world, with the head's yaw and pitch.
package org.bukkit;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public void setWorld(World world) { this.world = world; }
	public double getX() { return x; }
	public void setX(double x) { this.x = x; }
	public double getY() { return y; }
	public void setY(double y) { this.y = y; }
	public double getZ() { return z; }
	public void setZ(double z) { this.z = z; }
	public float getYaw() { return yaw; }
	public void setYaw(float yaw) { this.yaw = yaw; }
	public float getPitch() { return pitch; }
	public void setPitch(float pitch) { this.pitch = pitch; }

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Gives only the world name (or ?) and x, y, z, unlike Bukkit's Location, whose text also
	 * lists pitch and yaw.
	 */
	@Override
	public String toString() {
		return (world == null ? "?" : world.getName()) + " " + x + " " + y + " " + z;
	}
}
