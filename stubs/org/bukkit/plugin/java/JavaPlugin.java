// Stand-in for the game server's API: the base of a plugin, with its data folder, config.yml and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> INSTANCES = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    protected JavaPlugin() {
        INSTANCES.put(getClass(), this);
    }

    /** Called by the server that loads the plugin, before it is enabled. */
    public void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        this.dataFolder = new File(server.getFolder(), "plugins/" + description.getName());
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // Null when no instance of that class exists; the server's version throws instead.
        return type.cast(INSTANCES.get(type));
    }

    @Override
    public String getName() { return description.getName(); }
    @Override
    public File getDataFolder() { return dataFolder; }
    @Override
    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return description; }

    public PluginCommand getCommand(String name) {
        // Any server command is returned, where the server's version returns null for a command
        // owned by another plugin.
        return server.getCommand(name);
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, with the plugin's own config.yml as defaults. */
    @Override
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream in = getClass().getResourceAsStream("/config.yml");
        if (in != null) {
            FileConfiguration defaults = new FileConfiguration();
            defaults.load(in);
            config.setDefaults(defaults);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            System.out.println("Could not save config.yml of " + getName() + ": " + e);
        }
    }

    /** Writes the plugin's own config.yml into the data folder where none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            // Without a bundled config.yml nothing happens, where the server's version throws
            // IllegalArgumentException.
            if (!file.exists() && in != null) {
                dataFolder.mkdirs();
                Files.copy(in, file.toPath());
            }
        } catch (IOException e) {
            System.out.println("Could not save config.yml of " + getName() + ": " + e);
        }
    }
}
