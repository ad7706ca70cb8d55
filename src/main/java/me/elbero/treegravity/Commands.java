/*
 * Handles the plugin's three chat commands. The first shows help, info and a settings summary,
 * reloads the plugin and toggles the plugin per player. The second fills a player's inventory with
 * axes, bone meal and saplings. The third edits configuration values. Every branch reads the
 * TreeGravity plugin instance's fields, most of them copied into locals at the top of onCommand.
 * Three helper methods turn settings into display labels by writing shared string fields that
 * onCommand reads right after the call. Configuration edits set a key, save it, then call
 * tgConfigRel, which disables the plugin, reloads its configuration and enables it again;
 * onCommand returns true on every path.
 */
package me.elbero.treegravity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance serves all three command names; onCommand tells them apart by comparing the
 * command's name with cmd1, cmd2 and cmd3, ignoring case.
 */
class Commands implements Listener, CommandExecutor {

    /**
     * Scratch label written by getFDValue and read by onCommand right after that call; reading it
     * without calling getFDValue first returns whatever an earlier command left behind.
     */
    private String newFDValue = "";
    /**
     * Scratch label written by getHPValue. onCommand fills it at entry from the current house
     * protection level, and overwrites it again when houseprotection is set, before reading it as
     * the new value's label.
     */
    private String newHPValue = "";
    /**
     * Chop method label written by getChopMethod; it starts empty and only holds a meaningful
     * label after that method has run against the plugin's current chop_method.
     */
    private String newCMValue = "";
    /**
     * The three command names are compared case-insensitively against Command.getName(); changing
     * one of these strings changes which branch of onCommand a command reaches.
     */
    String cmd1 = "treegravity";
    String cmd2 = "tgd";
    String cmd3 = "tgconfig";

    /**
     * Restarts the plugin in place so that edits already written with saveConfig take effect. The
     * notify flag is stored on the plugin before the restart begins. /tg reload is the only path
     * here that passes true; every configuration edit passes false. Callers must save first,
     * because Bukkit's reloadConfig replaces the in-memory configuration with the file's contents
     * and would drop unsaved edits.
     */
    public void tgConfigRel(boolean notifySystem) {
        //reload config based on command entry
        TreeGravity plugin = JavaPlugin.getPlugin(TreeGravity.class);
        plugin.notifyServer = notifySystem;
        try {
            // Disable, reload and enable run in this order, so the configuration is re-read while
            // the plugin is disabled and getConfig already returns the reloaded contents when
            // enablePlugin runs.
            plugin.getServer().getPluginManager().disablePlugin(plugin);
            plugin.getServer().getPluginManager().getPlugin("TreeGravity").reloadConfig();
            plugin.getServer().getPluginManager().enablePlugin(plugin);
        } catch (Exception e) {
            // Any exception during the restart is caught and printed to standard output. The
            // method then returns normally, so the caller's follow-up messages are still sent.
            System.out.print(e);
        }
    }

    /**
     * Converts a durability multiplier into display text and stores it in newFDValue instead of
     * returning it. Each branch builds the same decimal text by concatenation, so 0.5 gives "0.5",
     * 1.0 gives "1.0" and 12.0 gives "12.0". Passing null would throw when the Double is unboxed
     * for the first comparison.
     */
    public void getFDValue(Double dub) {
        String str = "";
        if (dub < 1.0) {
            str = "" + dub;
        } else if (dub == 1.0) {
            str = dub + "";
        } else if (dub < 6.0) {
            str = "" + dub;
        } else if (dub < 11.0) {
            str = "" + dub;
        } else if (dub < 16.0) {
            str =  "" + dub;
        } else {
            str = "" + dub;
        }
        newFDValue = str;
    }

    /**
     * Maps a pile spread level to a size word: 0 gives "None", 1 to 2 "Minimal", 3 to 4
     * "Moderate", 5 to 6 "Large", and anything above 6 an empty string. Because the second test is
     * only spread <= 2, a negative value such as -1 fails the zero test, passes the second and
     * also reads "Minimal". The result is appended after " - " on the settings page, so an empty
     * label leaves a bare dash.
     */
    public String getSpreadDescription(int spread) {
        String str = "";
        if (spread == 0) {
            str = "None";
        } else if (spread <= 2){
            str = "Minimal";
        } else if (spread <= 4) {
            str = "Moderate";
        } else if (spread <= 6) {
            str = "Large";
        } else {
            return "";
        }
        return str;
    }

    /**
     * Labels a leaf decay speed by exact equality, so only the whole numbers 0 through 5 get a
     * word, from "Zero" up to "Immediate". Fractional or out-of-range values such as 2.5 or 6
     * return an empty string. onCommand uses this to build the confirmation after leafDecaySpeed
     * is set, for example "3 - Moderate".
     */
    public String GetLDSpeedDescription(double speed) {
        String str = "";
        if (speed == 0) {
            str = "Zero";
        } else if (speed == 1) {
            str = "Snail";
        } else if (speed == 2){
            str = "Slow";
        } else if (speed == 3) {
            str = "Moderate";
        } else if (speed == 4){
            str = "Fast";
        } else if (speed == 5) {
            str = "Immediate";
        } else {
            return "";
        }
        return str;
    }

    /**
     * Uses the same exact-match scheme for the leaf decay radius, with None, Minimal, Normal,
     * Large and HUGE for 0 to 4. Any of 5, 6 or a fraction yields an empty string, so setting a
     * radius of 5 confirms as "5 - ".
     */
    public String GetLDRadiusDescription(double radius) {
        String str = "";
        if (radius == 0) {
            str = "None";
        } else if (radius == 1) {
            str = "Minimal";
        } else if (radius == 2){
            str = "Normal";
        } else if (radius == 3) {
            str = "Large";
        } else if (radius == 4){
            str = "HUGE";
        } else {
            return "";
        }
        return str;
    }

    /**
     * Reads the plugin's current chop_method and stores a display label in newCMValue. The four
     * known values are matched ignoring case, so "SNEAK.NOTIFY" still gives "Sneak & Notify"; any
     * other text gives "Other?".
     */
    public void getChopMethod() {
        TreeGravity plugin = JavaPlugin.getPlugin(TreeGravity.class);
        String chopMethod = plugin.chop_method;
        if (chopMethod.equalsIgnoreCase("default")) {
            newCMValue = "Default";
        } else if (chopMethod.equalsIgnoreCase("stand")){
            newCMValue = "Stand";
        } else if (chopMethod.equalsIgnoreCase("sneak")){
            newCMValue = "Sneak";
        } else if (chopMethod.equalsIgnoreCase("sneak.notify")){
            newCMValue = "Sneak & Notify";
        } else {
            newCMValue = "Other?";
        }
    }

    /**
     * Turns a house protection level into "n - word" for 1 through 5 (for example 3 becomes "3 -
     * Moderate") and stores it in newHPValue. Every other value, including 0 and negatives,
     * becomes "OFF", so both the settings page and the houseprotection confirmation show 0 as
     * "OFF". A null Integer would fail on unboxing in the first test.
     */
    public void getHPValue(Integer num) {
        String str = "";
        if (num == 1) {
            str = num + " - Minimal";
        } else if (num == 2){
            str = num + " - Low";
        } else if (num == 3){
            str = num + " - Moderate";
        } else if (num == 4){
            str = num + " - High";
        } else if (num == 5){
            str = num + " - HIGHEST";
        } else {
            str = "OFF";
        }
        newHPValue = str;
    }

