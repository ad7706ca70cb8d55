// Stand-in for the CoreProtect plugin: it hands out the API that logs block changes. Not CoreProtect itself.
package net.coreprotect;

import org.bukkit.plugin.java.JavaPlugin;

public class CoreProtect extends JavaPlugin {
    private final CoreProtectAPI api = new CoreProtectAPI();

    public CoreProtectAPI getAPI() {
        return api;
    }
}
