// Stand-in for the Bukkit API: a plugin's plugin.yml (name, main class, commands, permissions).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) {
		this.yaml = new Yaml().load(in);
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	/** Each command by its name, with its settings (usage). */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
	}

	/** Each permission node, with its settings (default). */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissions() {
		return (Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", Map.of());
	}
}