    /**
     * Dispatches on the command name, then on the argument count, then on the first argument
     * ignoring case. Plugin fields are copied into locals once at entry, so these locals keep the
     * values from before any edit made in this call. The toggle branch relies on this to compute
     * each new value as the inverse of the old one.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Import config data
        TreeGravity plugin = JavaPlugin.getPlugin(TreeGravity.class);
        // tools holds the plugin's current list object and is only read for the settings page;
        // tool edits work from the configuration's own string list instead.
        List<String> tools = plugin.tools_allowed;
        boolean durability = plugin.fair_durability;
        boolean leafDecay = plugin.leaf_decay;
        boolean mcMMOcompat = plugin.mcmmoCompatable;
        double mcMMOfactor = plugin.mcmmoMultiplier;
        double d_multiplier = plugin.durability_mult;
        boolean updates = plugin.updateChecker;
        boolean debug = plugin.debug;
        int h_prot = plugin.house_prot;
        boolean saplingDrop = plugin.sap_drop;
        boolean autoReplant = plugin.sap_replant;
        boolean defaultUserPerm = plugin.defaultPerms;

        //Prepare some info for printed messages
        getFDValue(d_multiplier);
        // Both labels are prepared up front for the settings page: newFDValue from the durability
        // multiplier above and newHPValue from the house protection level here. The primitives are
        // boxed to match the helpers' Double and Integer parameters. The houseprotection and
        // durabilitymultiplier edits later overwrite these labels with the new value's text.
        getHPValue(h_prot);
        // tgBox carries chat colour codes for players; tgBoxx is the same prefix as plain text,
        // used for console replies and for lines printed to standard output.
        String tgBox = ChatColor.GRAY + "[" + ChatColor.GOLD + "TreeGravity" + ChatColor.GRAY + "] ";
        String tgBoxx = "[TreeGravity] ";

        /* Commands starting with /treegravity */
        if (cmd.getName().equalsIgnoreCase(cmd1)) {
            //tg
            if (args.length == 0){
                sender.sendMessage(ChatColor.DARK_GREEN + ".oOo____________[TreeGravity Commands]___________oOo.");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tg              " + ChatColor.WHITE + "Takes you to this page");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tg help        " + ChatColor.WHITE + "Provides a list of commands and settings");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tg info        " + ChatColor.WHITE + "Provides general info about this plugin");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tg settings   " + ChatColor.WHITE + "Shows the current settings in the TG config");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tg toggle     " + ChatColor.WHITE + "Toggles whether TG methods are on for that player");
                // Players without tg.operator stop here after the five general lines and never see
                // the reload and config entries. The console is not a Player, so it always gets
                // the full list.
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    if (!player.hasPermission("tg.operator")) {
                        return true;
                    }
                }
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tg reload     " + ChatColor.WHITE + "Reloads the plugin");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig       " + ChatColor.WHITE + "Takes you to TG config commands");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig help    " + ChatColor.WHITE + "Information on configuration settings");
                return true;
            } else if (args.length == 1) {
                //tg help
                if (args[0].equalsIgnoreCase("help")) {
                    sender.sendMessage(ChatColor.DARK_GREEN + ".oOo_____________[TreeGravity Help]_____________oOo.");
                    sender.sendMessage(ChatColor.DARK_AQUA + "  /tg             " + ChatColor.WHITE + "Provides a list of commands");
                    sender.sendMessage(ChatColor.DARK_AQUA + "  /tg help       " + ChatColor.WHITE + "Takes you to this page");
                    sender.sendMessage(ChatColor.DARK_AQUA + "  /tg info        " + ChatColor.WHITE + "Provides general info about this plugin");
                    sender.sendMessage(ChatColor.DARK_AQUA + "  /tg settings   " + ChatColor.WHITE + "Shows your current settings in the TG config");
                    sender.sendMessage(ChatColor.DARK_AQUA + "  /tg toggle     " + ChatColor.WHITE + "Toggles whether TG methods are on for that player");
                    // showAdmin acts as a flag. It is 1 for any non-player sender or for a player
                    // with tg.operator, and 0 otherwise. Unlike the no-argument page, this page
                    // never returns early, so every sender reaches the shared return at the end of
                    // the /treegravity branch.
                    int showAdmin = 0;
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        if (player.hasPermission("tg.operator")) {
                            showAdmin = 1;
                        }
                    } else {
                        showAdmin = 1;
                    }
                    if (showAdmin == 1) {
                        sender.sendMessage(ChatColor.DARK_AQUA + "  /tg reload     " + ChatColor.WHITE + "Reloads the plugin");
                        sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig       " + ChatColor.WHITE + "Takes you to TG config commands");
                    }
                } else if (args[0].equalsIgnoreCase("info")) {
                    //tg info
                    String updated = plugin.updateStatus;
                    sender.sendMessage(ChatColor.DARK_GREEN + ".oOo____________[TreeGravity Info]____________oOo.");
                    // The version line depends on the plugin's updateStatus. The first branch
                    // shows the server version in aqua next to the latest version. The second
                    // shows the server version in red. Any other status replaces the latest
                    // version with a note that the update checker is off.
                    if (updated == "Current") {
                        sender.sendMessage(ChatColor.DARK_AQUA + " Maker: " + ChatColor.WHITE + " Rowan Ashby " + ChatColor.DARK_AQUA +"| Server: " + ChatColor.AQUA + plugin.currentVersion + ChatColor.DARK_AQUA + " Latest: " + ChatColor.AQUA  + plugin.latestVersion);
                    } else if (updated == "NotCurrent") {
                        sender.sendMessage(ChatColor.DARK_AQUA + " Maker: " + ChatColor.WHITE + " Rowan Ashby " + ChatColor.DARK_AQUA +"| Server: " + ChatColor.RED + plugin.currentVersion + ChatColor.DARK_AQUA + " Latest: " + ChatColor.AQUA  + plugin.latestVersion);
                    } else {
                        sender.sendMessage(ChatColor.DARK_AQUA + " Maker: " + ChatColor.WHITE + " Rowan Ashby " + ChatColor.DARK_AQUA + "| Server: " + ChatColor.AQUA  + plugin.currentVersion + ChatColor.DARK_AQUA + " Update Checker: " + ChatColor.AQUA  + "Off");
                    }
                    sender.sendMessage(ChatColor.DARK_AQUA + " Info: " + ChatColor.WHITE + "Chop one log to make the entire tree fall!");
                    sender.sendMessage(ChatColor.DARK_AQUA + " Resource: " + ChatColor.WHITE + "www.spigotmc.org/resources/59283/");
                    sender.sendMessage(ChatColor.DARK_AQUA + " Donation Link: " + ChatColor.WHITE + "https://www.paypal.com/donate?business=YOUR_PAYPAL_BUSINESS_ID&no_recurring=0&item_name=TreeGravity+Donation&currency_code=USD");
                } else if (args[0].equalsIgnoreCase("settings")) {
                    // tg settings
                    String allowedTools = " ";
                    String tgMethod = "";
                    String hpStr = "", fdStr = "";
                    // onStr and offStr begin with their labels. Each toggleable setting below
                    // appends "Name, " to exactly one of them, depending on its current value, and
                    // the last lines of this page cut off the final two characters.
                    String onStr = ChatColor.DARK_GREEN + "Enabled: ";
                    String offStr = ChatColor.DARK_GREEN + "Disabled: ";

                    // Joins the allowed tool names with ", " and no trailing separator, starting
                    // from the single space already in allowedTools. For example, ["IRON_AXE",
                    // "DIAMOND_AXE"] gives " IRON_AXE, DIAMOND_AXE", and an empty list leaves just
                    // the space.
                    for (int x = 0; x < tools.size(); x++) {
                        allowedTools = allowedTools + tools.get(x);
                        if (x + 1 != tools.size()) {
                            allowedTools = allowedTools + ", ";
                        }
                    }
                    sender.sendMessage(ChatColor.YELLOW + ".oOo_________[" +  ChatColor.YELLOW + "TreeGravity Settings" + ChatColor.YELLOW + "]_________oOo.");

                    //mode info
                    if(plugin.tg_type == 1){
                        tgMethod = "1 - Lumberjack - ";
                        // Capitalises the fall method for display, so "pop" becomes "Pop" and
                        // "REALISTIC.BREAK" becomes "Realistic.break". substring(0,1) needs at
                        // least one character, so this requires a non-empty fall_method.
                        String properFallAnimation = plugin.fall_method.substring(0,1).toUpperCase() + plugin.fall_method.substring(1,plugin.fall_method.length()).toLowerCase();
                        tgMethod = tgMethod + properFallAnimation;
                    }
                    else if (plugin.tg_type == 4) {
                        tgMethod = "4 - Gravity - Basic";
                    } else if (plugin.tg_type == 2.1) {
                        tgMethod = "2.1 - LJ - Natural - Logs & Leaves";
                    } else if (plugin.tg_type == 4.1) {
                        tgMethod = "4.1 - Gravity - All Logs";
                    } else if (plugin.tg_type == 4.2) {
                        tgMethod = "4.2 - Gravity - All Logs Advanced";
                    } else if (plugin.tg_type == 4.3) {
                        tgMethod = "4.3 - Gravity - Falling Log Pile";
                    } else if (plugin.tg_type == 5) {
                        tgMethod = "5 - Log Pile";
                    } else {
                        // Types are compared by exact equality with the values that /tgconfig set
                        // type writes; any type not matched above, 0 included, shows as a red
                        // Disabled.
                        tgMethod = ChatColor.RED + "Disabled";
                    }
                    // " - Random" is added whenever random log drops are on and the fall method is
                    // not natural, whatever the type. For example, type 1 with fall method pop
                    // reads "1 - Lumberjack - Pop - Random".
                    if (plugin.random_logs && !plugin.fall_method.equalsIgnoreCase("natural")) {
                        tgMethod = tgMethod + " - Random";
                    }
                    // Types 4.1, 4.2 and 2.1 also get an experimental marker after any random
                    // suffix, for example "4.1 - Gravity - All Logs (EXPERIMENTAL)".
                    if (plugin.tg_type == 4.1 || plugin.tg_type == 4.2 || plugin.tg_type == 2.1) {
                        tgMethod = tgMethod + " (EXPERIMENTAL)";
                    }
                    sender.sendMessage(ChatColor.DARK_GREEN + "Plugin Mode: " + ChatColor.GREEN + tgMethod);

                    //technical config info
                    getChopMethod();
                    // getChopMethod ran just before this line, so newCMValue holds the current
                    // chop method's label when it is read here.
                    String secondLine = ChatColor.DARK_GREEN + "Chop: " + ChatColor.GREEN + newCMValue;
                    secondLine += ChatColor.DARK_GREEN + "  Sound: " + ChatColor.GREEN + plugin.sound;
                    // Pile spread is listed only for type 5, as the number followed by
                    // getSpreadDescription's word, for example "3 - Moderate".
                    if (plugin.tg_type == 5) {
                        secondLine += ChatColor.DARK_GREEN + "  Pile Spread: " + ChatColor.GREEN + plugin.pile_spread + " - " + getSpreadDescription(plugin.pile_spread);
                    }
                    sender.sendMessage(secondLine);

                    // Types below 4 (0, 1 and 2.1 among the values shown above) get the drop
                    // method and leaf decay line. Leaf decay shows either its speed and radius or
                    // the word "disabled".
                    if (plugin.tg_type < 4) {
                        String thirdLine = ChatColor.DARK_GREEN + "Drop: " + ChatColor.GREEN + plugin.drop_method + ChatColor.DARK_GREEN + "  Leaf Decay: ";
                        if (plugin.leaf_decay) {
                            thirdLine += ChatColor.GREEN + "" + plugin.leaf_decay_speed + " speed  " + plugin.leaf_decay_radius + " radius";
                        } else {
                            thirdLine += ChatColor.GREEN + "disabled";
                        }
                        sender.sendMessage(thirdLine);
                    }

                    sender.sendMessage(ChatColor.DARK_GREEN + "Tools Allowed:" + ChatColor.GREEN + allowedTools);
                    sender.sendMessage(ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "------------------------------------------");

                    //toggleable info
                    if (updates) {
                        onStr += ChatColor.GREEN + "UpdateChecker, ";
                    } else {
                        offStr += ChatColor.GREEN + "UpdateChecker, ";
                    }
                    if (debug) {
                        onStr += ChatColor.GREEN + "Debugger, ";
                    } else {
                        offStr += ChatColor.GREEN + "Debugger, ";
                    }
                    if (defaultUserPerm) {
                        onStr += ChatColor.GREEN + "DefaultPermissions, ";
                    } else {
                        offStr += ChatColor.GREEN + "DefaultPermissions, ";
                    }
                    if (plugin.ore_sweeper) {
                        onStr += ChatColor.GREEN + "OreSweeper, ";
                    } else {
                        offStr += ChatColor.GREEN + "OreSweeper, ";
                    }
                    // The mcmmoHook entry is listed only when the server has mcMMO; otherwise it
                    // appears in neither the enabled nor the disabled list.
                    if (plugin.serverHasMcmmo) {
                        if (mcMMOcompat) {
                            onStr += ChatColor.GREEN + "mcmmoHook, ";
                        } else {
                            offStr += ChatColor.GREEN + "mcmmoHook, ";
                        }
                    }
                    // Types below 4 also get the house protection, fair durability and optional
                    // mcMMO factor line. Their three extra toggles are appended to onStr and
                    // offStr after that line is sent, so they appear only for these types.
                    if (plugin.tg_type < 4) {
                        String interim = "";
                        // Above 0 the label comes from getHPValue. At 0 or below, getHPValue would
                        // also have produced "OFF", so both paths show the same text.
                        if (h_prot > 0) {
                            hpStr = ChatColor.GREEN + newHPValue;
                        } else {
                            hpStr = ChatColor.GREEN + "OFF";
                        }
                        if (durability) {
                            fdStr = ChatColor.GREEN + newFDValue;
                        } else {
                            fdStr = ChatColor.GREEN + "OFF";
                        }
                        interim += ChatColor.DARK_GREEN + "House Protection: " + hpStr;
                        interim += ChatColor.DARK_GREEN + "  Fair Durability: " + fdStr;
                        // The mcMMO factor is shown only when the hook is on and the server has
                        // mcMMO, the same two conditions the mcmmoMultiplier edit requires.
                        if (mcMMOcompat && plugin.serverHasMcmmo) {
                            interim += ChatColor.DARK_GREEN + "  mcMMO Factor: " + ChatColor.GREEN + mcMMOfactor;
                        }
                        sender.sendMessage(interim);

                        sender.sendMessage(ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "------------------------------------------");
                        if (autoReplant) {
                            onStr += ChatColor.GREEN + "AutoReplant, ";
                        } else {
                            offStr += ChatColor.GREEN + "AutoReplant, ";
                        }
                        if (saplingDrop) {
                            onStr += ChatColor.GREEN + "SaplingDrop, ";
                        } else {
                            offStr += ChatColor.GREEN + "SaplingDrop, ";
                        }
                        if (durability) {
                            onStr += ChatColor.GREEN + "FairDurability, ";
                        } else {
                            offStr += ChatColor.GREEN + "FairDurability, ";
                        }
                    }
                    // Dropping the last two characters removes the trailing ", " of the last
                    // entry. Each string starts with a label ending in ": ", so its length is
                    // never below two. If a list got no entries, that ": " is removed instead:
                    // with nothing disabled, the second line prints just "Disabled". With only the
                    // debugger on, onStr ends in "Debugger, " and prints as "Enabled: Debugger".
                    int onLen = onStr.length() - 2;
                    int offLen = offStr.length() - 2;
                    sender.sendMessage(onStr.substring(0, onLen));
                    sender.sendMessage(offStr.substring(0, offLen));


                } else if (args[0].equalsIgnoreCase("reload")) {
                    // tg reload
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        if (player.hasPermission("tg.operator")) {
                            // Players need tg.operator to reload; a non-player sender reloads
                            // without that check. Both reload paths pass true to tgConfigRel.
                            tgConfigRel(true);
                            sender.sendMessage(tgBox + ChatColor.GREEN + "Reload complete.");
                        } else {
                            player.sendMessage("You don't have permission!");
                        }
                    } else {
                        tgConfigRel(true);
                        sender.sendMessage(tgBoxx + "Reload complete.");
                    }
                } else if (args[0].equalsIgnoreCase("toggle")) {
                    // tg toggle
                    if (sender instanceof Player) {
                        // Only players can toggle; a console sender falls through this branch with
                        // no reply. individualToggle starts true and becomes the stored value. A
                        // player currently mapped to true is set to false, and one mapped to false
                        // is set back to true.
                        Player player = (Player) sender;
                        boolean individualToggle = true;
                        if (player.hasPermission("tg.user")) {
                            // When the map has no entries at all, nothing is toggled and only a
                            // console line is printed; the player gets no reply. A non-empty map
                            // must contain this player, because a standard Map's get returns null
                            // for a missing key, and unboxing that null in the test below would
                            // throw.
                            if (plugin.togglePlayers.isEmpty()) {
                                System.out.println(tgBoxx + "Individual Player Toggle Error");
                            } else {
                                if (plugin.togglePlayers.get(player)) {
                                    individualToggle = false;
                                    plugin.togglePlayers.put(player, individualToggle);
                                    player.sendMessage(tgBox + ChatColor.GREEN + "You toggled TreeGravity " + ChatColor.RED + "OFF");
                                } else {
                                    plugin.togglePlayers.put(player, individualToggle);
                                    player.sendMessage(tgBox + ChatColor.GREEN + "You toggled TreeGravity " + ChatColor.DARK_GREEN + "ON");
                                }
                            }
                        } else {
                            player.sendMessage("You don't have permission!");
                        }
                    }
                }
            }
            // Every /treegravity form returns true, so unknown subcommands and calls with more
            // than one argument do nothing and get no reply. Returning true also keeps Bukkit from
            // printing the command's usage text.
            return true;

            // commands starting with /tgd
        } else if (cmd.getName().equalsIgnoreCase(cmd2)) {
            // The item command works only for players; any other sender gets the refusal in the
            // else branch.
            if (sender instanceof Player) {
                Player player = (Player) sender;

                // tgd
                if (args.length == 0) {
                    // With no arguments the whole inventory is cleared first, so everything the
                    // player carried is gone. Only a diamond axe and a stick are then given.
                    player.getInventory().clear();
                    player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                    player.getInventory().addItem(new ItemStack(Material.STICK, 1));
                    return true;
                } else {
                    if (args.length == 1) {
                        //tgd a or tgd all
                        if (args[0].equalsIgnoreCase("a") || args[0].equalsIgnoreCase("all")) {
                            // The forms with arguments add items without clearing. addItem returns
                            // whatever did not fit, and that result is not used here, so a nearly
                            // full inventory receives only the items that found room.
                            player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                            player.getInventory().addItem(new ItemStack(Material.GOLDEN_AXE, 1));
                            player.getInventory().addItem(new ItemStack(Material.IRON_AXE, 1));
                            player.getInventory().addItem(new ItemStack(Material.STONE_AXE, 1));
                            player.getInventory().addItem(new ItemStack(Material.WOODEN_AXE, 1));
                            //tgd g or tgd gold
                        } else if (args[0].equalsIgnoreCase("g") || args[0].equalsIgnoreCase("gold")) {
                            player.getInventory().addItem(new ItemStack(Material.GOLDEN_AXE, 1));
                            //tgd s or tgd sap
                        } else if (args[0].equalsIgnoreCase("s") || args[0].equalsIgnoreCase("sap")) {
                            // "s" or "sap" alone gives a diamond axe, two stacks of 64 bone meal
                            // and one stack of 64 of each of the six sapling types.
                            player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                            player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                            player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                            player.getInventory().addItem(new ItemStack(Material.OAK_SAPLING, 64));
                            player.getInventory().addItem(new ItemStack(Material.BIRCH_SAPLING, 64));
                            player.getInventory().addItem(new ItemStack(Material.SPRUCE_SAPLING, 64));
                            player.getInventory().addItem(new ItemStack(Material.JUNGLE_SAPLING, 64));
                            player.getInventory().addItem(new ItemStack(Material.DARK_OAK_SAPLING, 64));
                            player.getInventory().addItem(new ItemStack(Material.ACACIA_SAPLING, 64));
                        }
                    } else if (args.length == 2) {
                        //tgd s o or tgd sap oak
                        if (args[0].equalsIgnoreCase("s") || args[0].equalsIgnoreCase("sap")) {
                            // With a sapling kind as the second argument, the kit is a diamond
                            // axe, 128 bone meal and 128 saplings of that one kind. All matching
                            // ignores case, so "S", "s" and "spruce" all mean spruce here, and
                            // dark oak also accepts "do". Unknown kinds, or a first argument other
                            // than s or sap, add nothing.
                            if (args[1].equalsIgnoreCase("o") || args[1].equalsIgnoreCase("oak")) {
                                player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.OAK_SAPLING, 64));
                                player.getInventory().addItem(new ItemStack(Material.OAK_SAPLING, 64));
                            } else if (args[1].equalsIgnoreCase("b") || args[1].equalsIgnoreCase("birch")) {
                                player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.BIRCH_SAPLING, 64));
                                player.getInventory().addItem(new ItemStack(Material.BIRCH_SAPLING, 64));
                            } else if (args[1].equalsIgnoreCase("S") || args[1].equalsIgnoreCase("SPRUCE")) {
                                player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.SPRUCE_SAPLING, 64));
                                player.getInventory().addItem(new ItemStack(Material.SPRUCE_SAPLING, 64));
                            } else if (args[1].equalsIgnoreCase("J") || args[1].equalsIgnoreCase("JUNGLE")) {
                                player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.JUNGLE_SAPLING, 64));
                                player.getInventory().addItem(new ItemStack(Material.JUNGLE_SAPLING, 64));
                            } else if (args[1].equalsIgnoreCase("D") || args[1].equalsIgnoreCase("DARKOAK") || args[1].equalsIgnoreCase("do")) {
                                player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.DARK_OAK_SAPLING, 64));
                                player.getInventory().addItem(new ItemStack(Material.DARK_OAK_SAPLING, 64));
                            } else if (args[1].equalsIgnoreCase("A") || args[1].equalsIgnoreCase("ACACIA")) {
                                player.getInventory().addItem(new ItemStack(Material.DIAMOND_AXE, 1));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.BONE_MEAL, 64));
                                player.getInventory().addItem(new ItemStack(Material.ACACIA_SAPLING, 64));
                                player.getInventory().addItem(new ItemStack(Material.ACACIA_SAPLING, 64));
                            }
                        }
                    }
                    // Every argument form, recognised or not, ends here with true and no message.
                    return true;
                }
            } else {
                //not a player
                sender.sendMessage("Only players can execute this command.");
                return true;
            }

        } else if (cmd.getName().equalsIgnoreCase(cmd3)) {
            // tg config commands start

            //tgconfig
            if (args.length == 0) {
                // tg config commands
                sender.sendMessage(ChatColor.DARK_GREEN + ".oOo_____________[TG Config Commands]____________oOo.");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig" + ChatColor.WHITE + " enable or disable");
                // The menu summarises the accepted values. The set type branch below also accepts
                // 5, lumberjack and gravity, and set sound also accepts treefiddy.
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set type" + ChatColor.WHITE + " 1, 2, 3, or 4; or try out 2.1, 4.1, or 4.2");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set durabilityMultiplier" + ChatColor.WHITE + " 0.5, 1.0, 2.0 ... up to 25.0");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set houseProtection" + ChatColor.WHITE + " 0, 1, 2, 3, 4, 5");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set chopMethod" + ChatColor.WHITE + " default, stand, sneak, sneak.notify");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set fallMethod" + ChatColor.WHITE + " pop, break");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set sound" + ChatColor.WHITE + " none, scream, LOTR, creepy, falling");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set soundFrequency" + ChatColor.WHITE + " any decimal from 0 to 1");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig set mcmmoMultiplier" + ChatColor.WHITE + " any decimal from 0 to 1");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig tools add/remove" + ChatColor.WHITE + " any tool, one at a time");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig worlds add/remove" + ChatColor.WHITE + " any world, one at a time");
                sender.sendMessage(ChatColor.DARK_AQUA + "  /tgconfig toggle" + ChatColor.WHITE + " fairdurability, debugger, updatechecker,");
                sender.sendMessage(ChatColor.WHITE + "   autoreplant, saplingdrop, defaultpermissions, mcmmohook");

            } else {
                if (args.length == 1) {
                    // One-argument forms are help, disable and enable; any other single word
                    // leaves this branch without a reply.
                    FileConfiguration cfg = plugin.getConfig();
                    // tgconfig help
                    if (args[0].equalsIgnoreCase("help")) {
                        sender.sendMessage(ChatColor.DARK_GREEN + ".oOo_______________[TG Config Help]______________oOo.");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Type: " + ChatColor.WHITE + "1, 2 or 3 for Lumberjack, 4 for Gravity");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Tools Allowed: " + ChatColor.WHITE + "Tools you can use to fell trees");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   House Protection: " + ChatColor.WHITE + "The level of house protection");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Chop Method: " + ChatColor.WHITE + "Fell trees standing, sneaking, or both");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Auto Replant: " + ChatColor.WHITE + "Saplings are automatically replanted");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Sounds: " + ChatColor.WHITE + "Choose sound a falling tree makes");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Fair Durability: " + ChatColor.WHITE + "Tool durability declines by # of logs on tree");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Durability Multiplier: " + ChatColor.WHITE + "The rate of tool durability decrease");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Default Perms: " + ChatColor.WHITE + "If plugin access is available by default");
                        sender.sendMessage(ChatColor.DARK_AQUA + "   Update Checker: " + ChatColor.WHITE + "Check for plugin updates");
                        sender.sendMessage(ChatColor.GOLD + "    More info at: www.spigotmc.org/resources/59283/");
                        // tgconfig disable
                    } else if (args[0].equalsIgnoreCase("disable")) {
                        // Disabling writes type 0 only when the plugin's current tg_type is above
                        // 0, then saves and restarts. A type already at 0 or below gets the
                        // "already disabled" reply and nothing is written.
                        if (plugin.tg_type > 0) {
                            cfg.set("Treegravity.General..tgType", 0);
                            plugin.saveConfig();
                            sender.sendMessage(tgBox + ChatColor.GREEN + "TreeGravity has been " + ChatColor.RED + "disabled");
                            tgConfigRel(false);
                            sender.sendMessage(tgBox + ChatColor.GREEN + "Reload complete.");
                        } else {
                            sender.sendMessage(tgBox + ChatColor.GREEN + "TreeGravity is already disabled");
                        }
                        // tgconfig enable
                    } else if (args[0].equalsIgnoreCase("enable")) {
                        // Enabling writes type 1 only when the current type is below 1. It
                        // therefore never overwrites a chosen mode such as 4 or 2.1; any type of 1
                        // or more counts as already enabled.
                        if (plugin.tg_type < 1) {
                            cfg.set("Treegravity.General..tgType", 1);
                            plugin.saveConfig();
                            sender.sendMessage(tgBox + ChatColor.GREEN + "TreeGravity has been " + ChatColor.DARK_GREEN + "enabled");
                            tgConfigRel(false);
                            sender.sendMessage(tgBox + ChatColor.GREEN + "Reload complete.");
                        } else {
                            sender.sendMessage(tgBox + ChatColor.GREEN + "TreeGravity is already enabled");
                        }
                    }
                } else if (args.length == 3) {
                    // Three-argument forms are set, tools and worlds. item stays 0 unless a set
                    // branch writes a value, and it gates the success messages and the restart at
                    // the end of the set branch. changeValue names the setting, and changeName
                    // holds the new value's label shown to players.
                    FileConfiguration cfg = plugin.getConfig();

                    int item = 0;
                    String changeValue = "";
                    String changeName = "";

                    if (args[0].equalsIgnoreCase("set")) {
                        if (args[1].equalsIgnoreCase("type")) {
                            // set type
                            if(args[2].equalsIgnoreCase("4.1") || args[2].equalsIgnoreCase("4.2") || args[2].equalsIgnoreCase("2.1") || args[2].equalsIgnoreCase("1") || args[2].equalsIgnoreCase("4") || args[2].equalsIgnoreCase("5")){
                                item = 1;
                                cfg.set("Treegravity.General..tgType", Double.parseDouble(args[2]));
                                cfg.set("Treegravity.Lumberjack.randomLogDrop", false);
                                if (plugin.fall_method.equalsIgnoreCase("natural")) {
                                    cfg.set("Treegravity.Lumberjack.fallMethod", "pop");
                                }
                                plugin.saveConfig();
                            } else if (args[2].equalsIgnoreCase("2") || args[2].equalsIgnoreCase("3")){
                                item = 1;
                                cfg.set("Treegravity.General..tgType", 1);
                                if (args[2].equalsIgnoreCase("2")) {
                                    cfg.set("Treegravity.Lumberjack.fallMethod", "natural");
                                    cfg.set("Treegravity.Lumberjack.randomLogDrop", false);
                                } else {
                                    cfg.set("Treegravity.Lumberjack.randomLogDrop", true);
                                    if (plugin.fall_method.equalsIgnoreCase("natural")) {
                                        cfg.set("Treegravity.Lumberjack.fallMethod", "pop");
                                    }
                                }
                                plugin.saveConfig();
                            } else if (args[2].equalsIgnoreCase("0")){
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Disable TreeGravity with /tgconfig disable");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Disable TreeGravity with /tgconfig disable");
                                    return true;
                                }
                            } else if (args[2].equalsIgnoreCase("lumberjack") || args[2].equalsIgnoreCase("gravity")) {
                                // The words lumberjack and gravity store type 1 or 4 as whole
                                // numbers. They leave the fall method and the random drop setting
                                // unchanged.
                                item = 1;
                                int setbystring = 1;
                                if (args[2].equalsIgnoreCase("gravity")) {
                                    setbystring = 4;
                                } else {
                                    setbystring = 1;
                                }
                                cfg.set("Treegravity.General..tgType", setbystring);
                                plugin.saveConfig();
                            } else {
                                // Any other type text is rejected before any write, so no save or
                                // restart happens.
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a proper TG method! /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Please enter a proper TG method! /tgconfig");
                                    return true;
                                }
                            }
                            // The label is picked from the raw argument text, so "3" confirms as
                            // "(3) Lumberjack Random" even though type 1 was stored. Only accepted
                            // values reach this point.
                            changeValue = "TG Method";
                            if (args[2].equalsIgnoreCase("0")) {
                                changeName = ChatColor.RED + "Disabled";
                            } else if (args[2].equalsIgnoreCase("2")) {
                                changeName = ChatColor.GREEN + "(2) Lumberjack Natural";
                            }else if (args[2].equalsIgnoreCase("1")) {
                                changeName = ChatColor.GOLD + "(1) Lumberjack Classic";
                            }else if (args[2].equalsIgnoreCase("3")) {
                                changeName = ChatColor.LIGHT_PURPLE + "(3) Lumberjack Random";
                            }else if (args[2].equalsIgnoreCase("4")) {
                                changeName = ChatColor.BLUE + "(4) Gravity - Basic";
                            }else if (args[2].equalsIgnoreCase("2.1")) {
                                changeName = ChatColor.GRAY + "(2.1) Natural - Logs & Leaves " + ChatColor.YELLOW + "(EXPERIMENTAL)";
                            }else if (args[2].equalsIgnoreCase("4.1")) {
                                changeName = ChatColor.GRAY + "(4.1) Gravity - All Logs " + ChatColor.YELLOW + "(EXPERIMENTAL)";
                            }else if (args[2].equalsIgnoreCase("4.2")) {
                                changeName = ChatColor.GRAY + "(4.2) Gravity - All Logs Advanced " + ChatColor.YELLOW + "(EXPERIMENTAL)";
                            }else if (args[2].equalsIgnoreCase("4.3")) {
                                changeName = ChatColor.GRAY + "(4.3) Falling Log Pile " + ChatColor.RED + "(IN DEVELOPMENT)";
                            }else if (args[2].equalsIgnoreCase("5")) {
                                changeName = ChatColor.AQUA + "(5) Log Pile";
                            }
                            else if (args[2].equalsIgnoreCase("gravity")) {
                                changeName = ChatColor.BLUE + "Gravity";
                            }else if (args[2].equalsIgnoreCase("lumberjack")) {
                                changeName = ChatColor.DARK_GREEN + "Lumberjack";
                            }


                        } else if (args[1].equalsIgnoreCase("houseprotection")) {
                            // set houseprotection
                            if (args[2].equalsIgnoreCase("1") || args[2].equalsIgnoreCase("2") || args[2].equalsIgnoreCase("3") || args[2].equalsIgnoreCase("0") || args[2].equalsIgnoreCase("4") || args[2].equalsIgnoreCase("5")) {
                                // Only the single digits 0 to 5 pass. Each is stored as a double,
                                // then parsed again as an int to build the label through
                                // getHPValue, so "3" confirms as "3 - Moderate" and "0" as "OFF".
                                // The text was already matched, so parseInt cannot fail here.
                                item = 1;
                                cfg.set("Treegravity.Lumberjack..houseProtection", Double.parseDouble(args[2]));
                                plugin.saveConfig();
                                int hpFactor = Integer.parseInt(args[2]);
                                changeValue = "House Protection";
                                getHPValue(hpFactor);
                                changeName = newHPValue;
                            } else {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a proper value! /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Please enter a proper value! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("mcmmoMultiplier")) {
                            // set mcmmoMultiplier
                            try {
                                // Parsing comes before every other check, so text that is not a
                                // number goes straight to the catch below with nothing written.
                                double mcmmoFactor = Double.parseDouble(args[2]);
                                // Three checks must pass in order: mcMMO present on the server,
                                // the hook toggled on, and a value above 0 and below 1.0001. That
                                // range admits 1 and values such as 1.00005 but rejects 0. Each
                                // failure returns with its own message and writes nothing.
                                if (plugin.serverHasMcmmo) {
                                    if (plugin.mcmmoCompatable) {
                                        if (mcmmoFactor > 0 && mcmmoFactor < 1.0001) {
                                            item = 1;
                                            cfg.set("Treegravity.Other..mcmmoXpMultiplier", Double.parseDouble(args[2]));
                                            plugin.saveConfig();
                                            changeValue = "mcMMO Multiplier";
                                            changeName = args[2];
                                        } else {
                                            if (sender instanceof Player) {
                                                sender.sendMessage(tgBox + ChatColor.GREEN + "Please enter a number between 0 and 1");
                                                return true;
                                            } else {
                                                System.out.print(tgBoxx + "Please enter a number between 0 and 1");
                                                return true;
                                            }
                                        }
                                    } else {
                                        if (sender instanceof Player) {
                                            sender.sendMessage(tgBox + ChatColor.GREEN + "Please toggle ON mcmmoHook!");
                                            return true;
                                        } else {
                                            System.out.print(tgBoxx + "Please toggle ON mcmmoHook!");
                                            return true;
                                        }
                                    }
                                } else {
                                    if (sender instanceof Player) {
                                        sender.sendMessage(tgBox + ChatColor.GREEN + "Your server must have mcMMO to do this!");
                                        return true;
                                    } else {
                                        System.out.print(tgBoxx + "Your server must have mcMMO to do this!");
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                // The unparsable text is echoed back to the sender, and nothing is
                                // saved.
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.DARK_GRAY + args[2] + ChatColor.GREEN + " is not a proper number!" + ChatColor.DARK_GREEN + " /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + args[2] + " is not a proper number! /tgconfig");
                                    return true;
                                }
                            }

                        } else if (args[1].equalsIgnoreCase("durabilitymultiplier")) {
                            //set durabilitymultiplier
                            try {
                                // Values strictly between 0.1 and 26 are saved, so 25.5 is
                                // accepted but 0.1 and 26 are not. The label goes through
                                // getFDValue, which yields the plain decimal text, for example
                                // "2.5".
                                double dbFactor = Double.parseDouble(args[2]);
                                if (dbFactor > 0.1 && dbFactor < 26) {
                                    item = 1;
                                    cfg.set("Treegravity.Lumberjack..durabilityMultiplier", Double.parseDouble(args[2]));
                                    plugin.saveConfig();
                                    changeValue = "Fair Durability Multiplier";
                                    getFDValue(dbFactor);
                                    changeName = newFDValue;
                                } else {
                                    // The hint depends on the rejected value. Below 0.1 asks for a
                                    // higher number and above 25 for a lower one. The only other
                                    // rejected inputs, exactly 0.1 and the text "NaN" (which
                                    // parses to a double failing every comparison), ask for a
                                    // different number.
                                    String numberHint = "";
                                    if (dbFactor < 0.1) {
                                        numberHint = "higher";
                                    } else if (dbFactor > 25) {
                                        numberHint = "lower";
                                    } else {
                                        numberHint = "different";
                                    }
                                    if (sender instanceof Player) {
                                        sender.sendMessage(tgBox + ChatColor.GREEN + "Please enter a " + numberHint + " number!");
                                        return true;
                                    } else {
                                        System.out.print(tgBoxx + "Please enter a " + numberHint + " number!");
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.DARK_GRAY + args[2] + ChatColor.GREEN + " is not a proper number!" + ChatColor.DARK_GREEN + " /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + args[2] + " is not a proper number! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("chopmethod")) {
                            //set chopmethod
                            if (args[2].equalsIgnoreCase("default") || args[2].equalsIgnoreCase("stand") || args[2].equalsIgnoreCase("sneak") || args[2].equalsIgnoreCase("sneak.notify")) {
                                // The four chop methods are matched ignoring case but saved
                                // exactly as typed, so "SNEAK" is stored as "SNEAK"; getChopMethod
                                // also matches ignoring case when it reads the value back.
                                cfg.set("Treegravity.General..chopMethod", args[2]);
                                plugin.saveConfig();
                                item = 1;
                                changeValue = "Chop Method";
                                changeName = args[2];
                            } else {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a proper value! /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Please enter a proper value! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("sound")) {
                            //set sound
                            if (args[2].equalsIgnoreCase("none") || args[2].equalsIgnoreCase("creepy") || args[2].equalsIgnoreCase("treefiddy") || args[2].equalsIgnoreCase("lotr") || args[2].equalsIgnoreCase("scream") || args[2].equalsIgnoreCase("falling")) {
                                // Six sound names are accepted, including treefiddy, and the value
                                // is saved exactly as typed.
                                cfg.set("Treegravity.General..sound", args[2]);
                                plugin.saveConfig();
                                item = 1;
                                changeValue = "Sound";
                                changeName = args[2];
                            } else {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a proper sound type! /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Please enter a proper sound type! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("fallmethod")) {
                            //tgconfig set fallmethod <method>
                            if (args[2].equalsIgnoreCase("pop") || args[2].equalsIgnoreCase("break") || args[2].equalsIgnoreCase("natural") || args[2].equalsIgnoreCase("realistic.pop") || args[2].equalsIgnoreCase("realistic.break")) {
                                // Five fall methods are accepted, including natural and the two
                                // realistic variants. Unlike set type, choosing natural here
                                // leaves the random log drop setting unchanged.
                                cfg.set("Treegravity.Lumberjack..fallMethod", args[2]);
                                plugin.saveConfig();
                                item = 1;
                                changeValue = "Fall Method";
                                changeName = args[2];
                            } else {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a proper fall method! /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Please enter a proper fall method! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("dropmethod")) {
                            //tgconfig set dropmethod <inventory/itemdrop>
                            if (args[2].equalsIgnoreCase("inventory") || args[2].equalsIgnoreCase("itemdrop")) {
                                // Only inventory and itemdrop are accepted, and the value is saved
                                // as typed.
                                cfg.set("Treegravity.Lumberjack..dropMethod", args[2]);
                                plugin.saveConfig();
                                item = 1;
                                changeValue = "Drop Method";
                                changeName = args[2];
                            } else {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a proper fall method! /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Please enter a proper fall method! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("pileSpread")) {
                            try {
                                // The range 0 to 6 is inclusive and is checked on the parsed
                                // double, so a fraction such as 2.5 also passes and is saved as
                                // 2.5.
                                if ((Double.parseDouble(args[2]) >= 0) && (Double.parseDouble(args[2]) <= 6)) {
                                    cfg.set("Treegravity.Other..pileSpread", Double.parseDouble(args[2]));
                                    plugin.saveConfig();
                                    item = 1;
                                    changeValue = "Pile Spread";
                                    changeName = args[2];
                                } else {
                                    if (sender instanceof Player) {
                                        sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a whole number from 0 to 6! /tgconfig");
                                        return true;
                                    } else {
                                        System.out.print(tgBoxx + "Please choose a whole number from 0 to 6! /tgconfig");
                                        return true;
                                    }
                                }
                            } catch (NumberFormatException e) {
                                // Only NumberFormatException is caught here, which is what
                                // parseDouble throws for text that is not a number.
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.DARK_GRAY + args[2] + ChatColor.GREEN + " is not a proper number!" + ChatColor.DARK_GREEN + " /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + args[2] + " is not a proper number! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("leafDecayRadius") || args[1].equalsIgnoreCase("leafDecaySpeed")) {
                            try {
                                //tgconfig set leafDecayRadius/leafDecaySpeed <number>
                                String variable = "speed";
                                // One branch serves both settings. variable holds one of the two
                                // literals "speed" or "radius" and selects the key under the
                                // LeafDecay section, so leafDecayRadius 3 writes the radius entry.
                                if (args[1].equalsIgnoreCase("leafDecayRadius")) {
                                    variable = "radius";
                                }
                                // Values from 0 to 6 inclusive are saved, fractions included, with
                                // the same key choice for speed and radius.
                                if ((Double.parseDouble(args[2]) >= 0) && (Double.parseDouble(args[2]) <= 6)) {
                                    cfg.set("Treegravity.Lumberjack.LeafDecay." + variable, Double.parseDouble(args[2]));
                                    plugin.saveConfig();
                                    item = 1;
                                    changeValue = "LeafDecay " + variable;
                                    changeName = args[2];
                                } else {
                                    if (Double.parseDouble(args[2]) == 5) {
                                        if (variable == "speed") {
                                            cfg.set("Treegravity.Lumberjack.LeafDecay." + variable, Double.parseDouble(args[2]));
                                            plugin.saveConfig();
                                            item = 1;
                                            changeValue = "LeafDecay " + variable;
                                        }
                                    } else {
                                        // A value outside 0 to 6 ends here with a message naming
                                        // the setting, and nothing is written.
                                        if (sender instanceof Player) {
                                            sender.sendMessage(tgBox + ChatColor.GREEN + "Please choose a proper LeafDecay " + variable + "! /tgconfig");
                                            return true;
                                        } else {
                                            System.out.print(tgBoxx + "Please enter a proper LeafDecay " + variable + "! /tgconfig");
                                            return true;
                                        }
                                    }
                                }
                                // variable only ever holds one of two string literals, so this
                                // comparison picks the speed wording whenever the radius name was
                                // not given. The label appends the description: leafDecaySpeed 4
                                // gives "4 - Fast", and leafDecayRadius 6 gives "6 - " because 6
                                // has no word.
                                if (variable == "speed") {
                                    changeName = args[2] + " - " + GetLDSpeedDescription(Double.parseDouble(args[2]));
                                } else {
                                    changeName = args[2] + " - " + GetLDRadiusDescription(Double.parseDouble(args[2]));
                                }
                            } catch (NumberFormatException e) {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.DARK_GRAY + args[2] + ChatColor.GREEN + " is not a proper number!" + ChatColor.DARK_GREEN + " /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + args[2] + " is not a proper number! /tgconfig");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("soundfrequency")) {
                            //set soundfrequency
                            try {
                                double soundFactor = Double.parseDouble(args[2]);
                                // Sound frequency must be above 0 and at most 1, so 1 is accepted
                                // and 0 is not.
                                if (soundFactor > 0 && soundFactor <= 1) {
                                    item = 1;
                                    cfg.set("Treegravity.General..soundFrequency", Double.parseDouble(args[2]));
                                    plugin.saveConfig();
                                    changeValue = "Sound Frequency";
                                    changeName = args[2];
                                } else {
                                    // A negative value asks for a higher number and one above 1
                                    // for a lower one. The remaining rejected inputs, 0 and the
                                    // text "NaN", ask for a different number.
                                    String numberHint = "";
                                    if (soundFactor < 0) {
                                        numberHint = "higher";
                                    } else if (soundFactor > 1) {
                                        numberHint = "lower";
                                    } else {
                                        numberHint = "different";
                                    }
                                    if (sender instanceof Player) {
                                        sender.sendMessage(tgBox + ChatColor.GREEN + "Please enter a " + numberHint + " number!");
                                        return true;
                                    } else {
                                        System.out.print(tgBoxx + "Please enter a " + numberHint + " number!");
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.DARK_GRAY + args[2] + ChatColor.GREEN + " is not a proper number!" + ChatColor.DARK_GREEN + " /tgconfig");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + args[2] + " is not a proper number! /tgconfig");
                                    return true;
                                }
                            }
                        }
                        //change successful
                        if (item == 1) {
                            if (sender instanceof Player) {
                                sender.sendMessage(tgBox + ChatColor.GREEN + "New " + changeValue + ": " + changeName);
                                sender.sendMessage(tgBox + ChatColor.GREEN + "Reload complete.");
                            } else {
                                System.out.print(tgBoxx + "New " + changeValue + ": " + args[2]);
                                System.out.print(tgBoxx + "Reload complete.");
                            }
                            tgConfigRel(false);
                        }
                        // A set with an unknown setting name leaves item at 0 and returns here
                        // without any reply.
                        return true;
                    } else if (args[0].equalsIgnoreCase("tools")) {
                        //tgconfig tools add/remove <tool name>
                        String toolEvent = "";
                        String toolStatus = "";
                        // toolExist is a status code. 4 means the name is none of the six axes, 1
                        // a known axe, 2 the removal of a listed tool, and 0 a no-op (already
                        // listed on add, or absent on remove). The add and remove checks overwrite
                        // the code, so removal works on any listed name, even one outside the axe
                        // list.
                        int toolExist = 4;
                        boolean toolThere = false;
                        ArrayList<String> newTools = new ArrayList<String>();
                        // The list is read from the configuration object, not from the plugin's
                        // tools field captured at entry.
                        List<String> gotTools = cfg.getStringList("Treegravity.General..toolsAllowed");

                        //check if proper tool
                        String[] mcTools = {"WOODEN_AXE", "STONE_AXE", "IRON_AXE", "GOLDEN_AXE", "DIAMOND_AXE", "NETHERITE_AXE"};
                        for (int x = 0; x < mcTools.length; x++) {
                            if (args[2].equalsIgnoreCase(mcTools[x])) {
                                toolExist = 1;
                            }
                        }

                        //check if tool is already in list
                        for (int x = 0; x < gotTools.size(); x++) {
                            // Every entry equal to the argument, ignoring case, is left out of
                            // newTools, so newTools already is the list after removal. For
                            // example, [IRON_AXE, STONE_AXE] with iron_axe gives toolThere true
                            // and newTools [STONE_AXE]. Duplicate entries of that name are all
                            // dropped the same way.
                            if (args[2].equalsIgnoreCase(gotTools.get(x))) {
                                toolThere = true;
                            } else {
                                newTools.add(gotTools.get(x));
                            }
                        }

                        if (args[1].equalsIgnoreCase("add")) {
                            //tgconfig tools add <tool name>
                            if (toolThere) {
                                toolExist = 0;
                                toolStatus = "already";
                            } else {
                                toolEvent = "added";
                                // On add the name is appended in upper case, the same form as the
                                // names in mcTools, so "iron_axe" is saved as IRON_AXE.
                                newTools.add(args[2].toUpperCase());
                            }
                        } else if (args[1].equalsIgnoreCase("remove")) {
                            //tgconfig tools remove <tool name>
                            if (toolThere) {
                                toolExist = 2;
                                toolEvent = "removed";
                            } else {
                                toolExist = 0;
                                toolStatus = "not currently";
                            }
                        } else {
                            // A second argument other than add or remove ends the command with no
                            // reply and no write.
                            return true;
                        }

                        // Codes 1 and 2 both store newTools. Code 0 explains the no-op and code 4
                        // rejects the name, each returning before the save.
                        if (toolExist == 1) {
                            cfg.set("Treegravity.General..toolsAllowed", newTools);
                        } else if (toolExist == 2) {
                            cfg.set("Treegravity.General..toolsAllowed", newTools);
                        } else if (toolExist == 0) {
                            if (sender instanceof Player) {
                                Player player = (Player) sender;
                                player.sendMessage(tgBox + ChatColor.GREEN + "Tool is " + toolStatus + " an allowable tool.");
                                return true;
                            } else {
                                sender.sendMessage(tgBoxx + "Tool is " + toolStatus + " an allowable tool.");
                                return true;
                            }
                        } else if (toolExist == 4) {
                            if (sender instanceof Player) {
                                Player player = (Player) sender;
                                player.sendMessage(tgBox + ChatColor.GREEN + "Please enter a proper tool!");
                                return true;
                            } else {
                                sender.sendMessage(tgBoxx + "Please enter a proper tool!");
                                return true;
                            }
                        }
                        plugin.saveConfig();

                        if (sender instanceof Player) {
                            Player player = (Player) sender;
                            player.sendMessage(tgBox + ChatColor.GREEN + "Tool " + toolEvent + ": " + ChatColor.WHITE + args[2]);
                            player.sendMessage(tgBox + ChatColor.GREEN + "Reload complete.");
                        }
                        // This line is printed to standard output for every sender, so a player's
                        // tool change is logged there too; the restart comes last.
                        System.out.print(tgBoxx + "Tool " + toolEvent + ": " + args[2]);
                        System.out.print(tgBoxx + "Reload complete.");
                        tgConfigRel(false);
                        return true;
                    } else if (args[0].equalsIgnoreCase("worlds")) {
                        //tgconfig worlds add/remove <world name>
                        String worldEvent = "";
                        String worldStatus = "";
                        // worldExist uses the same codes as the tool branch. The write below
                        // accepts any code above 0, so a name other than world, world_nether or
                        // world_the_end keeps code 4 and is still added.
                        int worldExist = 4;
                        boolean worldThere = false;
                        ArrayList<String> newWorlds = new ArrayList<String>();
                        List<String> gotWorlds = cfg.getStringList("Treegravity.General..allowedWorlds");

                        String[] mcWorlds = {"world", "world_nether", "world_the_end"};
                        for (String mcWorld : mcWorlds) {
                            if (args[2].equalsIgnoreCase(mcWorld)) {
                                worldExist = 1;
                            }
                        }

                        // newWorlds gets every configured world except those equal to the argument
                        // ignoring case; for example, [world, world_nether] with WORLD gives
                        // [world_nether].
                        for (String gotWorld : gotWorlds) {
                            if (args[2].equalsIgnoreCase(gotWorld)) {
                                worldThere = true;
                            } else {
                                newWorlds.add(gotWorld);
                            }
                        }

                        if (args[1].equalsIgnoreCase("add")) {
                            if(worldThere){
                                worldExist = 0;
                                worldStatus = "already";
                            }
                            else{
                                worldEvent = "added";
                                // New world names are saved in lower case, so "My_World" is stored
                                // as "my_world".
                                newWorlds.add(args[2].toLowerCase());
                            }
                        }
                        else if(args[1].equalsIgnoreCase("remove")){
                            if(worldThere){
                                worldExist = 2;
                                newWorlds.remove(args[2].toLowerCase());
                                worldEvent = "removed";
                            }
                            else{
                                worldExist = 0;
                                worldStatus = "not currently";
                            }
                        }
                        else{
                            return true;
                        }

                        // Any positive code saves the rebuilt list. Code 0 reports that nothing
                        // changed and returns without saving.
                        if (worldExist > 0) {
                            cfg.set("Treegravity.General..allowedWorlds", newWorlds);
                        } else if (worldExist == 0) {
                            if (sender instanceof Player) {
                                Player player = (Player) sender;
                                player.sendMessage(tgBox + ChatColor.GREEN + "World is " + worldStatus + " an allowable world.");
                                return true;
                            } else {
                                sender.sendMessage(tgBoxx + "World is " + worldStatus + " an allowable world.");
                                return true;
                            }
                        }
                        plugin.saveConfig();

                        if (sender instanceof Player) {
                            Player player = (Player) sender;
                            player.sendMessage(tgBox + ChatColor.GREEN + "World " + worldEvent + ": " + ChatColor.WHITE + args[2]);
                            player.sendMessage(tgBox + ChatColor.GREEN + "Reload complete.");
                        }
                        System.out.print(tgBoxx + "World " + worldEvent + ": " + args[2]);
                        System.out.print(tgBoxx + "Reload complete.");
                        // As with tools, the change is logged to standard output for every sender
                        // before the restart.
                        tgConfigRel(false);
                        return true;
                    }
                } else if (args.length == 2) {
                    //tgconfig toggle <setting>
                    FileConfiguration cfg = plugin.getConfig();
                    boolean status = false;
                    String status1 = ChatColor.RED + "OFF";
                    String status2 = "OFF";
                    String name = "";
                    if (args[0].equalsIgnoreCase("toggle")) {

                        if (args[1].equalsIgnoreCase("debugger")) {
                            //toggle debugger
                            name = "Debugger";
                            // For example, with the debugger on at entry, the else keeps status
                            // false, so the saved flag becomes false and the reply reads "Debugger
                            // is now OFF".
                            if (!debug) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            } else {
                                status = false;
                            }
                            cfg.set("Treegravity.General..debugger", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("mcmmoHook")) {
                            //toggle mcmmoHook
                            if (plugin.serverHasMcmmo) {
                                name = "mcMMO Compatability";
                                if (!mcMMOcompat) {
                                    status = true;
                                    status1 = ChatColor.DARK_GREEN + "ON";
                                    status2 = "ON";
                                }
                                cfg.set("Treegravity.Other..mcmmoHook", status);
                                plugin.saveConfig();
                            } else {
                                if (sender instanceof Player) {
                                    sender.sendMessage(tgBox + ChatColor.GREEN + "Your server must have mcMMO to do this!");
                                    return true;
                                } else {
                                    System.out.print(tgBoxx + "Your server must have mcMMO to do this!");
                                    return true;
                                }
                            }
                        } else if (args[1].equalsIgnoreCase("fairdurability")) {
                            //toggle fairdurability
                            name = "Fair Durability";
                            if (!durability) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            }
                            cfg.set("Treegravity.Lumberjack..fairDurability", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("leafDecay")) {
                            //tgconfig toggle leafDecay
                            name = "Leaf Decay";
                            if (!leafDecay) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            }
                            cfg.set("Treegravity.Lumberjack.LeafDecay..enabled", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("randomlogdrop")) {
                            //tgconfig toggle randomlogdrop
                            name = "Random Log Drop Method";
                            // Random log drop and ore sweeper are read straight from the plugin
                            // rather than from locals. No restart has happened yet in this call,
                            // so these are still the values from before the toggle.
                            if (!plugin.random_logs) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            }
                            cfg.set("Treegravity.Lumberjack..randomLogDrop", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("oreSweeper")) {
                            //tgconfig toggle oresweeper
                            name = "Ore Sweeper";
                            if (!plugin.ore_sweeper) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            }
                            cfg.set("Treegravity.OreSweeper..enabled", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("updatechecker")) {
                            //toggle updateChecker
                            name = "Update Checker";
                            if (!updates) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            }
                            cfg.set("Treegravity.General..updateChecker", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("saplingdrop")) {
                            //toggle saplingDrop
                            name = "Sapling Drop";
                            if (!saplingDrop) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            } else {
                                status = false;
                            }
                            cfg.set("Treegravity.Lumberjack..saplingDrop", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("autoreplant")) {
                            //toggle autoReplant
                            name = "Auto Replant";
                            if (!autoReplant) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            } else {
                                status = false;
                            }
                            cfg.set("Treegravity.Lumberjack..autoReplant", status);
                            plugin.saveConfig();
                        } else if (args[1].equalsIgnoreCase("defaultpermissions")) {
                            //toggle defaultPermissions
                            name = "Default granting for permission 'tg.user'";
                            if (!defaultUserPerm) {
                                status = true;
                                status1 = ChatColor.DARK_GREEN + "ON";
                                status2 = "ON";
                            } else {
                                status = false;
                            }
                            cfg.set("Treegravity.General..defaultUserPerm", status);
                            plugin.saveConfig();
                        } else {
                            // An unknown setting name returns without writing anything or
                            // replying.
                            return true;
                        }

                        // Here the restart runs before the replies, unlike the set branch. The
                        // non-player reply goes through sendMessage with the plain ON or OFF text.
                        tgConfigRel(false);
                        if (sender instanceof Player) {
                            sender.sendMessage(tgBox + ChatColor.GREEN + name + " is now " + status1);
                            sender.sendMessage(tgBox + ChatColor.GREEN + "Reload complete.");
                        } else {
                            sender.sendMessage(tgBoxx + name + " is now " + status2);
                            sender.sendMessage(tgBoxx + "Reload complete.");
                        }
                        return true;
                    }
                }
            }
        }
        // Reached by any other command name and by /tgconfig forms that match no branch, such as
        // four arguments, or three arguments with an unknown first word. All of these end without
        // a reply.
        return true;

    }
    //endOnCommand
}
