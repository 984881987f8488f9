// Stand-in for a Minecraft server: loads the plugins named on the command line, ticks 20 times a
// second and runs the console lines that README.md lists, read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	private final Server server;

	public Console(Server server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Server server = new Server(new File("."), out);
		Console console = new Console(server);
		for (String plugin : args) server.getPluginManager().loadPlugin(new File(plugin));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long wait = 0;
		long next = System.nanoTime();
		while (true) {
			while (wait == 0 && !lines.isEmpty()) {
				String line = lines.poll();
				try {
					wait = console.run(line);
				} catch (Exception e) {
					out.println("Cannot run \"" + line + "\": " + e);
				}
				if (wait < 0) {
					server.getPluginManager().disablePlugins();
					System.exit(0);
				}
			}
			if (wait > 0) wait--;
			server.tick();
			next += 50_000_000L;
			Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
		}
	}

	/** Runs one console line; gives the ticks to wait before the next, or -1 to stop. */
	public long run(String line) throws IOException {
		String[] words = line.trim().split("\\s+");
		if (line.startsWith("/")) {
			dispatch(message -> server.print("[to CONSOLE] " + message), line);
			return 0;
		}
		switch (words[0]) {
			case "":
				return 0;
			case "stop":
				return -1;
			case "wait":
				return Math.round(Double.parseDouble(words[1]) * 20);
			case "join":
				join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
				return 0;
			default:
		}
		Player player = find(words[1]);
		if (player == null) {
			server.print("No player " + words[1] + " is online");
			return 0;
		}
		switch (words[0]) {
			case "quit" -> server.removePlayer(player);
			case "chat" -> chat(player, line.trim().split("\\s+", 3)[2]);
			case "move" -> move(player, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			case "attack" -> print(new EntityDamageByEntityEvent(player, find(words[2])));
			case "monster" -> print(new EntityTargetEvent(new Monster(), player));
			case "interact" -> print(new PlayerInteractEvent(player));
			case "drop" -> print(new PlayerDropItemEvent(player));
			case "pickup" -> print(new PlayerPickupItemEvent(player));
			case "break" -> print(new BlockDamageEvent(player));
			case "give" -> player.getInventory().addItem(new ItemStack(words[2], Integer.parseInt(words[3])));
			case "op" -> player.setOp(true);
			case "show" -> server.print(player.getName() + " at " + player.getLocation() + ", effects "
					+ player.getActivePotionEffects() + ", inventory " + player.getInventory());
			default -> server.print("Unknown console line: " + line);
		}
		return 0;
	}

	private Player find(String name) {
		for (Player player : server.getOnlinePlayers()) {
			if (player.getName().equals(name)) return player;
		}
		return null;
	}

	private void print(Event event) {
		server.getPluginManager().callEvent(event);
		server.print(event.isCancelled() ? "cancelled" : "allowed");
	}

	/** A player of the same name is kicked first; then the login, which a listener may refuse. */
	private void join(String name, String address) throws IOException {
		Player online = find(name);
		if (online != null) online.kickPlayer("You logged in from another location");
		Location spawn = server.getWorld("world").getSpawnLocation();
		Player player = new Player(server, name, new InetSocketAddress(InetAddress.getByName(address), 25565), spawn);
		PlayerLoginEvent login = new PlayerLoginEvent(player);
		server.getPluginManager().callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			server.print(name + " was refused: " + login.getKickMessage());
			return;
		}
		server.addPlayer(player);
		server.getPluginManager().callEvent(new PlayerJoinEvent(player));
	}

	/** The player stands at the new place when the event fires, and goes back if it is cancelled. */
	private void move(Player player, double x, double y, double z) {
		Location from = player.getLocation();
		Location to = from.clone();
		to.setX(x);
		to.setY(y);
		to.setZ(z);
		player.teleport(to);
		PlayerMoveEvent event = new PlayerMoveEvent(player);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) player.teleport(from);
		server.print(player.getName() + " is at " + player.getLocation());
	}

	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) dispatch(player, text);
			return;
		}
		// Unlike Bukkit, which fires AsyncPlayerChatEvent off the main thread for player chat,
		// this fires it on the console loop's thread, between ticks.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) server.print("<" + player.getName() + "> " + text);
	}

	/** To the enabled plugin whose plugin.yml names the command; false prints its usage. */
	private void dispatch(CommandSender sender, String text) {
		String[] words = text.substring(1).trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
			for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
				if (plugin.isEnabled() && entry.getKey().equalsIgnoreCase(words[0])) {
					Command command = new Command(entry.getKey(), String.valueOf(entry.getValue().get("usage")));
					if (!plugin.onCommand(sender, command, words[0], args)) sender.sendMessage(command.getUsage());
					return;
				}
			}
		}
		sender.sendMessage("Unknown command");
	}
}
