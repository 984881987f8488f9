/*
 * Plugin entry point. On enable it loads files through filemanager, prepares data and optional
 * MySQL through methods, registers itself and eventlistener, then runs methods.Checks once a
 * second. Joins are handled by deferring the join logic a few ticks. The register, login, logout,
 * changepassword and daldetia commands become calls on methods after argument counts and
 * permissions are checked.
 */
package net.daldetia;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener{
	filemanager adatok = filemanager.getInstance();
	methods method = methods.getInstance();
	/**
	 * Set in onEnable and read through getPlugin by eventlistener's field initializer.
	 */
	private static Plugin plugin;
	
	public static Plugin getPlugin() {
		return plugin;
	}
	
    public void onEnable(){
    	// File setup comes first because the methods calls that follow and every message lookup
    	// read the loaded configurations.
    	adatok.setup(this);
    	method.FileDataCreate();
    	method.GetMysqlDatas();
    	// Assigned before eventlistener is constructed below, so that listener's plugin field is
    	// not null.
    	plugin = this;
    	// mysql is a field of methods, read after the preceding calls; when it is false, file
    	// storage is used.
    	if (method.mysql) {
    		method.mysqlConnect();
    	}
    	else {
    		this.getLogger().info("Using folder file save.");
    	}
    	this.getLogger().info("Plugin successfully started!");
    	Bukkit.getServer().getPluginManager().registerEvents(this, this);
    	Bukkit.getServer().getPluginManager().registerEvents(new eventlistener(), this);
    	// This check runs after the listeners are registered; on error the plugin is disabled and
    	// the return skips the scheduled task and StartCheck.
    	if (method.MysqlError()) {
    		this.getLogger().info("Plugin stopped because a MySQL error!");
    		getServer().getPluginManager().disablePlugin(this);
    		return;
    	}
    	// 20 ticks of delay and 20 of period, so Checks runs about once a second at the normal 20
    	// ticks per second, on the main thread.
    	Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				method.Checks();
			}
		}, 20L, 20L);
    	// Players already online (a reload) have their inventories stashed, as a join does.
    	method.StartCheck();
    }
    
    public void onDisable(){
    	this.getLogger().info("Plugin successfully stopped!");
    	method.PluginStop();
    }
    
    @EventHandler  
    public void onPlayerConnect(PlayerJoinEvent e){
    	final Player player = e.getPlayer();
        // Join logic runs 5 ticks (a quarter second at 20 ticks per second) after the event, with
        // FirstJoinedPlayer always called before JoinedPlayer.
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {
				method.FirstJoinedPlayer(player);
		    	method.JoinedPlayer(player);
			}
        }, 5L);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
       // All commands are player-only
       if (!(sender instanceof Player)) {
           // Every branch returns true, so Bukkit never prints a usage line from the command
           // definition; usage text comes from messages.yml instead.
           return true;
       }
       Player player = (Player) sender;
        // This permission gates every command, so even register and login need it; daldetia
        // additionally needs DaldeTia.admin.
        if (!player.hasPermission("DaldeTia.commands")) {
       	 player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".no_permission"));
        	return true;
       }
    if(cmd.getName().equalsIgnoreCase("register") && sender instanceof Player){
       	// Expects the password twice, e.g. "/register abc abc"; "/register abc abd" gets
       	// register_nomatch and RegisterPlayer is not called.
       	if (args.length != 2) {
       		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_usage"));
       		return true;
       	}
       	else if (!args[0].equals(args[1])) {
       		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_nomatch"));
       		return true;
       	}
       	else {
       		method.RegisterPlayer(player, args[0]);
       		return true;
       	}
      }
    
    if(cmd.getName().equalsIgnoreCase("login") && sender instanceof Player){
       	// Exactly one argument, so "/login a b" is treated as a usage error rather than a password
       	// containing a space.
       	if (args.length != 1) {
       		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".login_usage"));
       		return true;
       	}
       	else {
       		method.LoginPlayer(player, args[0]);
       		return true;
       	}
	}
      
    if(cmd.getName().equalsIgnoreCase("logout") && sender instanceof Player){
   		method.PlayerLogout(player);
   		return true;
    }
      
    if(cmd.getName().equalsIgnoreCase("changepassword") && sender instanceof Player){
       	// Needs three arguments where the second and third match; "/changepassword a b b" passes
       	// "a" and "b", while "/changepassword a b c" gets changepw_nomatch.
       	if (args.length != 3) {
       		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".changepw_usage"));
       		return true;
       	}
       	else if (!args[1].equals(args[2])) {
       		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".changepw_nomatch"));
       		return true;
       	}
       	else {
       		method.PlayerChangePassword(player, args[0], args[1]);
       		return true;
       	}
      } 
    
    if(cmd.getName().equalsIgnoreCase("daldetia") && sender instanceof Player){
        if (!player.hasPermission("DaldeTia.admin")) {
          	player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".no_permission"));
           	return true;
        }
        if (args.length == 0){
            player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_usage"));
        	return true;
        }
        // Each admin subcommand needs exactly one target name; a null from GetPlayer sends
        // no_player, otherwise the lookup runs a second time to pass the player on.
        if (args[0].equalsIgnoreCase("login")) {
        	if (args.length != 2) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_login_usage"));
        		return true;
        	}
        	if (method.GetPlayer(args[1]) == null) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".no_player"));
        		return true;
        	}
        	method.AdminLoginPlayer(player, method.GetPlayer(args[1]));
        	return true;
        }
        if (args[0].equalsIgnoreCase("unregister")) {
        	if (args.length != 2) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_unregister_usage"));
        		return true;
        	}
        	if (method.GetPlayer(args[1]) == null) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".no_player"));
        		return true;
        	}
        	method.AdminUnregisterPlayer(player, method.GetPlayer(args[1]));
        	return true;
        }
        if (args[0].equalsIgnoreCase("logout")) {
        	if (args.length != 2) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_logout_usage"));
        		return true;
        	}
        	if (method.GetPlayer(args[1]) == null) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".no_player"));
        		return true;
        	}
        	method.AdminLogoutPlayer(player, method.GetPlayer(args[1]));
        	return true;
        }
        if (args[0].equalsIgnoreCase("delete")) {
        	if (args.length != 2) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_delete_usage"));
        		return true;
        	}
        	if (method.GetPlayer(args[1]) == null) {
        		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".no_player"));
        		return true;
        	}
        	method.AdminDeletePlayer(player, method.GetPlayer(args[1]));
        	return true;
        }
        // An unknown subcommand ends silently with no message.
        return true;
   }
   return true;
}
}
