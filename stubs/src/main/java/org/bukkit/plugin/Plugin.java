// Stand-in for the Bukkit API: a loaded plugin, as other code sees it.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
	String getName();

	File getDataFolder();

	PluginDescriptionFile getDescription();

	boolean isEnabled();
}
