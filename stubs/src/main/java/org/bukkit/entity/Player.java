// Stand-in for the Bukkit API: an online player, with a name, an address, a location, an
// inventory, potion effects, the op flag and the permissions that plugin.yml grants by default.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements CommandSender {
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private Location location;
	private boolean op;

	public Player(Server server, String name, InetSocketAddress address, Location location) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.address = address;
		this.location = location.clone();
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	/** A copy: changing it does not move the player. */
	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		return true;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** The default that a plugin.yml gives the node (true, false, op, not op); undeclared, op. */
	public boolean hasPermission(String node) {
		for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
			for (Map.Entry<String, Map<String, Object>> permission : plugin.getDescription().getPermissions().entrySet()) {
				if (permission.getKey().equalsIgnoreCase(node)) {
					switch (String.valueOf(permission.getValue().getOrDefault("default", "op"))) {
						case "true": return true;
						case "false": return false;
						case "not op": return !op;
						default: return op;
					}
				}
			}
		}
		return op;
	}

	@Override
	public void sendMessage(String message) {
		if (server.isOnline(this)) server.print("[to " + name + "] " + message);
	}

	/** Fires PlayerKickEvent; unless a listener cancels it, the player leaves the server. */
	public void kickPlayer(String message) {
		if (!server.isOnline(this)) return;
		PlayerKickEvent event = new PlayerKickEvent(this, message);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		server.print(name + " was kicked: " + message);
		server.removePlayer(this);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}
}
