// Stand-in for the Bukkit API: a section of a configuration, its keys in order. Paths are dotted
// keys into nested sections; a trailing dot names the same section.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** The value at the path, or null; a path through a plain value finds nothing. */
	public Object get(String path) {
		String[] keys = path.split("\\.");
		ConfigurationSection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.values.get(keys[i]) instanceof ConfigurationSection next)) return null;
			section = next;
		}
		return section.values.get(keys[keys.length - 1]);
	}

	/** Creates the sections on the way; null removes the key. */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		ConfigurationSection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = section.values.get(keys[i]);
			if (!(next instanceof ConfigurationSection)) {
				if (value == null) return;
				next = new ConfigurationSection();
				section.values.put(keys[i], next);
			}
			section = (ConfigurationSection) next;
		}
		if (value == null) section.values.remove(keys[keys.length - 1]);
		else section.values.put(keys[keys.length - 1], value);
	}

	/** The value as text, a section or a number too; null when absent. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number value ? value.doubleValue() : 0;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection section ? section : null;
	}

	/** The keys of this section; deep, those of the sections below too, as paths. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection section) {
				for (String key : section.getKeys(true)) keys.add(entry.getKey() + "." + key);
			}
		}
		return keys;
	}

	/** Takes in nested maps as sections. */
	protected void putAll(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map<?, ?> nested) {
				ConfigurationSection section = new ConfigurationSection();
				section.putAll(nested);
				value = section;
			}
			values.put(String.valueOf(entry.getKey()), value);
		}
	}

	/** The sections as nested maps. */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value instanceof ConfigurationSection section ? section.toMap() : value);
		}
		return map;
	}

	@Override
	public String toString() {
		return toMap().toString();
	}
}
