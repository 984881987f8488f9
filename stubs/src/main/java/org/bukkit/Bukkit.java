// Stand-in for the Bukkit API: the static way to the running server.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	private Bukkit() {}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server running) {
		server = running;
	}
}
