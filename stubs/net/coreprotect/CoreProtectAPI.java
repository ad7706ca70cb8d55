// Stand-in for the CoreProtect plugin's API: each logged change prints one line.
package net.coreprotect;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class CoreProtectAPI {
    /**
     * Only prints and always returns true; CoreProtect records to its database.
     */
    public boolean logRemoval(String user, Location location, Material type, BlockData data) {
        System.out.println("CoreProtect: " + user + " removed " + type + " at " + location);
        return true;
    }

    public boolean logPlacement(String user, Location location, Material type, BlockData data) {
        System.out.println("CoreProtect: " + user + " placed " + type + " at " + location);
        return true;
    }
}
