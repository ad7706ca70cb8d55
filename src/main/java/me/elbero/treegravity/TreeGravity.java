/*
 * Loads the plugin's settings from config.yml into public fields when the server enables it, then
 * wires up the event listener and the command executor that read those fields. It also notes
 * whether the mcMMO and CoreProtect plugins are present and, if asked to, fetches the latest
 * published version to compare with its own. Every field is filled again on each enable, so code
 * that reads settings must do so after onEnable has run. Only the collections created with the
 * object persist across an enable.
 */
package me.elbero.treegravity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.coreprotect.CoreProtect;
import net.coreprotect.CoreProtectAPI;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the game server starts. onEnable reads config.yml into the fields below, which
 * Commands and EventsClass read; a reload disables and enables the plugin again.
 */
public class TreeGravity extends JavaPlugin {

    /**
     * Numeric plugin mode; /tgconfig disable stores 0 here, and the tests also use 1, 2.1, 4, 4.1,
     * 4.2 and 5.
     */
    public double tg_type;
    public String chop_method, sound, fall_method, drop_method;
    public List<String> tools_allowed, worlds_allowed, pickaxes_allowed;
    public int house_prot, pile_spread, leaf_decay_radius, leaf_decay_speed;
    public double durability_mult, mcmmoMultiplier;
    public boolean fair_durability, leaf_decay, random_logs, ore_sweeper, sap_drop, sap_replant, defaultPerms,
        updateChecker, debug, mcmmoCompatable, serverHasMcmmo, serverHasCoreProtect;
    public boolean notifyServer = true;
    public String mcMMO = "mcMMO";
    // Made once, with the object, so a reload keeps who is online and toggled.
    public List<Player> serverPlayers = new ArrayList<>();
    /**
     * Per-player on/off state flipped by /tg toggle; a player's entry goes when they quit.
     */
    public Map<Player, Boolean> togglePlayers = new HashMap<>();
    /**
     * Blocks that advanced gravity tags with the "gravitylog" metadata; breaking one of them takes
     * it out again.
     */
    public ArrayList<Block> mdata_logs = new ArrayList<>();
    /**
     * updateStatus stays "" when the checker is off or fails, and is otherwise "Current" or
     * "NotCurrent".
     */
    public String currentVersion = "", latestVersion = "", updateStatus = "";

    @Override
    public void onEnable() {
        // Prefix for the plugin's console messages.
        String tgBoxx = "[TreeGravity] ";
        // Writes the bundled config only when none exists, so edits a user made to config.yml
        // survive a restart.
        saveDefaultConfig();
        FileConfiguration cfg = getConfig();
        tg_type = cfg.getDouble("Treegravity.General..tgType");
        chop_method = cfg.getString("Treegravity.General..chopMethod");
        sound = cfg.getString("Treegravity.General..sound");
        tools_allowed = cfg.getStringList("Treegravity.General..toolsAllowed");
        worlds_allowed = cfg.getStringList("Treegravity.General..allowedWorlds");
        defaultPerms = cfg.getBoolean("Treegravity.General..defaultUserPerm");
        updateChecker = cfg.getBoolean("Treegravity.General..updateChecker");
        debug = cfg.getBoolean("Treegravity.General..debugger");
        fall_method = cfg.getString("Treegravity.Lumberjack..fallMethod");
        drop_method = cfg.getString("Treegravity.Lumberjack..dropMethod");
        house_prot = cfg.getInt("Treegravity.Lumberjack..houseProtection");
        durability_mult = cfg.getDouble("Treegravity.Lumberjack..durabilityMultiplier");
        fair_durability = cfg.getBoolean("Treegravity.Lumberjack..fairDurability");
        random_logs = cfg.getBoolean("Treegravity.Lumberjack..randomLogDrop");
        sap_drop = cfg.getBoolean("Treegravity.Lumberjack..saplingDrop");
        sap_replant = cfg.getBoolean("Treegravity.Lumberjack..autoReplant");
        leaf_decay = cfg.getBoolean("Treegravity.Lumberjack.LeafDecay..enabled");
        leaf_decay_radius = cfg.getInt("Treegravity.Lumberjack.LeafDecay.radius");
        leaf_decay_speed = cfg.getInt("Treegravity.Lumberjack.LeafDecay.speed");
        ore_sweeper = cfg.getBoolean("Treegravity.OreSweeper..enabled");
        pickaxes_allowed = cfg.getStringList("Treegravity.OreSweeper..pickaxesAllowed");
        mcmmoCompatable = cfg.getBoolean("Treegravity.Other..mcmmoHook");
        mcmmoMultiplier = cfg.getDouble("Treegravity.Other..mcmmoXpMultiplier");
        pile_spread = cfg.getInt("Treegravity.Other..pileSpread");

        // Looked up on each enable, so the result matches the plugins loaded at that moment;
        // /tgconfig uses it to refuse the mcMMO settings.
        serverHasMcmmo = getServer().getPluginManager().getPlugin(mcMMO) != null;
        serverHasCoreProtect = getCoreProtect() != null;

        // Runs once all the fields above are set.
        new ConfigManager().setup();
        getServer().getPluginManager().registerEvents(new EventsClass(), this);
        // One executor instance serves all three commands.
        Commands commands = new Commands();
        getCommand("treegravity").setExecutor(commands);
        getCommand("tgd").setExecutor(commands);
        getCommand("tgconfig").setExecutor(commands);

        currentVersion = getDescription().getVersion();
        // Reset before the check so that a reload with the checker now off does not keep showing
        // the last result.
        updateStatus = "";
        if (updateChecker) {
            // A JVM system property can replace the address of the public update service, letting
            // the version be read from another source.
            String address = System.getProperty("treegravity.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=59283");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream()))) {
                // Only the first line is read, and it is trimmed so that "1.2\n" matches "1.2"; an
                // empty reply makes readLine return null, and the resulting exception is caught
                // below.
                latestVersion = reader.readLine().trim();
                updateStatus = latestVersion.equals(currentVersion) ? "Current" : "NotCurrent";
            } catch (Exception e) {
                // Any network or parse failure is only logged, so enabling goes ahead and
                // updateStatus keeps "".
                System.out.println(tgBoxx + "Could not check for updates: " + e);
            }
        }
        if (notifyServer) {
            System.out.println(tgBoxx + "TreeGravity " + currentVersion + " has been enabled");
        }
    }

    /**
     * The CoreProtect plugin's API, or null where that plugin is absent.
     */
    public CoreProtectAPI getCoreProtect() {
        Plugin coreProtect = getServer().getPluginManager().getPlugin("CoreProtect");
        // The instanceof check also yields null when some other plugin has registered under the
        // name "CoreProtect".
        if (!(coreProtect instanceof CoreProtect)) {
            return null;
        }
        return ((CoreProtect) coreProtect).getAPI();
    }
}
