/*
 * Runs a login and registration gate for a Bukkit server, keeping each player's account
 * (registered and logged flags, password digest, attempt and idle counters, address, first-join
 * time and last position) either in the flat-file store reached through adatok or in one MySQL
 * table, as the mysql flag chooses. The account methods (join, first join, register, login,
 * logout, leave, password change, shutdown and the admin actions) branch on that flag and do the
 * same steps on either backend. While a player is not logged in, their inventory and armour are
 * held in static name-keyed maps and they are blinded; a successful register or login restores
 * both. Checks is called repeatedly and kicks players who pass the attempt or idle limits. The
 * MySQL helpers share one connection field: callers open it, the row readers and writers use it,
 * and callers close it.
 */
package net.daldetia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class methods {
	
	/**
	 * Every setting, message text and flat-file player record in this class is read and written
	 * through this object.
	 */
	filemanager adatok = filemanager.getInstance();
	/**
	 * LoginTeleport overwrites this Location's world and coordinates before each teleport, so its
	 * starting values are never used as they stand.
	 */
	Location spawn = new Location(null, 0, 0, 0);
	/**
	 * Counts Checks calls. Checks resets it to 0 once it reaches 5, so it cycles 1, 2, 3, 4, 5 and
	 * usage reminders go out only on the call where it is 5.
	 */
	int timer = 0;
	
	/**
	 * Created eagerly when the class loads. Because getInstance always hands out this one object,
	 * the mysql flag, the connection field, timer, msgsent and spawn are shared by all callers.
	 */
	static methods instance = new methods();
	
	/**
	 * Callers use this shared instance, so state set by one account method is seen by the next.
	 */
	public static methods getInstance() {
		return instance;
	}
	
	/**
	 * Chooses the backend for every account method: false uses the flat-file keys under
	 * "players.<name>", true uses the MySQL table. GetMysqlDatas sets it from the config.
	 */
	public boolean mysql = false;
	/**
	 * These settings are static and are overwritten from the config by GetMysqlDatas, which most
	 * database methods call first, so each SQL statement is built from the values read just before
	 * it.
	 */
	public static String hostname = "";
	public static String table = "";
	public static int port = 0;
	public static String database = "";
	public static String username = "";
	public static String password = "";
	public static String autoreconnect = "";
	/**
	 * Set to true when connecting, opening or closing fails. Nothing in this class sets it back to
	 * false, and MysqlError reports it.
	 */
	public boolean mysqlerror = false;
	/**
	 * Stops a player from getting two usage reminders in one Checks pass. Checks sets it when a
	 * reminder goes out and clears it after each player.
	 */
	public boolean msgsent = false;

	/**
	 * Copies the MySQL settings, including the on/off flag, from the config into the fields above.
	 * With the defaults that FileDataCreate writes, mysql is false, port is 3306 and the text
	 * settings are "none".
	 */
	public void GetMysqlDatas(){
		mysql = adatok.getConfigData().getBoolean("MySQL_use");
		hostname = adatok.getConfigData().getString("MySQL.hostname");
		table = adatok.getConfigData().getString("MySQL.table");
		port = adatok.getConfigData().getInt("MySQL.port");
		database = adatok.getConfigData().getString("MySQL.database");
		username = adatok.getConfigData().getString("MySQL.username");
		password = adatok.getConfigData().getString("MySQL.password");
	}
	
	/**
	 * Scans the online players for an exact, case-sensitive name match and returns the first
	 * match, or null when nobody online has that name.
	 */
	public Player GetPlayer(String playerName){
		for(Player player : Bukkit.getServer().getOnlinePlayers()){
			if(!player.getName().equals(playerName)){
				continue;
			}else{
				return player;
			}
		}
		
		return null;
	}
	
	/**
	 * Opens a server-level connection with no default schema, creates the database and the account
	 * table if they are absent, then closes the connection. Any failure is printed and sets
	 * mysqlerror instead of being thrown.
	 */
	public void mysqlConnect(){
		GetMysqlDatas();
		try {
			// The credentials are passed as URL query parameters, and the URL names no schema, so
			// every later statement names its table as database.table.
			connection = DriverManager.getConnection("jdbc:mysql://" + hostname + ":" + port +"/?user="+username+"&password="+password);
			// Database and table names come from the config and are joined into the statement
			// text, because identifiers can't be bound as parameters.
			PreparedStatement ps = connection.prepareStatement("CREATE DATABASE IF NOT EXISTS " + database);
			ps.execute();
			ps.close();
			// PlayerName is the primary key, so each name has at most one row; the row readers
			// below depend on this when they keep the last row they see. BOOLEAN columns are
			// written elsewhere as the ints 0 and 1.
			ps = connection.prepareStatement("CREATE TABLE IF NOT EXISTS " + database + "." + table + " " +
					"( `PlayerName` VARCHAR(32) NOT NULL , `PlayerUUID` VARCHAR(52) NOT NULL , `IP Address` VARCHAR(52) NOT NULL , `FirstJoin` VARCHAR(32) NOT NULL , " +
					"`Registered` BOOLEAN NOT NULL , `Logged` BOOLEAN NOT NULL , `Password` VARCHAR(52) NOT NULL , `Tries` INT NOT NULL , " +
					"`KickTime` INT NOT NULL , `World` VARCHAR(32) NOT NULL , `PositionX` DOUBLE NOT NULL , " +
					"`PositionY` DOUBLE NOT NULL , `PositionZ` DOUBLE NOT NULL ," +
					"  PRIMARY KEY (`PlayerName`));");
			ps.execute();
			ps.close();
			Bukkit.getServer().getLogger().info("[AuthorizeMee] Connected to MySQL database!");
			// The connection is needed only for setup; later work opens its own through
			// openConnection.
			closeConnection();
		}catch(Exception ex){
			// A failure here leaves the table possibly uncreated, and MysqlError then reports
			// true.
			ex.printStackTrace();
			mysqlerror = true;
		}
	}
	
	/**
	 * Seeds defaults only where they are missing. Each block checks one sentinel key and, if it is
	 * absent, writes the whole set and saves. A file that already has english.no_permission keeps
	 * all its English texts unchanged, even if other English keys are missing.
	 */
	public void FileDataCreate(){
		// Messages are looked up as "<language>.<key>", with language taken from the config, so
		// each block here provides one language that can be selected.
		if(adatok.getMessageData().getString("english.no_permission") == null){
			//english
			adatok.getMessageData().set("english.no_permission", "§4[§6DaldeTia§4]: §cYou dont have permission to perform this command!");
			adatok.getMessageData().set("english.register_usage", "§4[§6DaldeTia§4]: §cUse: /register [password] [password again]");
			adatok.getMessageData().set("english.register_nomatch", "§4[§6DaldeTia§4]: §cPassword mismatch!");
			adatok.getMessageData().set("english.register_success", "§4[§6DaldeTia§4]: §2You have registered successfully!");
			adatok.getMessageData().set("english.register_needed", "§4[§6DaldeTia§4]: §cRegister first to perform this command!");
			adatok.getMessageData().set("english.already_registered", "§4[§6DaldeTia§4]: §cYou have already registered!");
			adatok.getMessageData().set("english.already_logged", "§4[§6DaldeTia§4]: §cYou have already logged in!");
			adatok.getMessageData().set("english.login_usage", "§4[§6DaldeTia§4]: §cUse: /login [password]");
			adatok.getMessageData().set("english.login_success", "§4[§6DaldeTia§4]: §2You have logged in successfully!");
			adatok.getMessageData().set("english.wrong_password", "§4[§6DaldeTia§4]: §cYou have entered a wrong password!");
			adatok.getMessageData().set("english.logged_out", "§4[§6DaldeTia§4]: §2You have been logged out!");
			adatok.getMessageData().set("english.not_logged_in", "§4[§6DaldeTia§4]: §cYou are not logged in!");
			adatok.getMessageData().set("english.changepw_usage", "§4[§6DaldeTia§4]: §c/changepassword [currentPassword] [newPassword] [newPassword again]");
			adatok.getMessageData().set("english.changepw_nomatch", "§4[§6DaldeTia§4]: §cNew password mismatch!");
			adatok.getMessageData().set("english.changepw_newpw_needed", "§4[§6DaldeTia§4]: §cYour current password and new password can not match!");
			adatok.getMessageData().set("english.changepw_oldpass", "§4[§6DaldeTia§4]: §cYou have entered a wrong current password!");
			// PlayerChangePassword replaces %newpw% with the new password as the player typed it.
			adatok.getMessageData().set("english.changepw_success", "§4[§6DaldeTia§4]: §2Your password have successfully changed to: §f%newpw%");
			adatok.getMessageData().set("english.enough_attempts", "§4[§6DaldeTia§4]: §cToo many login attempts!");
			adatok.getMessageData().set("english.kick_time_message", "§4[§6DaldeTia§4]: §cYou are not logged in for too long.");
			adatok.getMessageData().set("english.cant_destroy", "§4[§6DaldeTia§4]: §cYou cant destroy block(s) until you login!");
			adatok.getMessageData().set("english.cant_message", "§4[§6DaldeTia§4]: §cYou cant send a message until you login!");
			adatok.getMessageData().set("english.cant_command", "§4[§6DaldeTia§4]: §cYou cant use a command until you login!");
			adatok.getMessageData().set("english.welcome_register", "§4[§6DaldeTia§4]: §6Welcome, you are not registered yet. §c/register [password] [password again]");
			adatok.getMessageData().set("english.welcome_login", "§4[§6DaldeTia§4]: §6Welcome, please login. §c/login [password]");
			adatok.getMessageData().set("english.username_inuse", "§4[§6DaldeTia§4]: §cSomeone already using this username!");
			adatok.getMessageData().set("english.no_player", "§4[§6DaldeTia§4]: §cCant find a player with this name.");
			adatok.getMessageData().set("english.admin_login_usage", "§4[§6DaldeTia§4]: §cUse: /DaldeTia login [player name]");
			adatok.getMessageData().set("english.admin_logout_usage", "§4[§6DaldeTia§4]: §cUse: /DaldeTia logout [player name]");
			adatok.getMessageData().set("english.admin_usage", "§4[§6DaldeTia§4]: §fCommands: login, logout, unregister, delete");
			adatok.getMessageData().set("english.admin_not_registered", "§4[§6DaldeTia§4]: §cThe target player not registered yet!");
			adatok.getMessageData().set("english.admin_logged", "§4[§6DaldeTia§4]: §cThe target player have already logged in!");
			adatok.getMessageData().set("english.admin_not_logged", "§4[§6DaldeTia§4]: §cThe target player not logged in!");
			// The admin methods replace %target% with the target's name and %admin% with the
			// caller's name in these texts.
			adatok.getMessageData().set("english.admin_player_logged", "§4[§6DaldeTia§4]: §fYou have force logged in %target%!");
			adatok.getMessageData().set("english.admin_player_loggedout", "§4[§6DaldeTia§4]: §fYou have force logged out %target%!");
			adatok.getMessageData().set("english.logged_by_admin", "§4[§6DaldeTia§4]: §fThe admin %admin% force logged you in!");
			adatok.getMessageData().set("english.admin_unregister_usage", "§4[§6DaldeTia§4]: §cUse: /DaldeTia unregister [player name]");
			adatok.getMessageData().set("english.loggedout_by_admin", "§4[§6DaldeTia§4]: §fThe admin %admin% force logged you out!");
			adatok.getMessageData().set("english.admin_player_unregistered", "§4[§6DaldeTia§4]: §fYou have unregistered %target%!");
			adatok.getMessageData().set("english.unregistered_by_admin", "§4[§6DaldeTia§4]: §fThe admin %admin% unregistered you!");
			adatok.getMessageData().set("english.admin_no_data", "§4[§6DaldeTia§4]: §fThe player dont have an account.");
			adatok.getMessageData().set("english.account_deleted", "§4[§6DaldeTia§4]: §fYour account have been deleted.");
			adatok.getMessageData().set("english.admin_delete_usage", "§4[§6DaldeTia§4]: §cUse: /DaldeTia delete [player name]");
			adatok.getMessageData().set("english.admin_account_deleted", "§4[§6DaldeTia§4]: §fYou have deleted %target%-s account.");
			adatok.getMessageData().set("english.max_accounts_reached", "§4[§6DaldeTia§4]: §fYou cant create more accounts.");
			// After a successful register or login, %player% is replaced with the player's name.
			adatok.getMessageData().set("english.welcome_msg", "Welcome %player%! This server uses DaldeTia protection!");
			adatok.saveMessageData();
		}
		
		// The Spanish set uses the same sentinel scheme and is written only when
		// spanish.no_permission is missing, independently of the English set.
		if(adatok.getMessageData().getString("spanish.no_permission") == null){
			//spanish
			adatok.getMessageData().set("spanish.no_permission", "§4[§6DaldeTia§4]: §cNo tienes permiso para realizar este comando");
			adatok.getMessageData().set("spanish.register_usage", "§4[§6DaldeTia§4]: §cUsa: /register [contraseña] [contraseña]");
			adatok.getMessageData().set("spanish.register_nomatch", "§4[§6DaldeTia§4]: §cLa contraseña no coincide");
			adatok.getMessageData().set("spanish.register_success", "§4[§6DaldeTia§4]: §2Te has registrado exitosamente");
			adatok.getMessageData().set("spanish.register_needed", "§4[§6DaldeTia§4]: §cRegistrese primero para realizar este comando");
			adatok.getMessageData().set("spanish.already_registered", "§4[§6DaldeTia§4]: §cYa te has registrado");
			adatok.getMessageData().set("spanish.already_logged", "§4[§6DaldeTia§4]: §cYa has iniciado sesion");
			adatok.getMessageData().set("spanish.login_usage", "§4[§6DaldeTia§4]: §cUsa: /login [contraseña]");
			adatok.getMessageData().set("spanish.login_success", "§4[§6DaldeTia§4]: §2Has iniciado sesion correctamente");
			adatok.getMessageData().set("spanish.wrong_password", "§4[§6DaldeTia§4]: §cHas ingresado una contraseña incorrecta.");
			adatok.getMessageData().set("spanish.logged_out", "§4[§6DaldeTia§4]: §2Has sido desconectado");
			adatok.getMessageData().set("spanish.not_logged_in", "§4[§6DaldeTia§4]: §cUsted no se ha logeado");
			adatok.getMessageData().set("spanish.changepw_usage", "§4[§6DaldeTia§4]: §c/changepassword [ContraseñaActual] [NuevaContraseña] [NuevaContraseña]");
			adatok.getMessageData().set("spanish.changepw_nomatch", "§4[§6DaldeTia§4]: §cLa nueva contraseña no coincidente");
			adatok.getMessageData().set("spanish.changepw_newpw_needed", "§4[§6DaldeTia§4]: §cSu contraseña actual y su nueva contraseña no pueden coincidir.");
			adatok.getMessageData().set("spanish.changepw_oldpass", "§4[§6DaldeTia§4]: §cHa ingresado una contraseña actual incorrecta");
			adatok.getMessageData().set("spanish.changepw_success", "§4[§6DaldeTia§4]: §2Tu contraseña ha cambiado correctamente a: §f%newpw%");
			adatok.getMessageData().set("spanish.enough_attempts", "§4[§6DaldeTia§4]: §cDemasiados intentos de inicio de sesion");
			adatok.getMessageData().set("spanish.kick_time_message", "§4[§6DaldeTia§4]: §cNo has iniciado sesion durante demasiado tiempo.");
			adatok.getMessageData().set("spanish.cant_destroy", "§4[§6DaldeTia§4]: §cNo puedes destruir block(s) hasta que ingrese");
			adatok.getMessageData().set("spanish.cant_message", "§4[§6DaldeTia§4]: §cNo puedes enviar un mensaje hasta que accedas");
			adatok.getMessageData().set("spanish.cant_command", "§4[§6DaldeTia§4]: §cNo puedes usar un comando hasta que te registres");
			adatok.getMessageData().set("spanish.welcome_register", "§4[§6DaldeTia§4]: §6Bienvenido, todavia no estas registrado. §c/register [contraseña] [contraseña]");
			adatok.getMessageData().set("spanish.welcome_login", "§4[§6DaldeTia§4]: §6Bienvenido, por favor ingresa. §c/login [contraseña]");
			adatok.getMessageData().set("spanish.username_inuse", "§4[§6DaldeTia§4]: §cAlguien ya usa este nombre de usuario");
			adatok.getMessageData().set("spanish.no_player", "§4[§6DaldeTia§4]: §cNo se puedo encontrar un jugador con este nombre.");
			adatok.getMessageData().set("spanish.admin_login_usage", "§4[§6DaldeTia§4]: §cUsa: /DaldeTia login [NombreDelJugador]");
			adatok.getMessageData().set("spanish.admin_logout_usage", "§4[§6DaldeTia§4]: §cUsa: /DaldeTia logout [NombreDelJugador]");
			adatok.getMessageData().set("spanish.admin_usage", "§4[§6DaldeTia§4]: §fComandos: login, logout, unregister, delete");
			adatok.getMessageData().set("spanish.admin_not_registered", "§4[§6DaldeTia§4]: §cEl jugador objetivo no se ha registrado todavia");
			adatok.getMessageData().set("spanish.admin_logged", "§4[§6DaldeTia§4]: §cEl jugador objetivo ya ha iniciado sesion");
			adatok.getMessageData().set("spanish.admin_not_logged", "§4[§6DaldeTia§4]: §cEl jugador objetivo no ha iniciado sesion");
			adatok.getMessageData().set("spanish.admin_player_logged", "§4[§6DaldeTia§4]: §fTienes fuerza registrada %target%!");
			adatok.getMessageData().set("spanish.admin_player_loggedout", "§4[§6DaldeTia§4]: §fUsted tiene la fuerza desconectada %target%!");
			adatok.getMessageData().set("spanish.logged_by_admin", "§4[§6DaldeTia§4]: §fEl admin %admin% forzo tu inicio sesion en!");
			adatok.getMessageData().set("spanish.admin_unregister_usage", "§4[§6DaldeTia§4]: §cUsa: /DaldeTia unregister [NombreDelJugador]");
			adatok.getMessageData().set("spanish.loggedout_by_admin", "§4[§6DaldeTia§4]: §fEl admin %admin% forzo tu salida de sesion");
			adatok.getMessageData().set("spanish.admin_player_unregistered", "§4[§6DaldeTia§4]: §fUsted no ha registrado %target%!");
			adatok.getMessageData().set("spanish.unregistered_by_admin", "§4[§6DaldeTia§4]: §fEl admin %admin% te a inregistrado");
			adatok.getMessageData().set("spanish.admin_no_data", "§4[§6DaldeTia§4]: §fEl jugador no tiene una cuenta.");
			adatok.getMessageData().set("spanish.account_deleted", "§4[§6DaldeTia§4]: §fSu cuenta ha sido eliminada.");
			adatok.getMessageData().set("spanish.admin_delete_usage", "§4[§6DaldeTia§4]: §cUsa: /DaldeTia delete [NombreDelJugador]");
			adatok.getMessageData().set("spanish.admin_account_deleted", "§4[§6DaldeTia§4]: §fHas eliminado la cuenta %target%-s");
			adatok.getMessageData().set("spanish.max_accounts_reached", "§4[§6DaldeTia§4]: §fNo puedes crear más cuentas.");
			adatok.getMessageData().set("spanish.welcome_msg", "Bienvenido %player%! Este servidor utiliza la protección DaldeTia!");
			adatok.saveMessageData();
		}
		
		// login_attempts is the sentinel for the whole config block. On a fresh config this writes
		// 3 login attempts, a kick_time of 45 Checks calls, max_accounts 2, English texts and the
		// flat-file backend.
		if(adatok.getConfigData().getString("login_attempts") == null){
			adatok.getConfigData().set("login_attempts", 3);
			adatok.getConfigData().set("kick_time", 45);
			adatok.getConfigData().set("max_accounts", 2);
			adatok.getConfigData().set("language", "english");
			adatok.getConfigData().set("MySQL_use", false);
			adatok.getConfigData().set("MySQL.hostname", "none");
			adatok.getConfigData().set("MySQL.port", 3306);
			adatok.getConfigData().set("MySQL.database", "none");
			adatok.getConfigData().set("MySQL.table", "none");
			adatok.getConfigData().set("MySQL.username", "none");
			adatok.getConfigData().set("MySQL.password", "none");
			adatok.saveConfigData();
		}
	}
	
	/**
	 * Snapshots taken while a player is not logged in, keyed by player name. They are static, so
	 * they belong to the class rather than to the instance.
	 */
	private static HashMap<String, ItemStack[]> inventoryContents = new HashMap<String, ItemStack[]>();
	private static HashMap<String, ItemStack[]> armourContents = new HashMap<String, ItemStack[]>();
 
	/**
	 * Stores the main and armour contents, then empties the inventory. A second call for the same
	 * name replaces the earlier snapshot in both maps.
	 */
	public void SaveInventory(Player player) {
		inventoryContents.put(player.getName(), player.getInventory().getContents());
		armourContents.put(player.getName(), player.getInventory().getArmorContents());
		player.getInventory().clear();
	}
 
	/**
	 * Puts the snapshot for this name back and removes it from both maps, so a later call finds
	 * nothing. Every caller here checks containsKey first, so it runs only when a snapshot is
	 * held.
	 */
	public void LoadInventory(Player player) {
		player.getInventory().clear();
		player.getInventory().setContents(inventoryContents.get(player.getName()));
		player.getInventory().setArmorContents(armourContents.get(player.getName()));
		// Removing the entries keeps the containsKey guards in other methods from restoring the
		// same snapshot twice.
		inventoryContents.remove(player.getName());
		armourContents.remove(player.getName());
	}
	
	/**
	 * Holds the inventory of every player online at the moment of the call, the same way
	 * JoinedPlayer does for a single player.
	 */
	public void StartCheck(){
		for(Player player : Bukkit.getServer().getOnlinePlayers()){
			SaveInventory(player);
		}
	}

	/**
	 * Reports whether any connect, open or close has failed since the object was created.
	 */
	public boolean MysqlError(){
		return mysqlerror;
	}
	
	/**
	 * The one shared connection. openConnection replaces it, the row readers and writers use
	 * whatever it holds, and closeConnection closes it. Because the helpers neither open nor close
	 * it, each caller wraps its helper calls between openConnection and closeConnection.
	 */
	public Connection connection;

	/**
	 * Re-reads the settings and opens a fresh server-level connection. On failure the stack trace
	 * is printed, mysqlerror is set, and the field is not reassigned.
	 */
	public void openConnection(){
	    GetMysqlDatas();
	    try{
	    	// One connection at a time: one still open from an earlier open is closed first.
	    	if(MysqlConnected()) connection.close();
	    	connection = DriverManager.getConnection("jdbc:mysql://" + hostname + ":" + port +"/?user="+username+"&password="+password);
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	mysqlerror = true;
	    }     
	}
	
	/**
	 * Re-reads the settings and closes the current connection. Any exception here, including one
	 * from a null field, is printed and sets mysqlerror.
	 */
	public void closeConnection(){
	    GetMysqlDatas();
	    try{
	    	connection.close();
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	mysqlerror = true;
	    }     
	}
	
	/**
	 * Returns true only when a connection exists and reports itself open. A null field, a closed
	 * connection or an error while checking all count as not connected.
	 */
	public boolean MysqlConnected() {
		try {
			if (connection == null || connection.isClosed()) return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Opens its own connection, looks for a row with this exact name, and closes the connection in
	 * finally. A caller that opened a connection beforehand must therefore reopen one afterwards,
	 * as removePlayerDatas and FirstJoinedPlayer do. A query error is printed and read as "no
	 * row".
	 */
	public boolean DataContainsPlayer(Player player){
		GetMysqlDatas();
		openConnection();
		try {
			PreparedStatement sql = connection.prepareStatement("SELECT * FROM " + database + "." + table + " WHERE PlayerName=?;");
			sql.setString(1, player.getName());
			ResultSet ret = sql.executeQuery();

			// next() is true when at least one row matched, and the primary key allows at most
			// one.
			boolean result = ret.next();
			sql.close();
			ret.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			closeConnection();
		}
	}
	
	/**
	 * Reads one column of the player's row over the current connection, which the caller must
	 * already have opened. The column name goes into the SQL in backticks and the player name is
	 * bound as a parameter. With no row the result stays ""; on a failure the trace is printed and
	 * "" is returned.
	 */
	public String MysqlRowGetDataString(String row, Player player){
		GetMysqlDatas();
		String data = "";
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   // The loop keeps the value from the last row; with PlayerName as the primary key
	    	   // there is at most one.
	    	   while (rs.next())
	    		   data = rs.getString(row);
			rs.close();
			sql.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Boolean version of the reader. A missing row or a failure gives false, so for "Registered"
	 * and "Logged" a player with no row reads as neither registered nor logged in.
	 */
	public boolean MysqlRowGetDataBoolean(String row, Player player){
		GetMysqlDatas();
		boolean bool = false;
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   while (rs.next())
	    		   bool = rs.getBoolean(row);
			rs.close();
			sql.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}
	
	/**
	 * Double version of the reader. A missing row or a failure gives 0.0, which LoginTeleport then
	 * compares against as if it were a stored coordinate.
	 */
	public double MysqlRowGetDataDouble(String row, Player player){
		GetMysqlDatas();
		double number = 0;
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   while (rs.next())
	    		   number = rs.getDouble(row);
			rs.close();
			sql.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Int version of the reader. A missing row or a failure gives 0, so a player with no row reads
	 * as having zero tries and zero kick time.
	 */
	public int MysqlRowGetDataInt(String row, Player player){
		GetMysqlDatas();
		int number = 0;
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   while (rs.next())
	    		   number = rs.getInt(row);
			rs.close();
			sql.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Same as MysqlRowGetDataBoolean except that exceptions are dropped without printing a trace;
	 * Checks uses these silent versions.
	 */
	public boolean MysqlRowGetDataBooleanNoResult(String row, Player player){
		GetMysqlDatas();
		boolean bool = false;
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   while (rs.next())
	    		   bool = rs.getBoolean(row);
			rs.close();
			sql.close();
		} catch (Exception e) {}
		return bool;
	}
	
	/**
	 * Deletes the player's row if one exists. DataContainsPlayer closes the first connection, so a
	 * second openConnection is needed before the DELETE; finally then closes whichever connection
	 * is current.
	 */
	public void removePlayerDatas(Player player){
		openConnection();
		try{
			if(DataContainsPlayer(player)){
				// Without this reopen, the DELETE would run on the connection that
				// DataContainsPlayer just closed.
				openConnection();
				PreparedStatement ps = connection.prepareStatement("DELETE FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
				ps.setString(1, player.getName());
				ps.execute();
				ps.close();
			}
		}catch(Exception e ){
			e.printStackTrace();
		}finally{
			closeConnection();
		}
	}
	
	/**
	 * Silent double reader that returns 0.0 for a missing row or any failure, with no trace
	 * printed.
	 */
	public double MysqlRowGetDataDoubleNoResult(String row, Player player){
		GetMysqlDatas();
		double number = 0;
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   while (rs.next())
	    		   number = rs.getDouble(row);
			rs.close();
			sql.close();
		} catch (Exception e) {}
		return number;
	}
	
	/**
	 * Silent int reader that Checks uses for Tries and KickTime. A missing row or a failure reads
	 * as 0, which stays below any positive limit, so such a player is not kicked for it.
	 */
	public int MysqlRowGetDataIntNoResult(String row, Player player){
		GetMysqlDatas();
		int number = 0;
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   while (rs.next())
	    		   number = rs.getInt(row);
			rs.close();
			sql.close();
		} catch (Exception e) {}
		return number;
	}
	
	/**
	 * Float version of the reader; a missing row or a failure gives 0.0f.
	 */
	public float MysqlRowGetDataFloat(String row, Player player){
		GetMysqlDatas();
		float number = 0;
		try {	
			PreparedStatement sql = connection.prepareStatement("SELECT `"+row+"` FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
			   sql.setString(1, player.getName());
			   ResultSet rs = sql.executeQuery();
	    	   while (rs.next())
	    		   number = rs.getFloat(row);
			rs.close();
			sql.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Sets one column of the player's row over the current connection. The value is bound as a
	 * parameter and the column name is placed in the SQL text. If the player has no row, the
	 * UPDATE changes nothing and no row is created. Errors are printed and otherwise ignored.
	 */
	public void MysqlRowUpdateDataInt(String row, int number, Player player){
		GetMysqlDatas();
		try {
			PreparedStatement ps = connection.prepareStatement("UPDATE `" + database + "`.`" + table + "` SET `"+row+"` =? WHERE `PlayerName` = ?");
			ps.setInt(1, number);
			ps.setString(2, player.getName());
			ps.execute();
			ps.close();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Float version of the column update; it has the same connection rule and the same handling of
	 * a missing row.
	 */
	public void MysqlRowUpdateDataFloat(String row, float number, Player player){
		GetMysqlDatas();
		try {
			PreparedStatement ps = connection.prepareStatement("UPDATE `" + database + "`.`" + table + "` SET `"+row+"` =? WHERE `PlayerName` = ?");
			ps.setFloat(1, number);
			ps.setString(2, player.getName());
			ps.execute();
			ps.close();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Double version of the column update, used to store the X, Y and Z coordinates.
	 */
	public void MysqlRowUpdateDataDouble(String row, double number, Player player){	
		GetMysqlDatas();
		try {
			PreparedStatement ps = connection.prepareStatement("UPDATE `" + database + "`.`" + table + "` SET `"+row+"` =? WHERE `PlayerName` = ?");
			   ps.setDouble(1, number);
			   ps.setString(2, player.getName());
			ps.execute();
			ps.close();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * String version of the column update, used for the world name, the password digest and the
	 * "none" marker.
	 */
	public void MysqlRowUpdateDataString(String row, String data, Player player){	
		GetMysqlDatas();
		try {
			PreparedStatement ps = connection.prepareStatement("UPDATE `" + database + "`.`" + table + "` SET `"+row+"` =? WHERE `PlayerName` = ?");
			   ps.setString(1, data);
			   ps.setString(2, player.getName());
			ps.execute();
			ps.close();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	//Player joined
	public void JoinedPlayer(Player player){	
		// Greets the player by account state: an unregistered player, or one with no record (which
		// reads as false), gets the register prompt, and a registered player gets the login
		// prompt.
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+player.getName()+".registered") == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_register"));
			}else{
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_login"));
			}
		}else{
			// On the MySQL path the connection is opened only for this one read and is closed
			// before the inventory work.
			openConnection();
			if(MysqlRowGetDataBoolean("Registered", player) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_register"));
			}else{
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_login"));
			}
			closeConnection();
		}
		
		// Whatever the greeting, the inventory is taken away and the player is blinded until a
		// register or login restores them.
		SaveInventory(player);
		// The duration in ticks is 20 × kick_time + 60. With the default kick_time of 45 that is
		// 900 + 40 + 20 = 960 ticks, or 48 seconds at 20 ticks per second, with amplifier 5.
		player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, ((20 * adatok.getConfigData().getInt("kick_time")) + 40) + 20, 5));
	}
	
	/**
	 * Creates the player's account record only if none exists, on the chosen backend: not
	 * registered, not logged in, password "none", zero counters, the connection address, the
	 * first-join time and the current position. A returning player's record is left untouched, so
	 * the first-join time keeps its first value.
	 */
	@SuppressWarnings("deprecation")
	public void FirstJoinedPlayer(Player player){	
		if(mysql == false){
			Date datum = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(adatok.getData().getString("players."+player.getName()) == null){
				String address = player.getAddress().getAddress().toString();
				String[] real = address.split("/");
				adatok.getData().set("players."+player.getName()+".uuid", player.getUniqueId().toString());
				// The first-join time is stored as text in the form yyyy-MM-dd HH:mm:ss, in the
				// server's default time zone.
				adatok.getData().set("players."+player.getName()+".firstjoin", format.format(datum));
				adatok.getData().set("players."+player.getName()+".registered", false);
				adatok.getData().set("players."+player.getName()+".logged", false);
				adatok.getData().set("players."+player.getName()+".tries", 0);
				adatok.getData().set("players."+player.getName()+".kicktime", 0);
				// "none" marks an account with no password. PlayerLeft and PluginStop delete
				// records that still hold it, so the record of a player who never registers lasts
				// only for that session.
				adatok.getData().set("players."+player.getName()+".password", "none");
				adatok.getData().set("players."+player.getName()+".address", real[1]);
				// The join position becomes the first stored location that LoginTeleport can
				// return the player to.
				adatok.getData().set("players."+player.getName()+".position.world", player.getLocation().getWorld().getName());
				adatok.getData().set("players."+player.getName()+".position.x", player.getLocation().getX());
				adatok.getData().set("players."+player.getName()+".position.y", player.getLocation().getY());
				adatok.getData().set("players."+player.getName()+".position.z", player.getLocation().getZ());
				adatok.saveData();
			}
		}else{
			try {
				GetMysqlDatas();
				// DataContainsPlayer closes this connection; the second openConnection below gives
				// the INSERT a live one.
				openConnection();
				if(DataContainsPlayer(player) == false){
					openConnection();
					Date datum = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					PreparedStatement ps = connection.prepareStatement("INSERT INTO `" + database + "`.`" + table + "`" +
							" (`PlayerName`, `PlayerUUID`, `IP Address`, `FirstJoin`, `Registered`, `Logged`, `Password`, `Tries`, `KickTime`, `World`, `PositionX`, `PositionY`, `PositionZ`) VALUES" +
							" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			    		ps.setString(1, player.getName());
			    		ps.setString(2, player.getUniqueId().toString());
			    		String address = player.getAddress().getAddress().toString();
						String[] real = address.split("/");
			    		ps.setString(3, real[1]);
			    		ps.setString(4, format.format(datum));
			    		// Registered and Logged are inserted as 0 (false) and the password as
			    		// "none", matching the flat-file defaults above.
			    		ps.setInt(5, 0);
			    		ps.setInt(6, 0);
			    		ps.setString(7, "none");
			    		ps.setInt(8, 0);
			    		ps.setInt(9, 0);
			    		ps.setString(10, player.getLocation().getWorld().getName());
			    		ps.setDouble(11, player.getLocation().getX());
			    		ps.setDouble(12, player.getLocation().getY());
			    		ps.setDouble(13, player.getLocation().getZ());
			    	ps.execute();
				    ps.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				// Closes whichever connection is current, whether or not a row was inserted.
				closeConnection();
			}
		}
	}
	
	/**
	 * Checks, in order, whether the player is already registered, already logged in, or has too
	 * many accounts from this address. The first check that applies sends its message and returns,
	 * leaving the inventory held and the blindness on. Otherwise the player is marked registered
	 * and logged in, the password digest is stored, and inventory and sight are restored.
	 */
	public void RegisterPlayer(Player player, String password){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+player.getName()+".registered") == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".already_registered"));
				return;
			}
			if(adatok.getData().getBoolean("players."+player.getName()+".logged") == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".already_logged"));
				return;
			}
			// GetIPAddress counts all records from this address, including this player's own
			// record created at first join, so the limit is tested with this account included.
			if(GetIPAddress(player)){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language") + ".max_accounts_reached"));
				return;
			}
			adatok.getData().set("players."+player.getName()+".registered", true);
			adatok.getData().set("players."+player.getName()+".logged", true);
			// md5Hex gives 32 lowercase hex digits, which are upper-cased here. LoginPlayer and
			// PlayerChangePassword compare against the same upper-case form, so all three must use
			// the same casing.
			adatok.getData().set("players."+player.getName()+".password", DigestUtils.md5Hex(password).toUpperCase());
			adatok.saveData();
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_success"));
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_msg").replace("%player%", player.getName()));
		}else{
			// One connection serves the flag reads, the address count in GetIPAddress and the
			// updates, and every return path closes it.
			openConnection();
			if(MysqlRowGetDataBoolean("Registered", player) == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".already_registered"));
				closeConnection();
				return;
			}
			if(MysqlRowGetDataBoolean("Logged", player) == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".already_logged"));
				closeConnection();
				return;
			}
			if(GetIPAddress(player)){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language") + ".max_accounts_reached"));
				closeConnection();
				return;
			}
			// The boolean columns are set through the int updater as 1.
			MysqlRowUpdateDataInt("Registered", 1, player);
			MysqlRowUpdateDataInt("Logged", 1, player);
			MysqlRowUpdateDataString("Password", DigestUtils.md5Hex(password).toUpperCase(), player);
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_success"));
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_msg").replace("%player%", player.getName()));
			closeConnection();
		}
		// Reached on either backend only when registration succeeded; the containsKey guard skips
		// LoadInventory when no snapshot is held.
		if(inventoryContents.containsKey(player.getName()) || armourContents.containsKey(player.getName())) LoadInventory(player);
		player.removePotionEffect(PotionEffectType.BLINDNESS);
	}
	
	/**
	 * Checks already-logged-in first, then registered. A wrong password raises tries by one;
	 * reaching login_attempts kicks the player; a wrong password below the limit returns after the
	 * wrong_password message. Otherwise the player is marked logged in. Example with
	 * login_attempts 3: tries 2 plus a wrong password makes 3 and kicks; tries 1 plus a wrong
	 * password makes 2 and the player stays online.
	 */
	public void LoginPlayer(Player player, String password){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+player.getName()+".logged") == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".already_logged"));
				return;
			}
			if(adatok.getData().getBoolean("players."+player.getName()+".registered") == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_needed"));
				return;
			}
			// Compares upper-case digests, so the stored password must be in the form that
			// RegisterPlayer writes.
			if(DigestUtils.md5Hex(password).toUpperCase().equals(adatok.getData().getString("players."+player.getName()+".password")) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".wrong_password"));
				int tries = adatok.getData().getInt("players."+player.getName()+".tries") + 1;
				adatok.getData().set("players."+player.getName()+".tries", tries);
				adatok.saveData();
			}
			// This check runs after the increment and also when the password was right, so a
			// player whose count has already reached the limit is kicked even with the correct
			// password.
			if(adatok.getData().getInt("players."+player.getName()+".tries") >= adatok.getConfigData().getInt("login_attempts")){
				player.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".enough_attempts"));
				return;
			}
			// The digest is compared again because the first comparison does not return; a wrong
			// password below the limit stops here.
			if(adatok.getData().getInt("players."+player.getName()+".tries") < adatok.getConfigData().getInt("login_attempts") && DigestUtils.md5Hex(password).toUpperCase().equals(adatok.getData().getString("players."+player.getName()+".password")) == false){
				return;
			}
			// Success resets tries and kicktime, so the attempt count and the idle counter used by
			// Checks start over.
			adatok.getData().set("players."+player.getName()+".logged", true);
			adatok.getData().set("players."+player.getName()+".kicktime", 0);
			adatok.getData().set("players."+player.getName()+".tries", 0);
			adatok.saveData();
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".login_success"));
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_msg").replace("%player%", player.getName()));
		}else{
			// The MySQL path follows the same order and reads the flags, the digest and the tries
			// from the row over one connection.
			openConnection();
			if(MysqlRowGetDataBoolean("Logged", player) == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".already_logged"));
				closeConnection();
				return;
			}
			if(MysqlRowGetDataBoolean("Registered", player) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_needed"));
				closeConnection();
				return;
			}
			if(DigestUtils.md5Hex(password).toUpperCase().equals(MysqlRowGetDataString("Password", player)) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".wrong_password"));
				int tries = MysqlRowGetDataInt("Tries", player) + 1;
				// The new count is written back before the limit check below reads it again.
				MysqlRowUpdateDataInt("Tries", tries, player);
			}
			// Tries is read again after the possible update, so the kick decision uses the new
			// count.
			if(MysqlRowGetDataInt("Tries", player) >= adatok.getConfigData().getInt("login_attempts")){
				player.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".enough_attempts"));
				closeConnection();
				return;
			}
			if(MysqlRowGetDataInt("Tries", player) < adatok.getConfigData().getInt("login_attempts") && DigestUtils.md5Hex(password).toUpperCase().equals(MysqlRowGetDataString("Password", player)) == false){
				closeConnection();
				return;
			}
			MysqlRowUpdateDataInt("Logged", 1, player);
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".login_success"));
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".welcome_msg").replace("%player%", player.getName()));
			closeConnection();
		}
		// Reached only after a successful login on either backend; it returns any held inventory
		// and lifts the blindness.
		if(inventoryContents.containsKey(player.getName()) || armourContents.containsKey(player.getName())) LoadInventory(player);
		player.removePotionEffect(PotionEffectType.BLINDNESS);
	}
	
	/**
	 * Ends the player's session: logged is set false, tries and kicktime are reset to 0, and the
	 * current position is saved as the next login location. A record that still holds "none" as
	 * its password (never registered, or unregistered by an admin) is then deleted. Any held
	 * inventory is restored and the blindness removed.
	 */
	public void PlayerLeft(Player player){
		if(mysql == false){
			// Only players who already have a record are updated, so leaving never creates one.
			if(adatok.getData().getConfigurationSection("players."+player.getName()) != null){
				adatok.getData().set("players."+player.getName()+".logged", false);
				adatok.getData().set("players."+player.getName()+".tries", 0);
				adatok.getData().set("players."+player.getName()+".kicktime", 0);
				adatok.getData().set("players."+player.getName()+".position.world", player.getLocation().getWorld().getName());
				adatok.getData().set("players."+player.getName()+".position.x", player.getLocation().getX());
				adatok.getData().set("players."+player.getName()+".position.y", player.getLocation().getY());
				adatok.getData().set("players."+player.getName()+".position.z", player.getLocation().getZ());
				adatok.saveData();
				
				// A stored digest is upper-case hex, so it can never equal "none" in any casing;
				// only records without a password match here.
				if(adatok.getData().getString("players."+player.getName()+".password").equalsIgnoreCase("none")){
					adatok.getData().set("players."+player.getName(), null);
					adatok.saveData();
				}
			}
		}else{
			// The first connection covers the updates; a second one is opened for reading the
			// password.
			openConnection();
			MysqlRowUpdateDataInt("Logged", 0, player);
			MysqlRowUpdateDataInt("Tries", 0, player);
			MysqlRowUpdateDataInt("KickTime", 0, player);
			MysqlRowUpdateDataString("World", player.getLocation().getWorld().getName(), player);
			MysqlRowUpdateDataDouble("PositionX", player.getLocation().getX(), player);
			MysqlRowUpdateDataDouble("PositionY", player.getLocation().getY(), player);
			MysqlRowUpdateDataDouble("PositionZ", player.getLocation().getZ(), player);
			closeConnection();
			
			openConnection();
			if (MysqlRowGetDataString("Password", player).equalsIgnoreCase("none")){
				try{
					// openConnection closes the connection opened just above and opens a fresh one
					// for the DELETE, which finally then closes.
					openConnection();
					PreparedStatement ps = connection.prepareStatement("DELETE FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
					ps.setString(1, player.getName());
					ps.execute();
					ps.close();
				}catch(Exception ex ){
				    ex.printStackTrace();
				}finally{
					closeConnection();
				}
			}else{
				closeConnection();
			}
		}
		// Returns any inventory still held, for example when the player leaves without logging in.
		if(inventoryContents.containsKey(player.getName()) || armourContents.containsKey(player.getName())) LoadInventory(player);
		player.removePotionEffect(PotionEffectType.BLINDNESS);
	}
	
	/**
	 * A player counts as logged in only when both the logged and the registered flags are true; a
	 * missing record or row reads as false for both.
	 */
	public boolean PlayerLogged(Player player){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+player.getName()+".logged") == true && adatok.getData().getBoolean("players."+player.getName()+".registered") == true){
				return true;
			}else{
				return false;
			}
		}else{
			openConnection();
			if(MysqlRowGetDataBoolean("Logged", player) == true && MysqlRowGetDataBoolean("Registered", player) == true){
				closeConnection();
				return true;
			}else{
				closeConnection();
				return false;
			}
		}
	}
	
	/**
	 * Teleports the player to the stored position when any of the current x, y or z differs from
	 * it, keeping the current pitch and yaw; the target world is looked up by its stored name.
	 * Example: standing at x 10 with a stored x of 12, the player is moved to the stored world at
	 * x 12 and the stored y and z.
	 */
	public void LoginTeleport(Player player){
		if(mysql == false){
			if(player.getLocation().getX() != adatok.getData().getDouble("players."+player.getName()+".position.x") || player.getLocation().getY() != adatok.getData().getDouble("players."+player.getName()+".position.y") || player.getLocation().getZ() != adatok.getData().getDouble("players."+player.getName()+".position.z")){
				// The shared spawn Location is reused, so each call overwrites the previous
				// target.
				spawn.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString("players."+player.getName()+".position.world")));
				spawn.setX(adatok.getData().getDouble("players."+player.getName()+".position.x"));
				spawn.setY(adatok.getData().getDouble("players."+player.getName()+".position.y"));
				spawn.setZ(adatok.getData().getDouble("players."+player.getName()+".position.z"));
				spawn.setPitch(player.getLocation().getPitch());
				spawn.setYaw(player.getLocation().getYaw());
				player.teleport(spawn);
			}
		}else{
			openConnection();
			// Each comparison reads the row again over the connection opened above.
			if(player.getLocation().getX() != MysqlRowGetDataDouble("PositionX", player) || player.getLocation().getY() != MysqlRowGetDataDouble("PositionY", player) || player.getLocation().getZ() != MysqlRowGetDataDouble("PositionZ", player)){
				spawn.setWorld(Bukkit.getServer().getWorld(MysqlRowGetDataString("World", player)));
				spawn.setX(MysqlRowGetDataDouble("PositionX", player));
				spawn.setY(MysqlRowGetDataDouble("PositionY", player));
				spawn.setZ(MysqlRowGetDataDouble("PositionZ", player));
				spawn.setPitch(player.getLocation().getPitch());
				spawn.setYaw(player.getLocation().getYaw());
				player.teleport(spawn);
			}
			closeConnection();
		}
	}
	
	/**
	 * Refuses when the player is not logged in. Otherwise it stores the current position for the
	 * next LoginTeleport, clears logged, tries and kicktime, and then holds the inventory and
	 * blinds the player as on join.
	 */
	public void PlayerLogout(Player player){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+player.getName()+".logged") == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".not_logged_in"));
				return;
			}
			adatok.getData().set("players."+player.getName()+".position.world", player.getLocation().getWorld().getName());
			adatok.getData().set("players."+player.getName()+".position.x", player.getLocation().getX());
			adatok.getData().set("players."+player.getName()+".position.y", player.getLocation().getY());
			adatok.getData().set("players."+player.getName()+".position.z", player.getLocation().getZ());
			adatok.getData().set("players."+player.getName()+".logged", false);
			adatok.getData().set("players."+player.getName()+".tries", 0);
			adatok.getData().set("players."+player.getName()+".kicktime", 0);
			adatok.saveData();
		}else{
			openConnection();
			if(MysqlRowGetDataBoolean("Logged", player) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".not_logged_in"));
				closeConnection();
				return;
			}
			MysqlRowUpdateDataString("World", player.getLocation().getWorld().getName(), player);
			MysqlRowUpdateDataDouble("PositionX", player.getLocation().getX(), player);
			MysqlRowUpdateDataDouble("PositionY", player.getLocation().getY(), player);
			MysqlRowUpdateDataDouble("PositionZ", player.getLocation().getZ(), player);
			MysqlRowUpdateDataInt("Logged", 0, player);
			MysqlRowUpdateDataInt("Tries", 0, player);
			MysqlRowUpdateDataInt("KickTime", 0, player);
			closeConnection();
		}
		
		// Reached on both backends once the logout is done; the blindness lasts the same 20 ×
		// kick_time + 60 ticks as in JoinedPlayer.
		SaveInventory(player);
		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".logged_out"));
		player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, ((20 * adatok.getConfigData().getInt("kick_time")) + 40) + 20, 5));
	}
	/**
	 * Requires that the player is logged in, that the digest of the old password matches the
	 * stored one, and that the new password differs from the old one as typed; it then stores the
	 * new digest. oldPass and newPass are compared as raw strings, so two passwords that differ
	 * only in case count as different.
	 */
	public void PlayerChangePassword(Player player, String oldPass, String newPass){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+player.getName()+".logged") == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".not_logged_in"));
				return;
			}
			if(DigestUtils.md5Hex(oldPass).toUpperCase().equals(adatok.getData().getString("players."+player.getName()+".password")) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".changepw_oldpass"));
				return;
			}
			// This test comes after the old password is verified, so a wrong old password always
			// gets the changepw_oldpass message first.
			if(oldPass.equals(newPass) == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".changepw_newpw_needed"));
				return;
			}
			adatok.getData().set("players."+player.getName()+".password", DigestUtils.md5Hex(newPass).toUpperCase());
			adatok.saveData();
		}else{
			openConnection();
			if(MysqlRowGetDataBoolean("Logged", player) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".not_logged_in"));
				closeConnection();
				return;
			}
			if(DigestUtils.md5Hex(oldPass).toUpperCase().equals(MysqlRowGetDataString("Password", player)) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".changepw_oldpass"));
				closeConnection();
				return;
			}
			if(oldPass.equals(newPass) == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".changepw_newpw_needed"));
				closeConnection();
				return;
			}
			MysqlRowUpdateDataString("Password", DigestUtils.md5Hex(newPass).toUpperCase(), player);
			closeConnection();
		}
		// Sent on success on either backend; the message contains the new password itself in place
		// of %newpw%.
		player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".changepw_success").replace("%newpw%", newPass));
	}
	/**
	 * Makes one pass over the online players. Each player is kicked when tries has reached
	 * login_attempts, or when kicktime has reached kick_time while not logged in; otherwise
	 * reminders go out on reminder calls and kicktime rises by one for registered players who are
	 * still logged out. With kick_time 45, such a player is kicked on the 46th call, once kicktime
	 * has reached 45.
	 */
	public void Checks(){
		timer++;
		if(mysql == false){
			for(Player players : Bukkit.getServer().getOnlinePlayers()){
				if(adatok.getData().getInt("players."+players.getName()+".tries") >= adatok.getConfigData().getInt("login_attempts")){
					players.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".enough_attempts"));
				}
				// kicktime rises only for registered players, so unregistered players never reach
				// this limit.
				if(adatok.getData().getInt("players."+players.getName()+".kicktime") >= adatok.getConfigData().getInt("kick_time")){
					if(adatok.getData().getBoolean("players."+players.getName()+".logged") == false){
						players.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".kick_time_message"));
					}
				}else{
					// The register reminder goes to players without a registered account, and only
					// on calls where timer has reached 5.
					if(adatok.getData().getBoolean("players."+players.getName()+".registered") == false && timer >= 5 && msgsent == false){
						players.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_usage"));
						msgsent = true;
					}
					// Counting and the login reminder apply only to registered players who are
					// still logged out; logged-in and unregistered players are skipped.
					if(adatok.getData().getBoolean("players."+players.getName()+".logged") == false && adatok.getData().getBoolean("players."+players.getName()+".registered") == true){
						int kicktime = adatok.getData().getInt("players."+players.getName()+".kicktime") + 1;
						adatok.getData().set("players."+players.getName()+".kicktime", kicktime);
						// The data is saved after every increment, so the counter is kept even if
						// the player leaves.
						adatok.saveData();
						if(timer >= 5 && msgsent == false){
							players.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".login_usage"));
							msgsent = true;
						}
					}
				}
				// msgsent is cleared for each player, so it only stops a second reminder to the
				// same player within one pass.
				msgsent = false;
			}
		}else{
			// One connection is opened for the whole pass and reopened after each kick. The silent
			// NoResult readers keep rows that are missing from printing stack traces.
			openConnection();
			for(Player players : Bukkit.getServer().getOnlinePlayers()){
				if(MysqlRowGetDataIntNoResult("Tries", players) >= adatok.getConfigData().getInt("login_attempts")){
					players.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".enough_attempts"));
					// PlayerLeft, run by the kick, has closed the connection; the checks go on with a new one.
					openConnection();
				}
				if(MysqlRowGetDataIntNoResult("KickTime", players) >= adatok.getConfigData().getInt("kick_time")){
					if(MysqlRowGetDataBooleanNoResult("Logged", players) == false){
						players.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".kick_time_message"));
						openConnection();
					}
				}else{
					if(MysqlRowGetDataBooleanNoResult("Registered", players) == false && timer >= 5 && msgsent == false){
						players.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".register_usage"));
						msgsent = true;
					}
					if(MysqlRowGetDataBooleanNoResult("Logged", players) == false && MysqlRowGetDataBooleanNoResult("Registered", players) == true){
						int kicktime = MysqlRowGetDataIntNoResult("KickTime", players) + 1;
						// The new KickTime is written immediately, on the same connection as the
						// reads.
						MysqlRowUpdateDataInt("KickTime", kicktime, players);
						if(timer >= 5 && msgsent == false){
							players.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".login_usage"));
							msgsent = true;
						}
					}
				}
				msgsent = false;
			}
			// Closes the connection that the last open in this pass left current.
			closeConnection();
		}
		// Resetting after a reminder call means the next reminder comes five calls later.
		if(timer >= 5) timer = 0;
	}
	
	/**
	 * For every online player it does what PlayerLeft does: saves the position, logs the player
	 * out, resets the counters and deletes records whose password is "none". It then adds
	 * blindness for 20 × kick_time ticks (900 with the default 45) and returns any held inventory.
	 */
	@SuppressWarnings("deprecation")
	public void PluginStop(){
		for(Player player : Bukkit.getServer().getOnlinePlayers()){
			if(mysql == false){
				adatok.getData().set("players."+player.getName()+".position.world", player.getLocation().getWorld().getName());
				adatok.getData().set("players."+player.getName()+".position.x", player.getLocation().getX());
				adatok.getData().set("players."+player.getName()+".position.y", player.getLocation().getY());
				adatok.getData().set("players."+player.getName()+".position.z", player.getLocation().getZ());
				adatok.getData().set("players."+player.getName()+".logged", false);
				adatok.getData().set("players."+player.getName()+".tries", 0);
				adatok.getData().set("players."+player.getName()+".kicktime", 0);
				adatok.saveData();
				
				if(adatok.getData().getString("players."+player.getName()+".password").equalsIgnoreCase("none")){
					adatok.getData().set("players."+player.getName(), null);
					adatok.saveData();
				}
			}else{
				openConnection();
				MysqlRowUpdateDataString("World", player.getLocation().getWorld().getName(), player);
				MysqlRowUpdateDataDouble("PositionX", player.getLocation().getX(), player);
				MysqlRowUpdateDataDouble("PositionY", player.getLocation().getY(), player);
				MysqlRowUpdateDataDouble("PositionZ", player.getLocation().getZ(), player);
				MysqlRowUpdateDataInt("Logged", 0, player);
				MysqlRowUpdateDataInt("Tries", 0, player);
				MysqlRowUpdateDataInt("KickTime", 0, player);
				closeConnection();
				
				// The updates and the password read use separate connections; the read needs the
				// one opened here.
				openConnection();
				if (MysqlRowGetDataString("Password", player).equalsIgnoreCase("none")){
					try{
						// This replaces the connection opened above with a fresh one for the
						// DELETE, which finally then closes.
						openConnection();
						PreparedStatement ps = connection.prepareStatement("DELETE FROM `" + database + "`.`" + table + "` WHERE `PlayerName` = ?");
						ps.setString(1, player.getName());
						ps.execute();
						ps.close();
					}catch(Exception ex ){
					    ex.printStackTrace();
					}finally{
						closeConnection();
					}
				}else{
					closeConnection();
				}
			}
			player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20 * adatok.getConfigData().getInt("kick_time"), 5));
			if(inventoryContents.containsKey(player.getName()) || armourContents.containsKey(player.getName())) LoadInventory(player);
		}
	}
	
	/**
	 * Logs the target in on behalf of player. It refuses when the target is not registered or is
	 * already logged in; otherwise it sets the logged flag, tells both sides with %target% and
	 * %admin% filled in, and returns the target's inventory and sight. Tries and kicktime are left
	 * as they are.
	 */
	public void AdminLoginPlayer(Player player, Player target){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+target.getName()+".registered") == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_not_registered"));
				return;
			}
			if(adatok.getData().getBoolean("players."+target.getName()+".logged") == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_logged"));
				return;
			}
			adatok.getData().set("players."+target.getName()+".logged", true);
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_player_logged").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".logged_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
		}else{
			openConnection();
			if(MysqlRowGetDataBoolean("Registered", target) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_not_registered"));
				closeConnection();
				return;
			}
			if(MysqlRowGetDataBoolean("Logged", target) == true){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_logged"));
				closeConnection();
				return;
			}
			MysqlRowUpdateDataInt("Logged", 1, target);
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_player_logged").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".logged_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			closeConnection();
		}
		// Reached only when the forced login went through on either backend.
		if(inventoryContents.containsKey(target.getName()) || armourContents.containsKey(target.getName())) LoadInventory(target);
		target.removePotionEffect(PotionEffectType.BLINDNESS);
	}
	
	/**
	 * Logs the target out. It refuses when the target is not logged in; otherwise it stores the
	 * target's position, clears the logged flag and tells both sides. It changes only the stored
	 * state and sends the messages.
	 */
	public void AdminLogoutPlayer(Player player, Player target){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+target.getName()+".logged") == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_not_logged"));
				return;
			}
			adatok.getData().set("players."+target.getName()+".position.world", target.getLocation().getWorld().getName());
			adatok.getData().set("players."+target.getName()+".position.x", target.getLocation().getX());
			adatok.getData().set("players."+target.getName()+".position.y", target.getLocation().getY());
			adatok.getData().set("players."+target.getName()+".position.z", target.getLocation().getZ());
			adatok.getData().set("players."+target.getName()+".logged", false);
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_player_loggedout").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".loggedout_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
		}else{
			openConnection();
			if(MysqlRowGetDataBoolean("Logged", target) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_not_logged"));
				closeConnection();
				return;
			}
			MysqlRowUpdateDataString("World", target.getLocation().getWorld().getName(), target);
			MysqlRowUpdateDataDouble("PositionX", target.getLocation().getX(), target);
			MysqlRowUpdateDataDouble("PositionY", target.getLocation().getY(), target);
			MysqlRowUpdateDataDouble("PositionZ", target.getLocation().getZ(), target);
			MysqlRowUpdateDataInt("Logged", 0, target);
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_player_loggedout").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".loggedout_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			closeConnection();
		}
	}
	
	/**
	 * Removes the target's registration. A logged-in target is told and logged out first; then the
	 * position is saved, registered is set to false and the password is reset to "none". Because
	 * "none" is stored, PlayerLeft or PluginStop later deletes the record.
	 */
	public void AdminUnregisterPlayer(Player player, Player target){
		if(mysql == false){
			if(adatok.getData().getBoolean("players."+target.getName()+".registered") == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_not_registered"));
				return;
			}
			if(adatok.getData().getBoolean("players."+target.getName()+".logged") == true){
				target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".loggedout_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
				adatok.getData().set("players."+target.getName()+".logged", false);
			}
			adatok.getData().set("players."+target.getName()+".position.world", target.getLocation().getWorld().getName());
			adatok.getData().set("players."+target.getName()+".position.x", target.getLocation().getX());
			adatok.getData().set("players."+target.getName()+".position.y", target.getLocation().getY());
			adatok.getData().set("players."+target.getName()+".position.z", target.getLocation().getZ());
			adatok.getData().set("players."+target.getName()+".registered", false);
			adatok.getData().set("players."+target.getName()+".password", "none");
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_player_unregistered").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".unregistered_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
		}else{
			openConnection();
			if(MysqlRowGetDataBoolean("Registered", target) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_not_registered"));
				closeConnection();
				return;
			}
			if(MysqlRowGetDataBoolean("Logged", target) == true){
				target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".loggedout_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
				MysqlRowUpdateDataInt("Logged", 0, target);
			}
			MysqlRowUpdateDataString("World", target.getLocation().getWorld().getName(), target);
			MysqlRowUpdateDataDouble("PositionX", target.getLocation().getX(), target);
			MysqlRowUpdateDataDouble("PositionY", target.getLocation().getY(), target);
			MysqlRowUpdateDataDouble("PositionZ", target.getLocation().getZ(), target);
			MysqlRowUpdateDataInt("Registered", 0, target);
			MysqlRowUpdateDataString("Password", "none", target);
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_player_unregistered").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			target.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".unregistered_by_admin").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			closeConnection();
		}
	}
	
	/**
	 * Deletes the target's account. It refuses when no record exists; otherwise it kicks the
	 * target, tells the caller and removes the record, in that order.
	 */
	public void AdminDeletePlayer(Player player, Player target){
		if(mysql == false){
			if(adatok.getData().getConfigurationSection("players."+target.getName()) == null){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_no_data"));
				return;
			}

			target.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".account_deleted"));
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_account_deleted").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			adatok.getData().set("players."+target.getName(), null);
			adatok.saveData();
		}else{
			// DataContainsPlayer and removePlayerDatas each open and close their own connection,
			// so nothing is opened here.
			if(DataContainsPlayer(target) == false){
				player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_no_data"));
				return;
			}
			
			target.kickPlayer(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".account_deleted"));
			player.sendMessage(adatok.getMessageData().getString(adatok.getConfigData().getString("language")+".admin_account_deleted").replace("%target%", target.getName()).replace("%admin%", player.getName()));
			
			removePlayerDatas(target);
		}
	}
	
	/**
	 * Counts the stored accounts whose recorded address equals this player's address and returns
	 * true when the count is above max_accounts. The player's own record is counted too: with
	 * max_accounts 2, two other accounts plus this one make 3, which is above 2, so registration
	 * is refused, while one other account makes 2 and is allowed.
	 */
	public boolean GetIPAddress(Player player){
		String address = player.getAddress().getAddress().toString();
		String[] real = address.split("/");
		int maxaddress = 0;
		
		if(mysql == false){
			// Each key under "players." is joined into "players.<key>.address", and only keys
			// whose address entry equals this player's address add to the count.
			for (String string : adatok.getData().getConfigurationSection("players.").getKeys(true)){
				if(real[1].equals(adatok.getData().getString("players."+string+".address"))){
					maxaddress += 1;
				}
			}
			
			if(maxaddress > adatok.getConfigData().getInt("max_accounts")){
				return true;
			}else{
				return false;
			}
		}else{
			// Uses the current connection, which RegisterPlayer opened. If the query fails the
			// count stays 0, so the limit is not reached.
			GetMysqlDatas();
			try {	
				PreparedStatement sql = connection.prepareStatement("SELECT `IP Address` FROM `" + database + "`.`" + table + "` WHERE `IP Address` LIKE ?");
				   sql.setString(1, real[1]);
				   ResultSet rs = sql.executeQuery();
		    	   // Each returned row adds one to the count.
		    	   while (rs.next())
		    		   maxaddress++;
				rs.close();
				sql.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(maxaddress > adatok.getConfigData().getInt("max_accounts")){
				return true;
			}else{
				return false;
			}
		}
	}
}
