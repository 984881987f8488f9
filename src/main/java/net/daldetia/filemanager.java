/*
 * Holds three YAML stores in the plugin's data folder: player data, settings and messages. setup
 * must run once before any getter, because until then every field is null; it creates the folder
 * and any missing file, then loads each file into a FileConfiguration. Save methods write the
 * in-memory configuration back and log failures instead of throwing. Reload methods replace the
 * configuration object, so a reference fetched earlier keeps pointing at the old data.
 */
package net.daldetia;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class filemanager{
  private filemanager(){}
  /**
   * Created eagerly when the class loads; the private constructor leaves this as the only
   * instance.
   */
  static filemanager instance = new filemanager();
  Plugin plugin;
  FileConfiguration playerdata;
  File playersfile;
  FileConfiguration pluginconfig;
  File pluginfile;
  FileConfiguration messageconfig;
  File messagefile;

  public static filemanager getInstance(){
    return instance;
  }

  public void setup(Plugin plugin){
    this.plugin = plugin;
    this.playersfile = new File(plugin.getDataFolder(), "playerdatas.yml");
    this.pluginfile = new File(plugin.getDataFolder(), "settings.yml");
    this.messagefile = new File(plugin.getDataFolder(),"messages.yml");
    File directory = plugin.getDataFolder();
    // mkdir creates only the last folder level, so the parent folder has to exist already.
    if (!directory.exists()) {
    	directory.mkdir();
    }
    if (!this.playersfile.exists()) {
      try{
        playersfile.createNewFile();
      } catch (IOException e) {
           Bukkit.getServer().getLogger().severe("ERROR: Can't create the playerdatas.yml file! Please create the file yourself!");
      }
     }
    this.playerdata = YamlConfiguration.loadConfiguration(playersfile);
    if (!pluginfile.exists()){
      try{
         pluginfile.createNewFile();
      } catch (IOException e) {
           Bukkit.getServer().getLogger().severe("ERROR: Can't create the settings.yml file! Please create the file yourself!");
      }
     }
    this.pluginconfig = YamlConfiguration.loadConfiguration(pluginfile);
    if (!this.messagefile.exists()) {
        try{
          messagefile.createNewFile();
        } catch (IOException e) {
             Bukkit.getServer().getLogger().severe("ERROR: Can't create the messages.yml file! Please create the file yourself!");
        }
      }
    this.messageconfig = YamlConfiguration.loadConfiguration(messagefile);
  }
  
  public FileConfiguration getData(){
    return this.playerdata;
  }

  /**
   * Writes only the player data; settings and messages are written by their own save methods.
   */
  public void saveData(){
    try{
       playerdata.save(playersfile);
    }catch (IOException e) {
       Bukkit.getServer().getLogger().severe("ERROR: Can't save the playerdatas.yml file!");
    }
  }

  public void reloadData(){
    this.playerdata = YamlConfiguration.loadConfiguration(playersfile);
  }

  public FileConfiguration getConfigData(){
    return this.pluginconfig;
  }

  public void saveConfigData(){
    try{
    	pluginconfig.save(pluginfile);
    }catch (IOException e) {
    	Bukkit.getServer().getLogger().severe("ERROR: Can't save the settings.yml file!");
    }
       
  }
  
  public void reloadMessageData(){
	    this.messageconfig = YamlConfiguration.loadConfiguration(messagefile);
  }
  
  public FileConfiguration getMessageData(){
	    return this.messageconfig;
  }

  public void saveMessageData(){
	  try{
		  messageconfig.save(messagefile);
	    }catch (IOException e) {
	    	Bukkit.getServer().getLogger().severe("ERROR: Can't save the messages.yml file!");
	    }
  }

  public void reloadConfigData(){
    this.pluginconfig = YamlConfiguration.loadConfiguration(pluginfile);
  }

  public PluginDescriptionFile getDesc(){
     // Uses the plugin passed to setup, so calling this before setup throws a
     // NullPointerException.
     return this.plugin.getDescription();
  }
}
