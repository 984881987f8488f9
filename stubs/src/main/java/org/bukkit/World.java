// Stand-in for the Bukkit API: a world, known by its name, with a spawn point.
package org.bukkit;

public class World {
	private final String name;
	private final Location spawn;

	public World(String name, double x, double y, double z) {
		this.name = name;
		this.spawn = new Location(this, x, y, z);
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return spawn.clone();
	}
}
