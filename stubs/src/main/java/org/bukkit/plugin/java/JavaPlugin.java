// Stand-in for the Bukkit API: the class a plugin's main class extends. The plugin manager gives
// it its name, server, logger and data folder plugins/<name>/ before onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private boolean enabled;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.logger = server.createLogger("[" + description.getName() + "] ");
	}

	@Override
	public String getName() {
		return description.getName();
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return server;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onEnable() {}

	public void onDisable() {}

	/** false has the server print the command's usage. */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
