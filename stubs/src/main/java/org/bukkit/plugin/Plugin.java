// Stand-in for the Bukkit API: a loaded plugin, as other code sees it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	File getDataFolder();

	PluginDescriptionFile getDescription();

	Logger getLogger();

	Server getServer();

	boolean isEnabled();
}
