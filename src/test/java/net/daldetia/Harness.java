package net.daldetia;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.Console;

/** The stand-in server in a folder of its own, loading the plugin from target/classes. */
class Harness {
	static final Object[] DEFAULTS = {"login_attempts", 3, "kick_time", 45, "max_accounts", 2, "language", "english", "MySQL_use", false};

	final File root;
	final File folder;
	final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	final Server server;
	final Console console;
	File plugin = new File("target/classes");

	Harness(File root) {
		this.root = root;
		this.folder = new File(root, "plugins/Security");
		this.server = new Server(root, new PrintStream(bytes, true, UTF_8));
		this.console = new Console(server);
	}

	/** Loads the plugin; settings, as path and value pairs over the defaults, are written first. */
	Harness start(Object... settings) throws Exception {
		if (settings.length > 0) {
			YamlConfiguration config = new YamlConfiguration();
			for (Object[] pairs : new Object[][] {DEFAULTS, settings}) {
				for (int i = 0; i < pairs.length; i += 2) config.set((String) pairs[i], pairs[i + 1]);
			}
			folder.mkdirs();
			config.save(new File(folder, "settings.yml"));
		}
		server.getPluginManager().loadPlugin(plugin);
		return this;
	}

	/** Runs console lines, ticking at once through each wait; gives what they printed. */
	String run(String... lines) throws Exception {
		int mark = output().length();
		for (String line : lines) {
			long wait = console.run(line);
			if (wait < 0) server.getPluginManager().disablePlugins();
			ticks(wait);
		}
		return output().substring(mark);
	}

	/** A player who has joined and been welcomed. */
	String join(String name) throws Exception {
		return run("join " + name, "wait 1");
	}

	void ticks(long count) {
		for (long i = 0; i < count; i++) server.tick();
	}

	String output() {
		return bytes.toString(UTF_8);
	}

	YamlConfiguration yaml(String file) {
		return YamlConfiguration.loadConfiguration(new File(folder, file));
	}

	/** A messages.yml message in the configured language. */
	String msg(String key) {
		return yaml("messages.yml").getString(yaml("settings.yml").getString("language") + "." + key);
	}

	/** The line that sends that message to a player. */
	String to(String name, String key) {
		return "[to " + name + "] " + msg(key);
	}
}
