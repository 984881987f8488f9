// Stand-in for the Bukkit API: loads, enables and disables plugins and hands events to the
// @EventHandler methods of their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Registration(Plugin plugin, Listener listener, Method method) {}

	private final Server server;
	private final File folder;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Registration> registrations = new ArrayList<>();

	public PluginManager(Server server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	/** Loads a plugin jar or classes folder: reads its plugin.yml, creates its main class, enables it. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL(), getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(folder, description.getName()));
		plugins.add(plugin);
		plugin.setEnabled(true);
		plugin.onEnable();
		return plugin;
	}

	public List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins);
	}

	/** Calls onDisable, then stops the plugin's listeners and tasks. */
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		JavaPlugin javaPlugin = (JavaPlugin) plugin;
		javaPlugin.setEnabled(false);
		javaPlugin.onDisable();
		registrations.removeIf(registration -> registration.plugin() == plugin);
		server.getScheduler().cancelTasks(plugin);
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : getPlugins()) disablePlugin(plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				registrations.add(new Registration(plugin, listener, method));
			}
		}
	}

	/** Hands the event to every registered method whose parameter type fits it. */
	public void callEvent(Event event) {
		for (Registration registration : new ArrayList<>(registrations)) {
			if (!registration.method().getParameterTypes()[0].isInstance(event)) continue;
			try {
				registration.method().invoke(registration.listener(), event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
						+ " to " + registration.plugin().getName(), e.getCause() == null ? e : e.getCause());
			}
		}
	}

	/** Finds the plugin's own classes in its jar before asking the server, so each load has its own. */
	private static class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(URL url, ClassLoader parent) {
			super(new URL[] {url}, parent);
		}

		@Override
		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			Class<?> found = findLoadedClass(name);
			if (found != null) return found;
			try {
				return findClass(name);
			} catch (ClassNotFoundException e) {
				return super.loadClass(name, resolve);
			}
		}
	}
}
