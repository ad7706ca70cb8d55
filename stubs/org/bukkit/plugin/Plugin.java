// Stand-in for the game server's API: a plugin as other code sees it.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    File getDataFolder();

    Server getServer();

    void reloadConfig();

    void onEnable();

    void onDisable();
}
