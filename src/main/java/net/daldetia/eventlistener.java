/*
 * Blocks in-game actions for players that methods.PlayerLogged reports as not logged in. Monster
 * targeting, player-versus-player damage, interaction, item drop and pickup, block damage, chat
 * and commands are cancelled, some with a message from messages.yml. Moving while not logged in
 * hands the player to LoginTeleport, and a quit is passed to PlayerLeft. A login whose name
 * matches an online player is refused. Every message lookup uses the configured "language" value
 * as a key prefix in the message data.
 */
package net.daldetia;

import org.bukkit.Bukkit;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public class eventlistener implements Listener{
	/**
	 * Shared singletons; the plugin field is read when this listener is constructed, so main's
	 * static plugin must already be set by then.
	 */
	filemanager adatok = filemanager.getInstance();
	methods method = methods.getInstance();
	Plugin plugin = main.getPlugin();
	
	@EventHandler
	public void onEntityTarget(EntityTargetEvent e){
	      // Only a monster targeting a player is checked and any other target passes; the monster
	      // loses its chosen target when that player is not logged in.
	      if (e.getEntity() instanceof Monster && e.getTarget() instanceof Player) {
	          Player player = (Player) e.getTarget();
	          if (!method.PlayerLogged(player)) {
	              e.setCancelled(true);
	          }
	      }
	}  
	
	 @EventHandler
	    public void onPlayerAttack(EntityDamageByEntityEvent e) {
        if(e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
            Player player = (Player) e.getEntity();
            Player attacker = (Player) e.getDamager();
            // Damage is cancelled if either side is not logged in, so a logged-in player can
            // neither hit nor be hit by someone who has not logged in.
            if (!method.PlayerLogged(attacker) || !method.PlayerLogged(player)) {
                e.setCancelled(true);
            }
        }
	 }
	 
	 @EventHandler
	   public void onPlayerInteract(PlayerInteractEvent e){
	    Player player = e.getPlayer();
	  	if (!method.PlayerLogged(player)){
	           e.setCancelled(true);
	    }
	  }
	  
	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent e){
		Player player = e.getPlayer();
		if (!method.PlayerLogged(player)){
	           e.setCancelled(true);
	    }
	}
	       
	@EventHandler
	public void onPlayerPickUpItem(PlayerPickupItemEvent e){
		Player player = e.getPlayer();
		if (!method.PlayerLogged(player)){
	           e.setCancelled(true);
	    }
	}
	       
	@EventHandler
	public void PlayerBlockDestroy(BlockDamageEvent e){
		Player player = e.getPlayer();
		if (!method.PlayerLogged(player)){
			// The message key is the configured language plus a suffix. For example, language "english"
			// reads "english.cant_destroy" from messages.yml.
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".cant_destroy"));   
	        e.setCancelled(true);
	    }
	}
	
	@EventHandler
	public void PlayerMessage(AsyncPlayerChatEvent e){
		Player player = e.getPlayer();
		if (!method.PlayerLogged(player)){
			// This chat event can arrive off the main server thread, so the message and the cancel
			// run on that chat thread.
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".cant_message"));  
	        e.setCancelled(true);
	    }
	}
	
	@EventHandler
	public void PlayerCommand(PlayerCommandPreprocessEvent e){
		Player player = e.getPlayer();
		// Command text starting with "/login" or "/register" passes through so the player can
		// authenticate; for example "/login secret" is not cancelled, while "/spawn" is.
		if (!method.PlayerLogged(player) && !e.getMessage().startsWith("/login") && !e.getMessage().startsWith("/register")){
	    	player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".cant_command"));  
	        e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e){
		// Compares by name against everyone online except the joining Player object; a match
		// refuses the new connection with the language's username_inuse message and the
		// KICK_BANNED result.
		for (Player players : Bukkit.getServer().getOnlinePlayers()) {
            if (players != e.getPlayer() && e.getPlayer().getName().equals(players.getName())) {
            	e.disallow(PlayerLoginEvent.Result.KICK_BANNED, adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".username_inuse"));
            }
		}
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent e){
		// Only kicks with exactly this reason text are cancelled, which keeps the existing session
		// connected when the same name connects again.
		if (e.getReason().equals("You logged in from another location")) {
			e.setCancelled(true);
		}
	}
	
	 @EventHandler
	   public void onPlayerMove(PlayerMoveEvent e){
	 	 Player player = e.getPlayer();
	    	// Runs on every move event while not logged in, so LoginTeleport is called repeatedly
	    	// rather than once.
	    	if (!method.PlayerLogged(player)){
	    		method.LoginTeleport(player);
	    	}
	 }
	 
	 @EventHandler
	   public void onPlayerDisconnect(PlayerQuitEvent e) {
	        Player player = e.getPlayer();
	        // Called on every quit, whatever the player's login state.
	        method.PlayerLeft(player);
	 }
}
