/*
 * Keeps placedlogs.yml in the plugin's data folder: setup creates the folder and file if missing,
 * loads the file into placedlogscfg, adds an empty LogsPlacedByPlayers default and writes it back.
 * The other methods return, save or reload that shared object, so setup must run first.
 */
package me.elbero.treegravity;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    /**
     * Gets the plugin instance by its class, giving access to the data folder without passing it
     * in.
     */
    private TreeGravity plugin = TreeGravity.getPlugin(TreeGravity.class);

    private String tgBoxx = "[TreeGravity] ";
    public FileConfiguration placedlogscfg;
    public File placedlogsfile;

     public void setup() {
         if (!plugin.getDataFolder().exists()) {
             plugin.getDataFolder().mkdir();
         }

         placedlogsfile = new File(plugin.getDataFolder(), "placedlogs.yml");
         if (!placedlogsfile.exists()) {
             try {
                 placedlogsfile.createNewFile();
                 System.out.println(tgBoxx + "placedlogs.yml has been created");
             } catch (Exception e) {
                 System.out.println(tgBoxx + "File creation error for placedlogs.yml ");
             }
         }

         // A newly created empty file loads as an empty configuration, so the default added below
         // is what fills it.
         YamlConfiguration yml = YamlConfiguration.loadConfiguration(placedlogsfile);
         placedlogscfg = yml;
         yml.addDefault("LogsPlacedByPlayers" , "");
         try {
             yml.options().copyDefaults(true);
             yml.save(placedlogsfile);
         } catch (Exception ex) {
             ex.printStackTrace();
         }
         savePlacedLogs();
     }

    //get placedlogs
     public FileConfiguration getPlacedLogs() {
         return placedlogscfg;
     }

     public void savePlacedLogs() {
         try {
             placedlogscfg.save(placedlogsfile);
         }
         catch (Exception ex) {
             System.out.println(tgBoxx + "Could not save placedlogs.yml");
         }
     }

     public void reloadPlacedLogs() {
         // Swaps in a new object, so callers holding an earlier getPlacedLogs result keep seeing
         // the old data.
         placedlogscfg = YamlConfiguration.loadConfiguration(placedlogsfile);
     }
}
