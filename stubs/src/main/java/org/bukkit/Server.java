// Stand-in for the Bukkit API: the server that a plugin sees. It holds the online players, the one
// world, the plugin manager and the scheduler, and prints what players are sent.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final List<Player> players = new ArrayList<>();
	private final World world = new World("world", 0, 64, 0);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PrintStream out;
	private final Logger logger;
	private final PluginManager pluginManager;

	/** A server whose plugins/ folder lies in root and whose console is out. */
	public Server(File root, PrintStream out) {
		this.out = out;
		this.logger = createLogger("");
		File plugins = new File(root, "plugins");
		plugins.mkdirs();
		this.pluginManager = new PluginManager(this, plugins);
		Bukkit.setServer(this);
	}

	/** A snapshot: players may leave while the caller goes through it. */
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(players);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** A logger that prints to the console, each line led by its level and prefix. */
	public Logger createLogger(String prefix) {
		Logger created = Logger.getAnonymousLogger();
		created.setUseParentHandlers(false);
		created.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + prefix + record.getMessage());
				if (record.getThrown() != null) record.getThrown().printStackTrace(out);
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		});
		return created;
	}

	public void print(String line) {
		out.println(line);
	}

	public boolean isOnline(Player player) {
		return players.contains(player);
	}

	public void addPlayer(Player player) {
		players.add(player);
		print(player.getName() + " joined the game");
	}

	/** The player leaves: PlayerQuitEvent, then off the online players. */
	public void removePlayer(Player player) {
		if (!isOnline(player)) return;
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		print(player.getName() + " left the game");
	}

	/** One server tick: the scheduler runs what is due. */
	public void tick() {
		scheduler.tick();
	}
}
