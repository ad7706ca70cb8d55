/*
 * Turns one broken log, mushroom stem or ore into a whole-tree or whole-vein action. Neighbour
 * scans find the blocks, and leaf, ground and house-shape rules vet a tree. The configured mode
 * then drops items, breaks blocks over time, drops the trunk as falling blocks or rebuilds it as a
 * falling pile. onSingleLogBreak drives everything and fills the shared queues pTrunk and
 * pSurroundingLeaves, which scheduled tasks drain a few blocks per tick. Mode 4.2 records fallen
 * columns so a delayed scan can tag landed logs for later breaks, and optional hooks grant mcMMO
 * XP, log to CoreProtect and play sounds.
 */
package me.elbero.treegravity;

import com.gmail.nossr50.datatypes.experience.XPGainReason;
import com.gmail.nossr50.util.player.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import net.coreprotect.CoreProtectAPI;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Axis;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Orientable;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Every field is instance state shared by all the events this listener handles, so the queues and
 * counters can hold entries from several trees that are still being processed.
 */
class EventsClass implements Listener {
    
    /**
     * getPlugin returns the plugin's running instance. The initialisers below read its tagged-log
     * list and its CoreProtect API once, when this listener is constructed.
     */
    private final TreeGravity plugin = TreeGravity.getPlugin(TreeGravity.class);
    /**
     * Reset to true at the start of each handled break and cleared by checkForCancel when another
     * listener has already cancelled the event.
     */
    private boolean monitorBuild = true;
    /**
     * Queue of blocks waiting to be removed. onSingleLogBreak and the two delete methods append to
     * it. runnableBreak, runnableNatural and runnableLogPile drain it from the front, and pop mode
     * empties it at once. Because it is shared, one tree's blocks may wait behind another tree's.
     */
    private ArrayList<Block> pTrunk = new ArrayList<>();
    /**
     * Leaves waiting to decay. The leaf-decay step of onSingleLogBreak fills it, and LeafDecay or
     * LeafDecayImmediate drain it.
     */
    private ArrayList<Block> pSurroundingLeaves = new ArrayList<>();
    /**
     * Chat prefix with colour codes for player messages; tgBoxx below is the plain form printed on
     * the console.
     */
    private String tgBox = ChatColor.GRAY + "[" + ChatColor.GOLD + "TreeGravity" + ChatColor.GRAY + "] ";
    private String tgBoxx = "[TreeGravity] ";
    /**
     * The five fallen maps share one key per trunk column, written as text "x,z". Mode 4.2 writes
     * their entries together, and runnableGravityScan reads and removes them together.
     */
    private HashMap<String, Integer> fallenX = new HashMap<>();
    private HashMap<String, Integer> fallenY = new HashMap<>();
    private HashMap<String, Integer> fallenZ = new HashMap<>();
    private HashMap<String, Material> fallenMaterial = new HashMap<>();
    private HashMap<String, World> fallenWorld = new HashMap<>();
    /**
     * Logs found by runnableGravityScan before they are tagged; the same run empties the list
     * again.
     */
    private ArrayList<Block> fallenLogs = new ArrayList<>();
    /**
     * Starts as the plugin's list of tagged logs, and after every change it is assigned back to
     * plugin.mdata_logs.
     */
    private ArrayList<Block> metadataLogs = plugin.mdata_logs;
    /**
     * mcmmoHook sets this key and logXP below. The key only changes on a match, so a lookup that
     * finds nothing reuses the key from an earlier call.
     */
    private String materialPath = "";
    private int logXP = 0;
    /**
     * Log count of the last handled tree; only debug output reads it.
     */
    private int mcmmoLogAmt = 0;
    /**
     * The block of the break in progress. onSingleLogBreak sets it before mcmmoHook reads its
     * type.
     */
    private Block mcmmoBlock;
    /**
     * CoreProtect API taken from the plugin once; both hook methods do nothing while it is null.
     */
    CoreProtectAPI api = plugin.getCoreProtect();
    private boolean developer = false;
    private long begin = 0;
    int counter = 0;
    /**
     * Sequence number printed by developerTesting. It counts only the messages that were actually
     * printed.
     */
    int devMessageNumber = 1;
    boolean randWasAdded = false;
    List<Block> coneTreeLogs = new ArrayList<>();
    /**
     * Pile spots for mode 5, first as candidates and then as the chosen set. Each is a
     * ground-level location, and placeConeNow turns the block one above it into a falling log.
     */
    List<Location> conePlacedLocs = new ArrayList<>();
    /**
     * Block types a pile spot may replace. Mode 5 sets it for each tree and conePlaceLogs reads
     * it; it stays empty until the first mode 5 break.
     */
    List<Material> overwriteTypes = new ArrayList<>();
    List<Material> placedMaterials = Arrays.asList(
        Material.OAK_LOG,         Material.BIRCH_LOG,
        Material.SPRUCE_LOG,      Material.JUNGLE_LOG,
        Material.DARK_OAK_LOG,    Material.ACACIA_LOG,
        Material.MUSHROOM_STEM);
    /**
     * Leaf types that deleteSurroundingLeaves queues around a pile.
     */
    List<Material> leafTypes = Arrays.asList(
        Material.BIRCH_LEAVES,         Material.SPRUCE_LEAVES,
        Material.DARK_OAK_LEAVES,      Material.JUNGLE_LEAVES,
        Material.ACACIA_LEAVES,         Material.OAK_LEAVES);
    /**
     * Plants, saplings and leaves that deleteProblemsForCone queues inside a pile's clear area.
     */
    List<Material> deleteTypes = Arrays.asList(
        Material.GRASS,         Material.TALL_GRASS,
        Material.ALLIUM,        Material.VINE,
        Material.AZURE_BLUET,   Material.BLUE_ORCHID,
        Material.BROWN_MUSHROOM,  Material.BROWN_MUSHROOM,
        Material.ORANGE_TULIP,  Material.OXEYE_DAISY,
        Material.PINK_TULIP,    Material.POPPY,     
        Material.BIRCH_SAPLING, Material.BIRCH_LEAVES,
        Material.SPRUCE_SAPLING,  Material.SPRUCE_LEAVES,
        Material.DARK_OAK_SAPLING,  Material.DARK_OAK_LEAVES,
        Material.JUNGLE_SAPLING,  Material.JUNGLE_LEAVES,
        Material.ACACIA_SAPLING, Material.ACACIA_LEAVES,
        Material.ROSE_BUSH,       Material.OAK_LEAVES);
    /**
     * Set when runnableNatural finds pTrunk empty.
     */
    boolean executeLogPile = false;
    /**
     * Log material for each pile spot, read by placeConeNow. Entries are added for each tree and
     * are never removed here.
     */
    private HashMap<Location, Material> coneMaterials = new HashMap<>();

    @EventHandler
    public void onSwing(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Block b = e.getClickedBlock();
        // Prints the clicked block's coordinates and block data to the console. It only does this
        // for an operator with one fixed display name who is holding a stick.
        if(p.isOp() && p.getDisplayName().equalsIgnoreCase("DevTester")) {
            if(p.getInventory().getItemInMainHand().getType().equals(Material.STICK)) {
                // getClickedBlock is null when the click hit air, so each print sits in its own
                // try and falls back to a placeholder message.
                try{
                    System.out.println(tgBoxx + "XYZ=" + b.getLocation().getBlockX() 
                    + "/" + b.getLocation().getBlockY() + "/" + b.getLocation().getBlockZ());
                    } catch(Exception exce){
                        System.out.println(tgBoxx + "XYZ=undetermined");}
                    try{
                        System.out.println(tgBoxx + "  Data: " + b.getBlockData().toString());
                    } catch(Exception exce){
                        System.out.println(tgBoxx + "  No blockdata to show.");}
            }    
        }
    }

    /**
     * Queues the block in pTrunk rather than removing it, so runnableLogPile removes it in order
     * before the pile is placed.
     */
    public void deleteProblemsForCone(Block b, Material m) {
        // Stops at the first match, so one call queues a block at most once; blocks whose type is
        // not in deleteTypes are left alone.
        for(Material mat : deleteTypes) {
            if(m == mat) {     
                pTrunk.add(b);
                return;
            }
        }
    }

    /**
     * Queues a block of any of the six leaf types in pTrunk for runnableLogPile. Leaf types also
     * appear in deleteTypes, so a leaf inside the clear area can be queued by both scans.
     */
    public void deleteSurroundingLeaves(Block b, Material m) {
        for(Material leaf : leafTypes) {
            if(m == leaf) {
                pTrunk.add(b);
                return;
            }
        }
    }

    /**
     * Adds a block's location as a pile candidate when its type is in overwriteTypes. Block
     * locations compare by world and coordinates, so the contains check drops repeats. Repeats
     * arise whenever a mirrored offset has x or z of zero.
     */
    private void conePlaceLogs(Block coneBlock ) {
        boolean overwriteCheck = false;
        Location coneLoc = coneBlock.getLocation();
        for(Material m : overwriteTypes) {
            if(coneBlock.getType() == m)
                overwriteCheck = true;
        }
        if(overwriteCheck && !conePlacedLocs.contains(coneLoc)){
            conePlacedLocs.add(coneLoc);
        }
    }

    /**
     * Spawns the pile. For each chosen spot, the block one above, centred in x and z, is set to
     * that spot's log material with a random axis. That block is then copied, cleared to air and
     * replaced by a falling block carrying the copied data, so whatever stood one above is
     * overwritten. runnableLogPile calls this once pTrunk is empty.
     */
    public void placeConeNow() {
        // Iterates over a copy because the loop removes each handled spot from conePlacedLocs.
        List<Location> tempConeLocs = new ArrayList<>(conePlacedLocs);
        for(Location l : tempConeLocs) {
            Location aboveLoc = new Location(l.getWorld(), 
            l.getBlockX() + 0.5, l.getBlockY() + 1, l.getBlockZ() + 0.5);
            aboveLoc.getBlock().setType(coneMaterials.get(l));
            BlockData bd = aboveLoc.getBlock().getBlockData();
            // The cast needs a block that has an axis. Mode 5 only ever stores the tree's log
            // material in coneMaterials, and that material is one of the six logs.
            Orientable orientation = (Orientable) bd;
            orientation.setAxis(Axis.X);
            // A roll below 0.33 keeps X, a roll below 0.66 gives Y, and the rest give Z; the
            // earlier setAxis(X) is always overwritten.
            double axisRoll = Math.random();
            if(axisRoll < 0.33)
                orientation.setAxis(Axis.X);
            else if(axisRoll < 0.66)
                orientation.setAxis(Axis.Y);
            else
                orientation.setAxis(Axis.Z);
            aboveLoc.getBlock().setBlockData(orientation);
            // The data is cloned before the block is cleared, so the falling block keeps the
            // chosen orientation.
            BlockData aboveData = aboveLoc.getBlock().getBlockData().clone();
            aboveLoc.getBlock().setType(Material.AIR);
            Objects.requireNonNull(l.getWorld().spawnFallingBlock(aboveLoc, aboveData));
            conePlacedLocs.remove(l);
        }
    }

    /**
     * Prints a numbered debug line only when plugin.debug is set. Numbers are padded to three
     * digits: message 7 prints as DEV-007, 42 as DEV-042 and 123 as DEV-123.
     */
    private void developerTesting(String s) {
        if(plugin.debug) {
            String zero = "0";
            if(devMessageNumber < 10) 
                zero = "00";
            else if(devMessageNumber >= 100) 
                zero = "";
            System.out.println("[DEV-" + zero + devMessageNumber + "] " + s);
            devMessageNumber++;
        }
    }

    /**
     * The caller runs at MONITOR priority and still receives events that another listener
     * cancelled. This method only records that fact in monitorBuild; the caller decides what to do
     * with it.
     */
    private void checkForCancel(BlockBreakEvent ev) {
        if(ev.isCancelled()) {
            monitorBuild = false;
            developerTesting("checkpoint1 - event was cancelled");
        }
    }

    /**
     * Grants mcMMO woodcutting XP for a felled tree. It reads experience.yml from mcMMO's data
     * folder and finds the key under Experience_Values.Woodcutting whose name equals mcmmoBlock's
     * material, ignoring case. It falls back to Experience.Woodcutting when the first section is
     * missing. Errors are printed, and XP is still granted from whatever logXP holds.
     */
    private void mcmmoHook(Player p, int logNum) {
        String mat = mcmmoBlock.getType().toString();
        developerTesting("checkpoint2 - mcmmo hook 1 ");
        try{
            developerTesting("checkpoint2 - mcmmo hook 2");
            File f = new File(Objects.requireNonNull(plugin.getServer().getPluginManager()
            .getPlugin(plugin.mcMMO)).getDataFolder(), "experience.yml");
            FileConfiguration fc = YamlConfiguration.loadConfiguration(f);
            // A missing first section makes requireNonNull throw, and the catch then searches the
            // second section instead.
            try {
                for(String expConfigValue : Objects.requireNonNull(fc.getConfigurationSection(
                    "Experience_Values.Woodcutting")).getKeys(false)) {
                    if(mat.equalsIgnoreCase(expConfigValue))
                        materialPath = expConfigValue;
                }
            } catch(Exception e){
                for(String expConfigValue : Objects.requireNonNull(fc.getConfigurationSection(
                    "Experience.Woodcutting")).getKeys(false)) {
                    if(mat.equalsIgnoreCase(expConfigValue))
                        materialPath = expConfigValue;
                }
            }
            System.out.println("1 checkpoint");
            try{
                // getInt returns 0 for a missing path, so a result of 0 triggers the read from the
                // other section name.
                logXP = fc.getInt("Experience_Values.Woodcutting." + materialPath);
                if(logXP == 0){
                    logXP = fc.getInt("Experience.Woodcutting." + materialPath);
                    System.out.println("TESTING: Experience.Woodcutting." + materialPath);
                    System.out.println("2 checkpoint");
                    
                } else {
                    System.out.println("TESTING: Experience_Values.Woodcutting." + materialPath);
                    System.out.println("3 checkpoint");
                }
            } catch(Exception e) {
                System.out.println(tgBoxx + "mcMMO Log XP error: " + e);
                System.out.println(tgBoxx + e);
            }
            System.out.println("4 checkpoint");
            developerTesting("checkpoint2 - mcmmo hook 3");
            // Keeps the multiplier within 0 to 1: 1.5 or -0.2 becomes 1, while 0.5 stays. The
            // change is made to the plugin's field itself.
            if(plugin.mcmmoMultiplier > 1 || plugin.mcmmoMultiplier < 0)
                plugin.mcmmoMultiplier = 1;
            System.out.println("5 checkpoint");
        }catch(Exception ee) {
            System.out.println(tgBoxx + "mcMMO experience.yml error:");
            System.out.println(tgBoxx + ee);
        }
        developerTesting("checkpoint2 - mcmmo hook 4");
        int tgXP = 0;
        // Modes below 4 fell the whole tree, so XP is granted per log: 70 XP, 12 logs and a
        // multiplier of 0.5 give (int)(70*12*0.5) = 420. Gravity modes grant the XP of one log,
        // unscaled.
        if(plugin.tg_type < 4) {
            tgXP = (int) (logXP*logNum*plugin.mcmmoMultiplier);
            System.out.println("giving XP for entire tree (" + logNum + "*" + logXP + "=" + tgXP);
            System.out.println("6 checkpoint");
        } else {
            tgXP = logXP;
            System.out.println("giving XP for one log");
            System.out.println("7 checkpoint");
        }
        System.out.println("8 checkpoint");
        developerTesting("checkpoint2 - mcmmo hook 5");
        try{
            System.out.println("TESTING: " + logNum + "*" + logXP + "=" + tgXP);
            System.out.println("9 checkpoint");
            try{
                // The player's mcMMO profile supplies the woodcutting manager. Any exception here
                // is caught and printed, so the break handling carries on.
                UserManager.getPlayer(p).getWoodcuttingManager().applyXpGain(tgXP, XPGainReason.PVE);
            }catch(Exception e) {
                System.out.println(tgBoxx + "mcMMO XPGainReason ERROR #1 - " + e);
            }
            System.out.println("10 checkpoint");
        }catch(Exception e) {
            System.out.println(tgBoxx + "mcMMO XPGainReason ERROR #2 - " + e);
        }
        developerTesting("checkpoint2 - mcmmo hook 6");
        System.out.println("11 checkpoint");
    }

    /**
     * Records a removal under the player's name with the block's current type and data, so it must
     * be called before the block is changed.
     */
    private void coreprotectHook(Block b, Player p) {
        if (api != null) {
            api.logRemoval(p.getName(), b.getLocation(), b.getType(), b.getBlockData());
        }
    }

    /**
     * Records a sapling placement with the given material and the block's data at call time;
     * runnableSap calls it after setting the sapling.
     */
    private void coreprotectSaplingHook(Block b, Material m, Player p) {
        if (api != null) {
            api.logPlacement(p.getName(), b.getLocation(), m, b.getBlockData());
        }
    }


    /**
     * Returns true when the tool or the world is not allowed, and callers treat true as "skip". It
     * returns false only when the held type equals a material named in tools_allowed and the world
     * name matches a worlds_allowed entry or an entry reads "all". getMaterial gives null for an
     * unknown name, and no held type equals null.
     */
    private boolean checkLists(Material mainItemType, World world) {
        developerTesting("checkpoint3 - checklists");
        for(int t = 0; t < plugin.tools_allowed.size(); t++) {
            if(mainItemType == Material.getMaterial(plugin.tools_allowed.get(t))) {
                for (String w : plugin.worlds_allowed) {
                    if (world.getName().equalsIgnoreCase(w) || w.equalsIgnoreCase("all"))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the same inverted result for pickaxes: false when the held type is named in
     * pickaxes_allowed. The world argument is not consulted.
     */
    private boolean checkPickaxe(Material mainItemType, World world) {
        for(String s : plugin.pickaxes_allowed) {
            if(mainItemType == Material.getMaterial(s))
                return false;
        }
        return true;
    }

    
    /**
     * In sneak.notify mode, shows the current mode on the action bar to players holding an allowed
     * tool in an allowed world. Mode 0 shows nothing; mode 4 and above report gravity, and lower
     * modes report lumberjack.
     */
    @EventHandler
    public void onPlayerSneak(PlayerToggleSneakEvent event) {
        developerTesting("checkpoint4 - player sneak");
        if (plugin.chop_method.equalsIgnoreCase("sneak.notify")) {	
            final Player player = event.getPlayer();
            final Material mainhandType = player.getInventory().getItemInMainHand().getType();
            if (checkLists(mainhandType, player.getWorld()))
                return;
            if(plugin.tg_type == 0)
                return;
            String message2;
            if (plugin.tg_type >= 4){
                message2 = ChatColor.GREEN + "Axe is in Gravity mode";
            }else{
                message2 = ChatColor.GREEN + "Axe is in Lumberjack mode";
            }
            // The event fires before the toggle takes effect, so isSneaking() being false means
            // the player is starting to sneak; releasing sneak shows nothing.
            if(!player.isSneaking()){
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(
                    ChatColor.translateAlternateColorCodes('&', message2)));
            }
        }
    }
    

    /**
     * With defaultPerms on, each joining player gets tg.user through an attachment. The player is
     * tracked in serverPlayers and starts with felling enabled in togglePlayers, which
     * onSingleLogBreak checks.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        developerTesting("checkpoint5 - playerJoinEvent");
        final Player player = event.getPlayer();
        if(plugin.defaultPerms) {
            player.addAttachment(this.plugin, "tg.user", true);
        }
        plugin.serverPlayers.add(player);
        plugin.togglePlayers.put(player, true);

        // These sound sets play treegravity sound keys, so the resource pack is sent only for
        // them.
        if(plugin.sound.equalsIgnoreCase("treefiddy") || plugin.sound.equalsIgnoreCase("lotr") || plugin.sound.equalsIgnoreCase("scream") 
        || plugin.sound.equalsIgnoreCase("creepy") || plugin.sound.equalsIgnoreCase("falling")) {
            runnableResourcePack(player);
        }
    }

    
    /**
     * Undoes what onPlayerJoin added for this player in both collections.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        developerTesting("checkpoint6 - playerQuitEvent");
        final Player player = event.getPlayer();
        plugin.serverPlayers.remove(player);
        plugin.togglePlayers.remove(player);
    }
    

    /**
     * Handles gravity for one column. It collects the same-type blocks stacked directly above the
     * broken block, breaks the broken block with drops and adds one to the tool's damage. Each
     * collected block then becomes a falling block centred in its column, so a column of five logs
     * broken at its base gives four falling logs. Returns the new damage value for debug output.
     */
    private int gravityTrunkOnly(Block block, World world, ItemStack mainItem) {
        developerTesting("checkpoint7 - gravity trunk only woop woop");
        ArrayList<Block> fallingLogs = new ArrayList<>();
        Block top_block = block;
        Location lower_loc = block.getLocation();
        Location working_loc = block.getLocation();
        int working_y = working_loc.getBlockY();
        int working_x = lower_loc.getBlockX();
        int working_z = lower_loc.getBlockZ();
        working_loc = new Location(world,working_x, working_y, working_z);
        // Stops at the first block above that is not the same type. fallingLogs never includes the
        // starting block.
        while(working_loc.getBlock().getType() == block.getType()) {
            working_loc = new Location(world,working_x, working_y+1, working_z);
            if(working_loc.getBlock().getType() == block.getType()) {
                working_y = working_loc.getBlockY();
                fallingLogs.add(working_loc.getBlock());
            }
        }
        for (Block b : fallingLogs) {
            if((b.getY() > top_block.getY())) {
                top_block = b;
            }
        }
        Location aboveLocation = block.getLocation();
        BlockData aboveData = block.getBlockData();
        block.breakNaturally();
        int newDurability = mainItem.getDurability() + 1;
        mainItem.setDurability((short) newDurability);
        block.setType(Material.AIR);
        for(Block fallingLog : fallingLogs) {
            aboveLocation = fallingLog.getLocation();
            aboveLocation.setX(aboveLocation.getBlockX() + 0.5);
            aboveLocation.setZ(aboveLocation.getBlockZ() + 0.5);
            // Block data is cloned before the log is cleared, so the falling block keeps the log's
            // axis.
            aboveData = aboveLocation.getBlock().getBlockData().clone();
            fallingLog.setType(Material.AIR);
            Objects.requireNonNull(fallingLog.getLocation().getWorld()).spawnFallingBlock(aboveLocation, aboveData);
        }
        return newDurability;
    }

    /**
     * Random drop multiplier for a Fortune level. Level 1 gives 1 (66%) or 2. Level 2 gives 1
     * (50%), 2 (25%) or 3 (25%). Level 3 gives 1 (40%), or 2, 3 or 4 (20% each). Any other level
     * returns 0.
     */
    private int FortuneMultiplier(int level) {
        int amount = 0;
        double chance = Math.random();
        if (level == 1) {
            if (chance <= 0.66)
                amount = 1;
            else
                amount = 2;
        } else if (level == 2) {
            if (chance <= 0.5)
                amount = 1;
            else if (chance <= 0.75)
                amount = 2;
            else
                amount = 3;
        } else if (level == 3) {
            if (chance <= 0.4)
                amount = 1;
            else if (chance <= 0.6)
                amount = 2;
            else if (chance <= 0.8)
                amount = 3;
            else
                amount = 4;
        }
        return amount;
    }

    /**
     * Base drop count per ore block. Redstone gives 4 or 5 with even odds, lapis gives
     * (int)(random*5 + 4), which is 4 to 8, and anything else gives 1.
     */
    private int DropAmounts(Material drop) {
        double randomDropAmount;
        if (drop == Material.REDSTONE) {
            if (Math.random() >= 0.5) {
                randomDropAmount = 4;
            } else {
                randomDropAmount = 5;
            }
        } else if (drop == Material.LAPIS_LAZULI) {
            randomDropAmount = (Math.random() * 5) + 4;
        } else {
            randomDropAmount = 1;
        }
        return (int) randomDropAmount;
    }

    /**
     * Vein mining. After the pickaxe, tier and damage checks, a flood fill collects every touching
     * block of the broken ore's type. Drops, XP and tool damage are then applied for the whole
     * vein, using autosmelt, Fortune, Silk Touch or plain breaking, tried in that order. A
     * single-block vein is left to the normal break.
     */
    private void mineSweeper(Block block, Player player) {
        developerTesting("checkpoint8 - minesweeper");
        Material oreType = block.getType();
        World world = block.getWorld();
        ItemStack mineTool = player.getInventory().getItemInMainHand();
        Material mineToolMaterial = mineTool.getType();
        int toolLevel = 0;
        Map<Enchantment,Integer> pickEnchants = new HashMap<>(mineTool.getEnchantments());
        boolean hasAutosmelt = false;
        double autosmeltLevel = 0;
        // Looks for an enchantment whose key is the autosmelt key; its level later sets the chance
        // that each block smelts.
        for (Enchantment key: pickEnchants.keySet()) {
            if(key.getKey().toString().equalsIgnoreCase("customenchantsplus:autosmelt")){
                hasAutosmelt = true;
                autosmeltLevel = pickEnchants.get(key);
            }
        }
        // A tool outside pickaxes_allowed stops here; an allowed tool that is not a known pickaxe
        // stops in the final else.
        if(checkPickaxe(mineToolMaterial, world)) {
            return;
        } else if(mineToolMaterial == Material.WOODEN_PICKAXE || mineToolMaterial == Material.GOLDEN_PICKAXE) {
            toolLevel = 1;
        } else if(mineToolMaterial == Material.STONE_PICKAXE) {
            toolLevel = 2;
        } else if(mineToolMaterial == Material.IRON_PICKAXE || mineToolMaterial == Material.DIAMOND_PICKAXE 
        || mineToolMaterial == Material.NETHERITE_PICKAXE) {
            toolLevel = 3;
        } else {
            return;
        }
        // Tier rules: coal and quartz need tier 1, lapis and iron need tier 2, and the other
        // listed ores need tier 3. Types with no rule pass.
        if(oreType == Material.NETHER_QUARTZ_ORE || oreType == Material.COAL_ORE) { //min level 1
            if(toolLevel < 1)
                return;
        } else if (oreType == Material.LAPIS_ORE || oreType == Material.IRON_ORE) { //min level 2
            if(toolLevel < 2)
                return;
        } else if (oreType == Material.REDSTONE_ORE || oreType == Material.GOLD_ORE || oreType == Material.DIAMOND_ORE 
        || oreType == Material.EMERALD_ORE || oreType == Material.ANCIENT_DEBRIS) { //min level 3
            if(toolLevel < 3)
                return;
            
        }
        int itemDurability = mineTool.getDurability();
        int maxDurability = mineToolMaterial.getMaxDurability();
        // A fully worn tool does nothing unless its meta is unbreakable.
        if(itemDurability >= maxDurability && !mineTool.getItemMeta().isUnbreakable())
            return;
        int newOre = 1;
        ArrayList<Block> vein = new ArrayList<>();
        ArrayList<Block> workingVein = new ArrayList<>();
        vein.add(0,block);
        workingVein.add(0,block);
        ArrayList<Block> removedOre = new ArrayList<>();
        boolean redundantOreRemoved = false;
        // Each pass rescans every block still in workingVein against its 26 neighbours, and the
        // loop ends after a pass that finds nothing new. Once the vein exceeds 20 blocks, a block
        // that yields a find leaves workingVein. The first time this happens, every earlier block
        // that had yielded a find leaves too, so later passes rescan fewer blocks. The vein itself
        // has no size cap.
        while (newOre > 0) {
            newOre = 0;
            for (int a = 0;a < workingVein.size();a++) {
                Block block2 = workingVein.get(a);
                for (int x = -1; x<= 1; x++) {
                    for (int z = -1; z<= 1; z++) {
                        for (int y = -1; y<= 1; y++) {
                            Block workingBlock = block2.getRelative(x, y, z);
                            Material workingMaterial = workingBlock.getType();
                            // vein.contains compares blocks by position, so a block reached from
                            // two neighbours is added only once.
                            if(workingMaterial == oreType && !vein.contains(workingBlock)) {
                                newOre++;
                                vein.add(workingBlock);
                                workingVein.add(workingBlock);
                                if(!redundantOreRemoved) 
                                    removedOre.add(block2);
                                if(vein.size() > 20) {
                                    workingVein.remove(block2);
                                    if(!redundantOreRemoved) 
                                        workingVein.removeAll(removedOre);
                                    redundantOreRemoved = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        if(vein.size() == 1) return;
        // Maps each ore to its Fortune drop. Iron and gold ore have no entry here, so the Fortune
        // branch drops them as ore blocks.
        Map<Material, Material> oreComplements = new HashMap<>();
        oreComplements.put(Material.COAL_ORE, Material.COAL);
        oreComplements.put(Material.DIAMOND_ORE, Material.DIAMOND);
        oreComplements.put(Material.EMERALD_ORE, Material.EMERALD);
        oreComplements.put(Material.LAPIS_ORE, Material.LAPIS_LAZULI);
        oreComplements.put(Material.NETHER_QUARTZ_ORE, Material.QUARTZ);
        oreComplements.put(Material.REDSTONE_ORE, Material.REDSTONE);
        oreComplements.put(Material.ANCIENT_DEBRIS, Material.ANCIENT_DEBRIS);
        // XP per block is (int)(random*(upper-lower+1) + lower). That gives 0 to 2 for coal, 3 to
        // 7 for diamond, 2 to 5 for lapis and quartz, and 1 to 5 for redstone; ores without a
        // range give 0.
        int exp = 0;
        int expLower = 0;
        int expUpper = 0;
        if (oreType == Material.COAL_ORE) {
            expLower = 0;
            expUpper = 2;
        } else if (oreType == Material.DIAMOND_ORE || oreType == Material.EMERALD_ORE) {
            expLower = 3;
            expUpper = 7;
        } else if (oreType == Material.LAPIS_ORE || oreType == Material.NETHER_QUARTZ_ORE) {
            expLower = 2;
            expUpper = 5;
        } else if (oreType == Material.REDSTONE_ORE || oreType == Material.EMERALD_ORE) {
            expLower = 1;
            expUpper = 5;
        } else if (oreType == Material.SPAWNER) {
            expLower = 15;
            expUpper = 43;
        }
        // The vein is logged before any block changes, so CoreProtect sees the ore types; the
        // broken block is skipped.
        if (plugin.serverHasCoreProtect) {
            for (Block b : vein) {
                if (b != block) {
                    coreprotectHook(b, player);
                }
            }
        }
        // Autosmelt adds ingot results for iron and gold and turns ancient debris into netherite
        // scrap. It then rolls each of vein.size()-1 blocks separately, smelting with chance
        // level/5, so level 2 gives 40% each. XP is counted only for smelted blocks.
        if (hasAutosmelt) { //Custom Enchants+ Autosmelt
            
            oreComplements.put(Material.IRON_ORE, Material.IRON_INGOT);
            oreComplements.put(Material.GOLD_ORE, Material.GOLD_INGOT);
            oreComplements.put(Material.ANCIENT_DEBRIS, Material.NETHERITE_SCRAP);

            int oreAmount = 0;
            int ingotAmount = 0;

            for ( int i = 0; i < vein.size()-1; i++){
                double rand = Math.random();
                if (rand < (autosmeltLevel/5)) {
                    ingotAmount++;
                } else {
                    oreAmount++;
                }
            }
            
            if (oreType == Material.COAL_ORE) {
                expLower = 0;
                expUpper = 2;
            } else if (oreType == Material.DIAMOND_ORE || oreType == Material.EMERALD_ORE) {
                expLower = 3;
                expUpper = 7;
            } else if (oreType == Material.LAPIS_ORE || oreType == Material.NETHER_QUARTZ_ORE) {
                expLower = 2;
                expUpper = 5;
            } else if (oreType == Material.REDSTONE_ORE || oreType == Material.EMERALD_ORE) {
                expLower = 1;
                expUpper = 5;
            } else if (oreType == Material.SPAWNER) {
                expLower = 15;
                expUpper = 43;
            }

            for (int x = 0; x<ingotAmount; x++){
                double rng = Math.random()*(expUpper-expLower+1) + expLower;
                exp+=(int)rng;
            }

            // The stacks are built while the broken block still holds its ore type.
            // runWithAutoSmelt drops them and clears the vein 5 ticks later.
            ItemStack ingotStack = new ItemStack(oreComplements.get(block.getType()), ingotAmount);
            ItemStack oreStack = new ItemStack(block.getType(), oreAmount);
            runWithAutoSmelt(world, block, vein, ingotStack, oreStack);
            
        }else if (mineTool.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS) > 0) {
            // In the Fortune branch, each block adds multiplier times base drops, so Fortune 3 on
            // a 4-block diamond vein yields 4 to 16 diamonds. The whole vein is cleared and one
            // stack is dropped at the broken block.
            if(vein.size() == 1) return;
            Material oreDrop = oreComplements.get(oreType);
            int oreAmount = 0;
            if (oreDrop == null) {
                oreDrop = oreType;
                oreAmount = vein.size();
            } else {
                for (Block b: vein) {
                    int fortuneMultiplier = FortuneMultiplier(mineTool.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS));
                    int normalDropAmount = DropAmounts(oreDrop);
                    oreAmount += fortuneMultiplier * normalDropAmount;
                }
            }
            ItemStack oreStack = new ItemStack(oreDrop, oreAmount);
            for (Block b: vein) {
                b.setType(Material.AIR);
            }
            world.dropItem(block.getLocation(), oreStack);


            if (oreType == Material.COAL_ORE) {
                expLower = 0;
                expUpper = 2;
            } else if (oreType == Material.DIAMOND_ORE || oreType == Material.EMERALD_ORE) {
                expLower = 3;
                expUpper = 7;
            } else if (oreType == Material.LAPIS_ORE || oreType == Material.NETHER_QUARTZ_ORE) {
                expLower = 2;
                expUpper = 5;
            } else if (oreType == Material.REDSTONE_ORE || oreType == Material.EMERALD_ORE) {
                expLower = 1;
                expUpper = 5;
            } else if (oreType == Material.SPAWNER) {
                expLower = 15;
                expUpper = 43;
            }
            for(Block b : vein){ 
                double rng = Math.random()*(expUpper-expLower+1) + expLower;
                exp+=(int)rng;
            }
        } else if (mineTool.getEnchantmentLevel(Enchantment.SILK_TOUCH) > 0) {
            // Silk Touch clears the vein and drops one stack of the ore block itself, sized to the
            // vein, with no XP.
            if(vein.size() == 1) { return; }
            ItemStack oreStack = new ItemStack(block.getType(), vein.size());
            for (Block b: vein) {
                b.setType(Material.AIR);
            }
            world.dropItem(block.getLocation(), oreStack);
        } else {
            // Plain breaking gives each block the tool's normal drops, and XP is rolled for every
            // block.
            for (Block b: vein) {
                b.breakNaturally(mineTool);
            }
            for(Block b : vein){
                double rng = Math.random()*(expUpper-expLower+1) + expLower;
                exp+=(int)rng;
            }
        }
        // The pickup sound plays only when XP was granted, at a random pitch below 1.
        float pitch = (float) (Math.random());
        if(exp > 0){
            player.giveExp(exp);
            world.playSound(player.getLocation(),
                Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2, pitch);
        }
        // Damage is the vein size divided by the Unbreaking level plus one, using integer
        // division: 9 blocks with Unbreaking 2 cost 3. Past the maximum, breakable tools are set
        // to the maximum, while unbreakable ones keep the raw sum.
        int durabilityAmount = vein.size();
        if (mineTool.getEnchantmentLevel(Enchantment.DURABILITY) == 1) {
            durabilityAmount = durabilityAmount / 2;
        } else if (mineTool.getEnchantmentLevel(Enchantment.DURABILITY) == 2) {
            durabilityAmount = durabilityAmount / 3;
        } else if (mineTool.getEnchantmentLevel(Enchantment.DURABILITY) == 3) {
            durabilityAmount = durabilityAmount / 4;
        }
        int newDurability = itemDurability + durabilityAmount;
        if (newDurability > maxDurability) {
            if (!mineTool.getItemMeta().isUnbreakable()) {
                mineTool.setDurability(mineTool.getType().getMaxDurability());
            } else {
                mineTool.setDurability((short) newDurability);
            }
        } else {
            mineTool.setDurability((short)newDurability);
        }
        if(plugin.debug) {
            developerTesting("Total vein size: " + vein.size());
            developerTesting("Pickaxe durability: " + newDurability);
        }
    }

    /**
     * Entry point for every handled break, at MONITOR priority. It classifies the block as log
     * (1), mushroom stem (2) or ore (3) and applies the cancel, toggle, tool, permission and
     * stance checks. Ores go to mineSweeper. For trees, it scans and vets the tree and runs the
     * mode chosen by plugin.tg_type, followed by durability, replanting, sound and debug output.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onSingleLogBreak(BlockBreakEvent e) {
        developerTesting("checkpoint9 - single log break initializer");
        final Block block = e.getBlock();
        final Player player = e.getPlayer();
        Location b_loc = block.getLocation();
        Material logMaterial = block.getType();
        World world = block.getWorld();
        // Must be set before mcmmoHook runs, because that method reads it.
        mcmmoBlock = block;
        
        int treeType = 0;
        
        if (logMaterial == Material.OAK_LOG || logMaterial == Material.BIRCH_LOG || 
        logMaterial == Material.SPRUCE_LOG || logMaterial == Material.JUNGLE_LOG ||
        logMaterial == Material.DARK_OAK_LOG || logMaterial == Material.ACACIA_LOG){
            treeType = 1;
        } else if (logMaterial == Material.MUSHROOM_STEM) {
            treeType = 2;
        } else if (logMaterial == Material.IRON_ORE || logMaterial == Material.COAL_ORE 
        || logMaterial == Material.REDSTONE_ORE || logMaterial == Material.GOLD_ORE
        || logMaterial == Material.LAPIS_ORE || logMaterial == Material.DIAMOND_ORE
        || logMaterial == Material.EMERALD_ORE || logMaterial == Material.NETHER_QUARTZ_ORE) {
            treeType = 3;
        } else {
            return;
        }
        monitorBuild = true;
        checkForCancel(e);
        // A break cancelled elsewhere is cancelled again and ignored for non-operators; operators
        // continue even then.
        if(!monitorBuild && !player.isOp()) {
            e.setCancelled(true);
            return;
        }
        
        ItemStack mainItem = player.getInventory().getItemInMainHand();
        Material mainItemType = mainItem.getType();
        int logNumDebug = 1;
        int logRandDebug = 0;
        int toolDurDebug = 0;
        boolean wasGravityLog = false;
        
        // onPlayerJoin stores true for each joining player; a false toggle skips this player.
        if (!plugin.togglePlayers.isEmpty()) {
            if(plugin.togglePlayers.get(player) == false)
                return;
        }
        
        if(treeType != 3 && checkLists(mainItemType, world))
            return;
        if(!player.hasPermission("tg.user"))
            return;
        
        // sneak and sneak.notify act only while the player sneaks, and stand acts only while the
        // player stands; any other value acts in both cases.
        if (plugin.chop_method.equalsIgnoreCase("sneak") || plugin.chop_method.equalsIgnoreCase("sneak.notify")) {
            if(!player.isSneaking() ) {
                return;
            }
        } else if(plugin.chop_method.equalsIgnoreCase("stand")) {
            if(player.isSneaking())
                return;
        }
        // Ore veins pass the same cancel, toggle, permission and stance checks as trees; the
        // pickaxe is checked by mineSweeper.
        if (treeType == 3) {
            if (plugin.ore_sweeper) {
                mineSweeper(block, player);
            }
            return;
        }
        // Compares the item's damage with the material's maximum; a worn-out breakable tool stops
        // below.
        int item_durability = mainItem.getDurability();
        int axe_durability = mainItemType.getMaxDurability();
        // randomLogFactor is drawn on every break but only applied when random_logs is on.
        double RNG_STRENGTH = 0.8;
        double randomLogFactor = Math.random() * (1.2 - RNG_STRENGTH) + RNG_STRENGTH;
        if (item_durability >= axe_durability && !mainItem.getItemMeta().isUnbreakable()){
            return;
        }

        developerTesting("checkpoint10 - got past data validation");

        // Mode 4.2 tags landed logs with gravitylog metadata in runnableGravityScan. Breaking a
        // tagged log walks up to the top of its column, clears the tag there and drops the column
        // again through gravityTrunkOnly. wasGravityLog then keeps the 4.1/4.2 branch from
        // cancelling the break and felling the tree anew.
        List<MetadataValue> logWasChopped = block.getMetadata("gravitylog");
        if(!(logWasChopped.isEmpty()) && plugin.tg_type == 4.2) {
            Block metadataRemove = block;
            Block logAbove = block.getRelative(BlockFace.UP);
            wasGravityLog = true;
            if(logAbove.getType() == logMaterial) {
                while(logAbove.getType() == logMaterial) {
                    metadataRemove = logAbove;
                    logAbove = logAbove.getRelative(BlockFace.UP);
                }
            }
            metadataRemove.removeMetadata("gravitylog", plugin);
            toolDurDebug = gravityTrunkOnly(block, world, mainItem);
            metadataLogs.remove(metadataRemove);
            plugin.mdata_logs = metadataLogs;
        }

        // Mode 4 never scans the tree; only the column above the broken block falls. Modes 1, 2,
        // 3, 2.1 and any value above 4 take the scan and checks below. Modes 2 and 3 match none of
        // the action branches there, so for them only the durability and replant steps that follow
        // have an effect.
        if(plugin.tg_type == 4) {       //always gravity trunk mode
            toolDurDebug = gravityTrunkOnly(block, world, mainItem);
        } else if (plugin.tg_type == 1 || plugin.tg_type == 2 || plugin.tg_type == 3 || plugin.tg_type == 2.1 || plugin.tg_type > 4) {
            ArrayList<Block> trunk = new ArrayList<>();
            ArrayList<Block> leafList = new ArrayList<>();
            ArrayList<Block> workingTrunk = new ArrayList<>();
            ArrayList<Material> clearTypes = new ArrayList<>();

            boolean realisticSapReplantCheck = false;
            ArrayList<Block> removedLogs = new ArrayList<>();
            boolean redundantLogsRemoved = false;
            workingTrunk.add(0, block);
            trunk.add(0, block);
            int newLogs = 1;
            int leaves = 0;
            int logsRNG = 0;
            ArrayList<Block> baseLogs = new ArrayList<>();
            ArrayList<Block> actualBase = new ArrayList<>();
            ArrayList<Block> scannedLeaves = new ArrayList<>();
            // Oak sapling and oak leaves are the defaults for any log not named below.
            Material sapling_type = Material.OAK_SAPLING;
            Material leafMaterial = Material.OAK_LEAVES;
            clearTypes.add(leafMaterial);
            if (logMaterial == Material.BIRCH_LOG) {
                sapling_type = Material.BIRCH_SAPLING;
                leafMaterial = Material.BIRCH_LEAVES;
            } else if (logMaterial == Material.SPRUCE_LOG) {
                sapling_type = Material.SPRUCE_SAPLING;
                leafMaterial = Material.SPRUCE_LEAVES;
            } else if (logMaterial == Material.DARK_OAK_LOG) {
                sapling_type = Material.DARK_OAK_SAPLING;
                leafMaterial = Material.DARK_OAK_LEAVES;
            } else if (logMaterial == Material.JUNGLE_LOG) {
                sapling_type = Material.JUNGLE_SAPLING;
                leafMaterial = Material.JUNGLE_LEAVES;
            } else if (logMaterial == Material.ACACIA_LOG) {
                sapling_type = Material.ACACIA_SAPLING;
                leafMaterial = Material.ACACIA_LEAVES;
            }
            // forCount counts neighbour checks across the whole scan. House protection lowers the
            // cap to 300000 / house_prot, so level 3 allows 100000 checks; without it the cap is
            // 6666666.
            int forCount = 0;
            int forLoopLimit = 6666666;
            if (plugin.house_prot > 0) { //checks if you enabled housing
                forLoopLimit = 300000/plugin.house_prot; //scales the loop limit by the protection level
            }
            clearTypes.add(leafMaterial);
            clearTypes.add(Material.VINE);
            developerTesting("checkpoint11 - loops looking for logs on tree");
            int logsCount = 1;
            int logs;
            if(treeType == 1) {
                    if(plugin.tg_type == 2.1) {
                        // Mode 2.1 expands through logs only, but it also gathers adjacent leaves
                        // into leafList, and a pass that finds only new leaves still repeats the
                        // scan. Past 1000 trunk blocks nothing more is added, and that pass ends
                        // the loop. leaves counts sightings, so a leaf beside several logs counts
                        // more than once.
                        leafScan:
                        while (newLogs > 0){
                            newLogs = 0;
                            for (int a = 0;a < trunk.size();a++){
                                Block block2 = trunk.get(a);
                                for (int x = -1; x<= 1; x++){
                                    for (int z = -1; z<= 1; z++){
                                        for (int y = -1; y<= 1; y++){
                                            forCount++;
                                            if(trunk.size() > 1000) {
                                                newLogs = 0;
                                            } else if(block2.getRelative(x,y,z).getType() == logMaterial) {
                                                if(!(trunk.contains(block2.getRelative(x,y,z)))) {
                                                    trunk.add(block2.getRelative(x,y,z));
                                                    newLogs++;
                                                    logsCount++;
                                                }
                                            } else if(block2.getRelative(x,y,z).getType() == leafMaterial) {
                                                if(!(leafList.contains(block2.getRelative(x,y,z)))) {
                                                    leafList.add(block2.getRelative(x,y,z));
                                                    newLogs++;
                                                }
                                                leaves++;
                                            }
                                            if(forCount > forLoopLimit) {
                                                // stop the whole scan once the loop limit is exceeded
                                                break leafScan;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else{
                        // The other modes use the same frontier pruning past 20 logs as
                        // mineSweeper's vein fill. Every adjacent leaf sighting is counted and
                        // appended to scannedLeaves, repeats included.
                        logScan:
                        while (newLogs > 0){
                            newLogs = 0;
                            for (int a = 0;a < workingTrunk.size();a++){
                                Block block2 = workingTrunk.get(a);
                                for (int x = -1; x<= 1; x++){
                                    for (int z = -1; z<= 1; z++){
                                        for (int y = -1; y<= 1; y++){
                                            forCount++;
                                                Block workingBlock = block2.getRelative(x, y, z);
                                                Material workingMaterial = workingBlock.getType();
                                            if(workingMaterial == logMaterial && !trunk.contains(workingBlock)) {
                                                newLogs++;
                                                trunk.add(workingBlock);
                                                workingTrunk.add(workingBlock);
                                                if(!redundantLogsRemoved)
                                                    removedLogs.add(block2);
                                                if (trunk.size() > 20) {
                                                    workingTrunk.remove(block2);
                                                    if(!redundantLogsRemoved)
                                                        workingTrunk.removeAll(removedLogs);
                                                    redundantLogsRemoved = true;
                                                }
                                            } else if (workingMaterial == leafMaterial) {
                                                scannedLeaves.add(workingBlock);
                                                leaves++;
                                            }
                                            if(forCount > forLoopLimit) {
                                                // stop the whole scan once the loop limit is exceeded
                                                break logScan;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                // Tracks the top and bottom logs. baseLogs gets every log that ties or lowers the
                // running minimum, and the next loop keeps those at the final lowest y, so a 2x2
                // trunk yields four base logs. The broken block seeds both and stays in the base
                // only if it lies at that y.
                Block highestBlock = block;
                Block lowestBlock = block;
                baseLogs.add(lowestBlock);
                for (Block b : trunk) {
                    int lowestY = lowestBlock.getY();
                    int highestY = highestBlock.getY();
                    if (b.getY() <= lowestY){
                        lowestBlock = b;
                        baseLogs.add(lowestBlock);
                    }
                    if (b.getY() >= highestY) {
                        highestBlock = b;
                    }
                }
                boolean isVerySmallTree = false;
                int highestY = highestBlock.getY();
                int lowestY = lowestBlock.getY();
                for(Block baseLog : baseLogs) {
                    if(baseLog.getY() == lowestY) {
                        if(!(actualBase.contains(baseLog))) {
                            actualBase.add(baseLog);
                        }
                    }
                }

                developerTesting("checkpoint11.5 - mitigating leafs broken for method 2.1");

                HashMap<Block, Double> leafDistance = new HashMap<>();
                if (plugin.tg_type == 2.1 && leafList.size() > 30) {
                    for(Block b : leafList) {
                        double variance = 0.0;
                        variance += Math.abs(highestBlock.getX() - b.getX());
                        variance += Math.abs(highestBlock.getY() - b.getY());
                        variance += Math.abs(highestBlock.getZ() - b.getZ());
                        leafDistance.put(b, variance);
                    }
                    
                }

                developerTesting("checkpoint12 - built in structure check");

                // Leaf sightings gate the tree: acacia and spruce need 40, other logs need 99. A
                // tree that falls short can still pass as very small when every log shares one
                // column, there are at most 15 logs and there are at least 15 sightings. Anything
                // else returns, and only the single block breaks.
                boolean leafRequirement = true;
                if(logMaterial == Material.ACACIA_LOG || logMaterial == Material.SPRUCE_LOG) {
                    if(leaves < 40)
                        leafRequirement = false;
                } else {
                    if( leaves < 99)
                        leafRequirement = false;
                }
                
                if (!leafRequirement) {
                    isVerySmallTree = true;
                    int xAxisCheck = trunk.get(0).getX();
                    int zAxisCheck = trunk.get(0).getZ();
                    for (Block b: trunk) {
                        if(b.getX() != xAxisCheck || b.getZ() != zAxisCheck) {
                            isVerySmallTree = false;
                        }
                    }
                    if (trunk.size() > 15 || leaves < 15)
                        isVerySmallTree = false;
                    if (isVerySmallTree)
                        leafRequirement = true;
                    if (!leafRequirement) {
                        return;
                    }
                }

                // Share of base logs standing on natural ground. The requirement rises with
                // house_prot: 0.01 when off, 0.33 for levels 1 and 2, 0.5 for level 3 and 0.66
                // from level 4 up. A 2x2 base with one log on dirt scores 0.25, which fails at
                // level 1 and passes when house protection is off. Very small trees skip this
                // check.
                double naturalBaseRequirement = 0.1;
                double naturalBasePercent = 0;
                List<Material> naturalBlocks = Arrays.asList(Material.GRASS_BLOCK, Material.COARSE_DIRT, 
                Material.DIRT, Material.PODZOL, Material.FARMLAND, Material.DIRT_PATH, Material.MYCELIUM);
                for (Block b : actualBase) {
                    Location belowBaseLog = new Location(world, b.getX(), b.getY() - 1, b.getZ());
                    Material belowMaterial = belowBaseLog.getBlock().getType();
                    for (Material naturalType : naturalBlocks) {
                        if (belowMaterial == naturalType) {
                            naturalBasePercent += 1;
                        }
                    }
                }
                naturalBasePercent = naturalBasePercent/actualBase.size();
                if (plugin.house_prot >= 4) {
                    naturalBaseRequirement = 0.66;
                } else if (plugin.house_prot == 3){
                    naturalBaseRequirement = 0.5;
                } else if (plugin.house_prot > 0) {
                    naturalBaseRequirement = 0.33;
                } else {
                    naturalBaseRequirement = 0.01;
                }

                if (naturalBasePercent < naturalBaseRequirement && !isVerySmallTree) {
                    return;
                }
                // Integer division: 40 logs give 40 / 18 = 2 saplings and 54 give 3. Trees of 33
                // logs or fewer always give 1.
                int sapAmt = 1;
                int log_num = trunk.size();
                if(log_num > 33) {
                    sapAmt = log_num/18;
                }
                // Copied before the realistic trim, so house protection measures the whole tree.
                ArrayList<Block> hpTrunkCopy = new ArrayList<>(trunk);
                
                // Realistic modes leave every log below the chopped one standing as a stump. When
                // any log is left, replanting is skipped later.
                if (plugin.fall_method.equalsIgnoreCase("realistic.pop") || plugin.fall_method.equalsIgnoreCase("realistic.break")){
                    int choppedLogY = block.getY();
                    ArrayList<Block> trunkCopy = new ArrayList<>(trunk);
                    for(Block b : trunkCopy) {
                        if(b.getY() < choppedLogY){
                            realisticSapReplantCheck = true; 
                            trunk.remove(b);
                        }
                    }
                    log_num = trunk.size();
                }
                
                developerTesting("checkpoint13 - houseProtection structure check");

                // House protection rejects wide shapes. For level h, the widest y layer may hold
                // at most round(20 - 2.5h) logs and the base at most 14 - 2h logs, so level 3
                // allows 13 logs per layer and 8 base logs.
                if (plugin.house_prot > 0) {
                    developerTesting("checkpoint14 - houseProtection is on");
                    HashMap<Integer, Integer> houseCount = new HashMap<>();
                    int highestBranch = 0;
                    int houseProtMult;
                    int baseMax;
                    int branchMax;
                    // Counts logs per y level; the largest count becomes highestBranch.
                    for (Block block1 : hpTrunkCopy) {
                        int yAxis = block1.getLocation().getBlockY();
                        int levelCount = 0;
                        try {
                            if (houseCount.containsKey(yAxis)) {
                                levelCount = houseCount.get(yAxis);
                                levelCount++;
                                houseCount.put(yAxis, levelCount);
                            } else {
                                houseCount.put(yAxis, 1);
                            }
                        } catch (Exception ex) {
                            System.out.println(tgBoxx + ex);
                        }
                       
                    }
                    for (Integer key : houseCount.keySet()) {
                        if (houseCount.get(key) > highestBranch) {
                            highestBranch = houseCount.get(key);
                        }
                    }
                    houseProtMult = plugin.house_prot;
                    baseMax = 14 - (houseProtMult*2);
                    branchMax = (int) Math.round(20 - (houseProtMult * 2.5));
                    if (highestBranch > branchMax) {
                        return;
                    }
                    if (actualBase.size() > baseMax) {
                        return;
                    }
                }

                if(plugin.debug) {
                    developerTesting("pTrunk Size before adding: " + pTrunk.size());
                }
                logs = log_num;
                // The tree's logs join the shared removal queue here, before any mode branch runs.
                pTrunk.addAll(trunk);
                if(plugin.debug) {
                    developerTesting("pTrunk Size after adding: " + pTrunk.size());
                }
                mcmmoLogAmt = log_num;

                ArrayList<Block> surroundingLeaves = new ArrayList<>();

                // Leaf decay speeds 0..5 scan a box spanning the lowest and highest logs' x/z,
                // widened by the radius, and from the base up to radius + 2 above the top.
                // Speeds above 5 reuse the leaves found next to logs during the scan. Negative
                // speeds decay nothing.
                if (plugin.leaf_decay) {
                    if(plugin.leaf_decay_speed <= 5) {
                        if(plugin.leaf_decay_speed >= 0) {
                            if(plugin.leaf_decay_radius > 0) {
                                int lowerX = Math.min(lowestBlock.getX(), highestBlock.getX()) - plugin.leaf_decay_radius;
                                int lowerZ = Math.min(lowestBlock.getZ(), highestBlock.getZ()) - plugin.leaf_decay_radius;
                                int lowerY = lowestY;
                                int upperX = Math.max(lowestBlock.getX(), highestBlock.getX()) + plugin.leaf_decay_radius;
                                int upperZ = Math.max(lowestBlock.getZ(), highestBlock.getZ()) + plugin.leaf_decay_radius;
                                int upperY = highestY + 2 + plugin.leaf_decay_radius;
                                for (int x = lowerX; x <= upperX; x++) {
                                    for (int y = lowerY; y <= upperY; y++) {
                                        for (int z = lowerZ; z <= upperZ; z++) {
                                            Location leafLoc = new Location(world, x, y, z);
                                            if (leafLoc.getBlock().getType() == leafMaterial) {
                                                surroundingLeaves.add(leafLoc.getBlock());
                                            }
                                        }
                                    }
                                }
                                
                                // Shuffled so leaves decay in random order rather than scan order.
                                // Leaves from the box are logged to CoreProtect here; the path for
                                // speeds above 5 logs none.
                                Collections.shuffle(surroundingLeaves);
                                pSurroundingLeaves.addAll(surroundingLeaves);
                                if(plugin.serverHasCoreProtect) {
                                    for (Block b : surroundingLeaves) {
                                        coreprotectHook(b, player);
                                    }
                                }
                            }
                        }
                    } else {
                        pSurroundingLeaves.addAll(scannedLeaves);
                    }
                }
                scannedLeaves.clear();
                // Trunk logs are logged before any removal task changes them; the broken block is
                // skipped.
                if(plugin.serverHasCoreProtect) {
                    for(Block b : trunk) {
                        if(b != block)
                            coreprotectHook(b, player);
                    }
                }
                
                // Mode 1 counts the logs, grants XP and gives or drops logs and saplings, then
                // removes the trunk as fall_method says. natural breaks the trunk over time with
                // normal drops instead of giving items, pop clears it at once, and break clears it
                // over time without drops.
                if (plugin.tg_type == 1) {  //Player Inventory drops, mcMMO XP, Leaf decay
                    developerTesting("checkpoint15 - Lumberjack treefall and itemdrop code");
                    if(plugin.random_logs)
                    {
                        // randomLogFactor lies in [0.8, 1.2), so 20 logs become 16..23 after
                        // truncation.
                        log_num = (int)(log_num * randomLogFactor);
                        logsRNG = log_num + 1;
                    }
                    mcmmoLogAmt = log_num;
                    if(plugin.serverHasMcmmo && plugin.mcmmoCompatable) {
                        System.out.println("TESTING: running mcMMO hook");
                        mcmmoHook(player, log_num);
                    }
                    ArrayList<Block> removedTrunk = new ArrayList<>();
                    if (plugin.fall_method.equalsIgnoreCase("natural")) {
                        runnableNatural(2);
                    } else {
                        ItemStack logDrop = new ItemStack(logMaterial, log_num);
                        ItemStack saplingDrop = new ItemStack(sapling_type, sapAmt);
                        // itemdrop drops the stacks at the broken block; any other drop method
                        // adds them to the player's inventory.
                        if(plugin.drop_method.equalsIgnoreCase("itemdrop")) {
                            world.dropItem(b_loc, logDrop);
                            if(plugin.sap_drop)
                                world.dropItem(b_loc, saplingDrop);
                        } else {
                            player.getInventory().addItem(logDrop);
                            if(plugin.sap_drop)
                                player.getInventory().addItem(saplingDrop);
                        }
                        if (plugin.fall_method.equalsIgnoreCase("pop") || plugin.fall_method.equalsIgnoreCase("realistic.pop")) {
                            // The broken block's own drop is suppressed because its log is already
                            // counted in the stack that was given.
                            e.setDropItems(false);
                            if(plugin.debug) {
                                developerTesting("pTrunk Size before removal: " + pTrunk.size());
                            }
                            // Clears everything queued in pTrunk at once, including entries still
                            // waiting from earlier trees.
                            for (Block block1 : pTrunk) {
                                block1.setType(Material.AIR);
                                removedTrunk.add(block1);
                            }
                            pTrunk.removeAll(removedTrunk);
                            if(plugin.debug) {
                                developerTesting("pTrunk Size after removal: " + pTrunk.size());
                            }
                            developerTesting("checkpoint16 - pop fallmethod - pTrunk.removeall");
                        } else if (plugin.fall_method.equalsIgnoreCase("break") || plugin.fall_method.equalsIgnoreCase("realistic.break")) {
                            e.setDropItems(false);
                            runnableBreak(2);
                        }
                    }               
                    // Speeds 5 and 6 decay leaves at once. Otherwise up to five leaves break per
                    // run, every 8, 4, 2 or 1 ticks for speeds 1 to 4, and every 12 ticks for any
                    // other value. At speed 1, 60 leaves take 12 runs, and the last run comes 88
                    // ticks after the first.
                    if (plugin.leaf_decay) {
                        if (plugin.leaf_decay_speed == 5 || plugin.leaf_decay_speed == 6) {
                            LeafDecayImmediate();
                        } else {
                            int ticks = 0;
                            if (plugin.leaf_decay_speed == 1) {
                                ticks = 8;
                            } else if (plugin.leaf_decay_speed == 2) {
                                ticks = 4;
                            } else if (plugin.leaf_decay_speed == 3) {
                                ticks = 2;
                            } else if (plugin.leaf_decay_speed == 4) {
                                ticks = 1;
                            } else {
                                ticks = 12;
                            }
                            LeafDecay(ticks);
                        }
                    }     
                } else if(plugin.tg_type == 2.1) {
                    // Mode 2.1 queues the scanned leaves after the logs, so runnableNatural breaks
                    // the logs first and then the leaves, all with normal drops.
                    developerTesting("checkpoint17 - method natural break, both logs and leaves");
                    if(plugin.serverHasMcmmo && plugin.mcmmoCompatable) {
                        mcmmoHook(player, log_num);
                    }
                    mcmmoLogAmt = log_num;
                    pTrunk.addAll(leafList);
                    runnableNatural(2);
                } else if(plugin.tg_type == 4.1 || plugin.tg_type == 4.2) { //gravity trunk ONLY mode
                    // Modes 4.1 and 4.2 cancel the break and handle it here. The tool takes one
                    // damage point, the broken block breaks with drops, and every trunk log
                    // becomes a falling block centred in its column.
                    if(!wasGravityLog){
                        e.setCancelled(true);
                        developerTesting("checkpoint18 - experimental methods 4.1 and 4.2");
                        ArrayList<Block> fallingLogs = new ArrayList<>(trunk);
                        int newDurability = mainItem.getDurability() + 1;
                        mainItem.setDurability((short) newDurability);
                        block.breakNaturally();
                        block.setType(Material.AIR);
                        for(Block fallingLog : fallingLogs) {
                            Location aboveLocation = fallingLog.getLocation();
                            aboveLocation.setX(aboveLocation.getBlockX() + 0.5);
                            aboveLocation.setZ(aboveLocation.getBlockZ() + 0.5);
                            BlockData aboveData = aboveLocation.getBlock().getBlockData().clone();
                            fallingLog.setType(Material.AIR);
                            fallingLog.getLocation().getWorld().spawnFallingBlock(aboveLocation, aboveData);
                        }
                        // Mode 4.2 also records each trunk column with the tree's top y.
                        // runnableGravityScan then tags the landed logs after 40 ticks, or after
                        // 80 ticks for jungle trees.
                        if(plugin.tg_type == 4.2) {
                            developerTesting("checkpoint19 - METADATA TIME YEET");
                            Block top_block = trunk.get(0);
                            int top_y = top_block.getY();
                            Block low_block = trunk.get(0);
                            for (Block b : trunk) {
                                if((b.getY() > top_block.getY())) {
                                    top_block = b;
                                    top_y = b.getY();
                                }
                                if((b.getY() < low_block.getY())) {
                                    low_block = b;
                                }
                            }
                            for(Block b : trunk) {
                                int x = b.getX();
                                int z = b.getZ();
                                // Columns are keyed by x then z as text, for example x = 12, z =
                                // -5 gives "12,-5". Only the first log seen in a column records it,
                                // always with the tree's top y.
                                String key = "" + x + "," + z;
                                if(!(fallenX.containsKey(key))) {
                                    fallenX.put(key, x);
                                    fallenY.put(key, top_y);
                                    fallenZ.put(key, z);
                                    fallenMaterial.put(key, logMaterial);
                                    fallenWorld.put(key, b.getWorld());
                                }
                            }
                            int ticks = 40;
                            if (logMaterial == Material.JUNGLE_LOG) {
                                ticks = 80;
                            }
                            runnableGravityScan(ticks);
                        }
                    }
                } else if (plugin.tg_type == 5) {
                    // Mode 5 cancels the break and rebuilds the trunk as a pile of falling logs.
                    // The pile is centred at the broken block's x and z, at the trunk's lowest y.
                    e.setCancelled(true);
                    Location centerLoc = new Location(world, block.getX(), lowestY, block.getZ());
                    Block centerBlock = centerLoc.getBlock();
                    coneTreeLogs = trunk;
                    // The spots of a pile still waiting for its tree's removal are set aside while
                    // this tree's spots are chosen, and kept for placeConeNow.
                    List<Location> pendingLocs = new ArrayList<>(conePlacedLocs);
                    conePlacedLocs.clear();
                    // The centre is always a candidate, whatever type its block is.
                    conePlacedLocs.add(centerLoc);
                    overwriteTypes = Arrays.asList(logMaterial, sapling_type, leafMaterial, Material.VOID_AIR, 
                    Material.AIR, Material.CAVE_AIR, Material.GRASS, Material.TALL_GRASS, Material.ALLIUM, 
                    Material.AZURE_BLUET, Material.BLUE_ORCHID, Material.BROWN_MUSHROOM, 
                    Material.ORANGE_TULIP, Material.OXEYE_DAISY, Material.PINK_TULIP, 
                    Material.POPPY, Material.VINE);
                    
                    int xUP = 0;
                    int yUP = 0;
                    int zUP = 0;
                    
                    // Sets the first box height: pile_spread values 0 to 6 give 6 - pile_spread,
                    // and other values give 4, so a spread of 2 starts at 4. Trees over 65 logs
                    // add one more.
                    if (plugin.pile_spread >= 0 && plugin.pile_spread <= 6) {
                        yUP = 6 - plugin.pile_spread;
                    } else {
                        yUP = 4;
                    }
                    
                    if (trunk.size() > 65) {
                        yUP++;
                    }

                    int FORCOUNT = 0;
                    int WHILECOUNT = 0;
                    int WHILETOTAL = 0;
                    boolean ENDWHILE = false;
                    
                    // Grows the search box until it holds 1.5 times as many free spots as there
                    // are logs, or until 2500 passes. Each pass after the first widens x and z by
                    // one and raises the height by one. Offsets are mirrored into all four
                    // quadrants, so the first pass covers only the centre column. A 20-log tree
                    // needs 30 spots.
                    while (log_num*1.5 > conePlacedLocs.size() && !ENDWHILE) {
                        if(WHILECOUNT > 0) {
                            xUP++;
                            yUP++;
                            zUP++;
                        }
                        for (int x = 0; x <= xUP; x++) {
                            for (int y = 0; y <= yUP; y++) {
                                for (int z = 0; z <= zUP; z++) {
                                    Block coneTempBlock = centerBlock.getRelative(x, y, z);
                                    conePlaceLogs(coneTempBlock);
                                    coneTempBlock = centerBlock.getRelative(-x, y, z);
                                    conePlaceLogs(coneTempBlock);
                                    coneTempBlock = centerBlock.getRelative(x, y, -z);
                                    conePlaceLogs(coneTempBlock);
                                    coneTempBlock = centerBlock.getRelative(-x, y, -z);
                                    conePlaceLogs(coneTempBlock);
                                    FORCOUNT++;
                                }
                            }
                        }
                        WHILECOUNT++;
                        if(WHILECOUNT > 2500) {
                            ENDWHILE = true;
                        }
                    }
                    ENDWHILE = false;
                    // Ranks spots by |dx| + |dy|/2 + |dz| from the centre, halving with integer
                    // division, so a spot at dx 2, dy 3, dz 1 scores 2 + 1 + 1 = 4. The sort is
                    // stable, and the LinkedHashMap keeps the sorted order.
                    Map<Location, Integer> locsVariationUnsorted = new HashMap<>();
                    Map<Location, Integer> locsVariation = new LinkedHashMap<>();
                    List<Location> variationList = new ArrayList<>();
                    for (Location l : conePlacedLocs) {
                        int variation = 0;
                        variation += Math.abs(centerBlock.getX() - l.getBlockX());
                        variation += Math.abs(centerBlock.getY() - l.getBlockY())/2;
                        variation += Math.abs(centerBlock.getZ() - l.getBlockZ());
                        locsVariationUnsorted.put(l,variation);
                        FORCOUNT++;
                    }
                    List<Map.Entry<Location, Integer>> list = new LinkedList<>(locsVariationUnsorted.entrySet());
                    Collections.sort(list, Comparator.comparing(Map.Entry::getValue));
                    for (Map.Entry<Location, Integer> entry : list)
                        locsVariation.put(entry.getKey(), entry.getValue());
                    variationList.addAll(locsVariation.keySet());
                    conePlacedLocs.clear();
                    
                    // The closest spots take 60% of the logs: i runs while it is below
                    // log_num*0.6, so 20 logs take the 12 closest spots.
                    for(int i = 0; i < log_num*.6; i++) {
                        conePlacedLocs.add(variationList.get(i));
                        coneMaterials.put(variationList.get(i), logMaterial);
                    }
                    
                    // The remaining logs take random spots from the rest until the pile matches
                    // the log count. The shared 2500-pass counter bounds this loop.
                    variationList.removeAll(conePlacedLocs);
                    Collections.shuffle(variationList);
                    
                    if (conePlacedLocs.size() < log_num) {
                        int i = 0;
                        while (conePlacedLocs.size() != log_num && !ENDWHILE) {
                            conePlacedLocs.add(variationList.get(i));
                            coneMaterials.put(variationList.get(i), logMaterial);
                            variationList.remove(i);
                            WHILECOUNT++;
                            if(WHILECOUNT > 2500) {
                                ENDWHILE = true;
                            }
                        }
                    }
                    // If there are too many spots, random entries are removed until log_num
                    // remain.
                    if (conePlacedLocs.size() > log_num) {
                        int topIndex = conePlacedLocs.size()-1;
                        for(int r = topIndex; r + 1 != log_num; r--) {
                            int indices = conePlacedLocs.size()-1;
                            int removal = ThreadLocalRandom.current().nextInt(0, indices + 1);
                            conePlacedLocs.remove(removal);
                            FORCOUNT++;
                        }
                    }

                    WHILETOTAL = WHILECOUNT;
                    WHILECOUNT = 0;

                    // Bounding box of the broken block and every chosen spot.
                    int delHighX = block.getX();
                    int delHighY = block.getY();
                    int delHighZ = block.getZ();
                    int delLowX = block.getX();
                    int delLowY = block.getY();
                    int delLowZ = block.getZ();

                    for(Location l : conePlacedLocs) {
                        if (l.getBlockX() < delLowX)
                            delLowX = l.getBlockX();
                        if (l.getBlockX() > delHighX)
                            delHighX = l.getBlockX();
                        if (l.getBlockY() < delLowY)
                            delLowY = l.getBlockY();
                        if (l.getBlockY() > delHighY)
                            delHighY = l.getBlockY();
                        if (l.getBlockZ() < delLowZ)
                            delLowZ = l.getBlockZ();
                        if (l.getBlockZ() > delHighZ)
                            delHighZ = l.getBlockZ();
                    }

                    // The clear area is the pile's bounding box extended two blocks above and
                    // below. Grass, flowers, saplings and leaves inside it are queued in pTrunk
                    // and removed by runnableLogPile before the pile drops.
                    for (int x = delLowX; x <= delHighX; x++) { 
                        for (int y = delLowY-2; y <= delHighY+2; y++) { 
                            for (int z = delLowZ; z <= delHighZ; z++) { 
                                Location tempLoc = new Location(world, x,y,z);
                                deleteProblemsForCone(tempLoc.getBlock(), tempLoc.getBlock().getType());
                            }
                        }
                    }
                    // Leaves are cleared in a wider ring around the box. Normally it extends one
                    // block around and two below; for jungle trees it extends two around and four
                    // below.
                    int leafRadius = 1;
                    int leafDepth = 2;
                    if(logMaterial == Material.JUNGLE_LOG) {
                        leafDepth = 4;
                        leafRadius = 2;
                    }
                    for (int x = delLowX - leafRadius; x <= delHighX + leafRadius; x++) {
                        for (int y = delLowY-leafDepth; y <= delHighY+2; y++) { 
                            for (int z = delLowZ - leafRadius; z <= delHighZ + leafRadius; z++) { 
                                Location tempLoc = new Location(world, x,y,z);
                                deleteSurroundingLeaves(tempLoc.getBlock(), tempLoc.getBlock().getType());
                            }
                        }
                    }

                    if (conePlacedLocs.size() > log_num) {
                        int topIndex = conePlacedLocs.size()-1;
                        for(int r = topIndex; r + 1 != log_num; r--) {
                            int indices = conePlacedLocs.size()-1;
                            int removal = ThreadLocalRandom.current().nextInt(0, indices + 1);
                            conePlacedLocs.remove(removal);
                            FORCOUNT++;
                        }
                    }

                    conePlacedLocs.addAll(pendingLocs);
                    // The tree's own logs are queued after the clutter. runnableLogPile removes them
                    // without drops, because the falling pile stands in for them.
                    pTrunk.addAll(trunk);
                    // Pile placement waits until runnableLogPile has emptied pTrunk.
                    runnableLogPile(logMaterial);
                }
            } else {
                // Only mushroom stems reach this path.
                if (treeType != 2) {
                    return;
                }
                developerTesting("checkpoint20 - shroom trees");
                Block currentBlock = block;
                // Climbs the stem to the first block of another type. That block must be a red or
                // brown mushroom block for the break to count as a mushroom tree.
                while (currentBlock.getType() == logMaterial) {
                    Location currentBlockLoc = currentBlock.getLocation();
                    Location currentLoc = new Location(world,currentBlockLoc.getX(),currentBlockLoc.getY()+1,currentBlockLoc.getZ());
                    currentBlock = currentLoc.getBlock();
                }
                developerTesting("checkpoint20a - shroom trees");
                Material capMaterial = currentBlock.getType();
                if (capMaterial != Material.RED_MUSHROOM_BLOCK && capMaterial != Material.BROWN_MUSHROOM_BLOCK) {
                    return;
                }
                developerTesting("checkpoint20b - shroom trees");
                // Flood fill over the stem and that one cap colour, with no size limit.
                while (newLogs > 0){
                    newLogs = 0;
                    for (int a = 0;a < trunk.size();a++){
                        Block block2 = trunk.get(a);
                        for (int x = -1; x<= 1; x++){
                            for (int z = -1; z<= 1; z++){
                                for (int y = -1; y<= 1; y++){
                                    if(block2.getRelative(x,y,z).getType() == logMaterial || block2.getRelative(x,y,z).getType() == capMaterial) {
                                        if(!(trunk.contains(block2.getRelative(x,y,z)))) {
                                            trunk.add(block2.getRelative(x,y,z));
                                            newLogs++;
                                        }
                                    } else if(block2.getRelative(x,y,z).getType() == Material.ACACIA_LEAVES
                                        || block2.getRelative(x,y,z).getType() == Material.OAK_LEAVES
                                        || block2.getRelative(x,y,z).getType() == Material.BIRCH_LEAVES
                                        || block2.getRelative(x,y,z).getType() == Material.SPRUCE_LEAVES
                                        || block2.getRelative(x,y,z).getType() == Material.JUNGLE_LEAVES 
                                        || block2.getRelative(x,y,z).getType() == Material.DARK_OAK_LEAVES) {
                                        leaves++;
                                    }
                                }
                            }
                        }
                    }
                } 
                logs = trunk.size();
                mcmmoLogAmt = logs;
                if(plugin.serverHasMcmmo && plugin.mcmmoCompatable) {
                    mcmmoHook(player, trunk.size());
                }
                // Silk Touch level 1 clears the tree and drops one stack of cap blocks and one
                // stack of stems at the broken block. Otherwise each block breaks with normal
                // drops.
                if (mainItem.getEnchantmentLevel(Enchantment.SILK_TOUCH) == 1) {
                    int stemCount = 0;
                    int shroomCount = 0;
                    for (Block b : trunk) {
                        if (b.getType().equals(capMaterial)) {
                            shroomCount++;
                        } else {
                            stemCount++;
                        }
                    }
                    for (Block b : trunk) {
                        b.setType(Material.AIR);
                    }
                    ItemStack silkShrooms = new ItemStack(capMaterial, shroomCount);
                    ItemStack silkStems = new ItemStack(logMaterial, stemCount);
                    world.dropItem(block.getLocation(), silkShrooms);
                    world.dropItem(block.getLocation(), silkStems);
                } else {
                    for (Block b : trunk) {
                        b.breakNaturally();
                    }
                }
            } 
            // Modes below 4 charge tool damage for the whole tree and may replant.
            if(plugin.tg_type < 4) {
                developerTesting("checkpoint21 - fairDurability");
                int debugDura = 0;
                int log_num = trunk.size();
                // With fair_durability, damage is (int)(logs*durability_mult - 1), or the plain
                // log count in mode 2.1. It is then divided by the Unbreaking level plus one: 30
                // logs at 0.5 give 14, or 7 with Unbreaking 1. The count is taken after the
                // realistic trim and includes caps for mushroom trees.
                if(plugin.fair_durability) {
                    if(plugin.tg_type == 2.1) {
                        log_num = logsCount;
                    } else {
                        log_num = (int) (log_num*plugin.durability_mult - 1);
                    }
                    if (mainItem.getEnchantmentLevel(Enchantment.DURABILITY) == 1) {
                        log_num = log_num / 2;
                    } else if (mainItem.getEnchantmentLevel(Enchantment.DURABILITY) == 2) {
                        log_num = log_num / 3;
                    } else if (mainItem.getEnchantmentLevel(Enchantment.DURABILITY) == 3) {
                        log_num = log_num / 4;
                    }
                    int new_durability = item_durability + log_num;
                    if (new_durability > axe_durability) {
                        if (!mainItem.getItemMeta().isUnbreakable()) {
                        	mainItem.setDurability(mainItem.getType().getMaxDurability());
                        } else {
                        	mainItem.setDurability((short) new_durability);
                        }
                    } else {
                        mainItem.setDurability((short)new_durability);
                    }
                    
                    debugDura = new_durability;
                    if (plugin.durability_mult < 0){
                        if (player.isOp()){
                            player.sendMessage(tgBox + ChatColor.GREEN + 
                                "Warning: The Durability Multiplier is a negative number! This will repair player tools!");
                        }
                        System.out.println(tgBoxx + "Warning: The Durability Multiplier is a negative number! This will repair player tools!");
                    }
                }
                // Replanting waits 80 ticks. It is skipped after a realistic trim, and mushroom
                // trees have no base logs to replant.
                if(plugin.sap_replant && !realisticSapReplantCheck) {
                    runnableSap(actualBase, sapling_type, sapling_type, player);
                }
                toolDurDebug = debugDura;
            }
            logNumDebug = logs;
            logRandDebug = logsRNG;
        }
        developerTesting("checkpoint22 - sound code");
        // Picks a sound when one is configured. A first roll decides the rare special sound: a
        // chance of 1 in 50 for falling and 1 in 200 for the others. Otherwise a number is drawn
        // as round(random*(high-low) + low), so treefiddy gives 1 to 20 with both ends half as
        // likely. An unknown sound name switches sound to none.
        if(!plugin.sound.equalsIgnoreCase("none")) {
            developerTesting("checkpoint23 - sound is on");
            boolean verify = true;
            String tgSound = "";
            String soundName = plugin.sound;
            int soundNumber;
            int high = 0;
            int low = 0;
            double rand1 = 0;
            double rand2 = 200;
            FileConfiguration cfg = plugin.getConfig();
            double randomSound;
            if(plugin.sound.equalsIgnoreCase("falling")) {
                low = 2;
                high = 4;
                rand2 = 50;
                randomSound = Math.random() * (rand2 - rand1) + rand1;
            } else {
                randomSound = Math.random() * (rand2 - rand1) + rand1;
                if (plugin.sound.equalsIgnoreCase("treefiddy")) {
                    low = 1;
                    high = 20;
                } else if(plugin.sound.equalsIgnoreCase("scream")) { //Scream Sounds
                    low = 1;
                    high = 10;
                } else if(plugin.sound.equalsIgnoreCase("lotr")) { //Lord of the Rings
                    low = 1;
                    high = 7;
                } else if(plugin.sound.equalsIgnoreCase("creepy")) { //Creepy noises
                    low = 1;
                    high = 19;
                } else if(plugin.sound.equalsIgnoreCase("falling")) { //Just sounds like falling
                    low = 1;
                    high = 4;
                } else {
                    verify = false;
                    plugin.sound = "none";
                    cfg.set("Treegravity.General..sound", plugin.sound);
                }
            }
            if(verify) {
                if (randomSound < 1) {
                    tgSound = "minecraft:treegravity.fallingbuddha";
                    player.sendMessage("the Buddha once said: 'Is sound only sound if a person hears it?'");
                } else {
                    randomSound = Math.random() * (high - low) + low;
                    soundNumber = (int) Math.round(randomSound);
                    // Scream rolls of 8, 9 and 10 are renamed to 10, 11 and 20.
                    if(plugin.sound.equalsIgnoreCase("scream")) {
                        if (soundNumber == 8) {
                            soundNumber = 10;
                        } else if (soundNumber == 9) {
                            soundNumber = 11;
                        } else if (soundNumber == 10) {
                            soundNumber = 20;
                        }
                    } else if(plugin.sound.equalsIgnoreCase("treefiddy")) {
                        soundName = "tf";
                    }
                    // Gravity modes play a sound only 15% of the time, and a roll that does not
                    // play leaves tgSound empty. The falling set uses fallingbig above 40 logs and
                    // number 1 below 10 logs.
                    if (plugin.tg_type >= 4) {
                        double chanceToPlay = Math.random();
                        if (chanceToPlay < 0.15) {
                            tgSound = "minecraft:treegravity." + soundName + soundNumber;
                        }
                    } else if (plugin.sound.equalsIgnoreCase("falling")) {
                        if (logNumDebug > 40) {
                            tgSound = "minecraft:treegravity.fallingbig";
                        } else {
                            if (logNumDebug < 10) {
                            soundNumber = 1;
                            }
                            tgSound = "minecraft:treegravity." + soundName + soundNumber;
                        }
                    } else {
                        tgSound = "minecraft:treegravity." + soundName + soundNumber;
                    }
                }
                try {
                    player.playSound(player.getLocation(), tgSound, 2, 1);
                } catch(Exception exce) {
                    System.out.println(tgBoxx + "player.playSound error");
                }
            }
        }
        developerTesting("checkpoint24 - debugger");
        // Debug summary. The mcMMO line recomputes multiplier times logs times XP per log from the
        // fields the last hook call set.
        if(plugin.debug) {
            String locationLine = "   XYZ: " + b_loc.getBlockX() + " / " + b_loc.getBlockY() + " / " + b_loc.getBlockZ();
            developerTesting("For tree type '" + logMaterial.toString() + "' and player '" + player.getDisplayName() +"'");
            developerTesting("   GENERAL INFORMATION:");
            developerTesting(locationLine);
            if(treeType == 1) {
                if(plugin.tg_type == 3) {
                    developerTesting("     Logs: " + logNumDebug + " / RNG: " + randomLogFactor + " / RNG Logs: " + logRandDebug);
                } else {
                    developerTesting("     Logs: " + logNumDebug);
                }
            } else {
                developerTesting("     Mushroom Blocks: " + logNumDebug);
            }
            if(mainItem.getEnchantmentLevel(Enchantment.DURABILITY) == 1) {
                developerTesting("     Axe has Unbreaking 1");
            } else if(mainItem.getEnchantmentLevel(Enchantment.DURABILITY) == 2) {
                developerTesting("     Axe has Unbreaking 2");
            } else if(mainItem.getEnchantmentLevel(Enchantment.DURABILITY) == 3) {
                developerTesting("     Axe has Unbreaking 3");
            }
            developerTesting("     Axe Durability: " + player.getInventory().getItemInMainHand().getDurability());
            if(plugin.serverHasMcmmo) {
                double recalc = plugin.mcmmoMultiplier*mcmmoLogAmt*logXP;
                developerTesting("   MCMMO INFORMATION:");
                developerTesting("     mcmmoXpMultiplier: " + plugin.mcmmoMultiplier);
                developerTesting("     Logs: " + mcmmoLogAmt);
                developerTesting("     XP per: " + logXP);
                developerTesting("     " + mcmmoLogAmt + " x " + logXP + " x " + plugin.mcmmoMultiplier 
                    + " = " + recalc);
            }
        }
        if(plugin.debug) {
            developerTesting("Final pTrunk size: " + pTrunk.size());
            developerTesting("Logic finished running.");
        }
    }

    /**
     * After the delay, walks down each recorded column from its top y, collecting logs of the
     * recorded material until it meets dirt, grass or coarse dirt. Logs never stop the walk; once
     * more than 99 steps have passed, the next block that is neither log nor ground ends it. Each
     * column is then forgotten, and every collected log is tagged with gravitylog and added to the
     * tagged list. Only the key's presence is checked later.
     */
    private void runnableGravityScan(int tick) {
        new BukkitRunnable() {
            @Override public void run() {
                // Iterates over a copy of the keys because the loop removes entries.
                HashMap<String, Integer> iteratorX = new HashMap<>(fallenX);
                for(String key : iteratorX.keySet()) {
                    int working_y = fallenY.get(key);
                    int dirtBlock = 0;
                    int whilecount = 0;
                    while(dirtBlock == 0) {
                        Location working_loc = new Location(fallenWorld.get(key),fallenX.get(key), working_y-1, fallenZ.get(key));
                        if(working_loc.getBlock().getType() == fallenMaterial.get(key)) {
                            fallenLogs.add(working_loc.getBlock());
                        } else if (working_loc.getBlock().getType() == Material.DIRT || 
                        working_loc.getBlock().getType() == Material.GRASS_BLOCK || working_loc.getBlock().getType() == Material.COARSE_DIRT ) {
                            dirtBlock = 1;
                        } else {
                            if(whilecount > 99) {
                                dirtBlock = 1;
                            }
                        }
                        whilecount++;
                        working_y = working_loc.getBlockY();
                    }
                    fallenX.remove(key);
                    fallenY.remove(key);
                    fallenZ.remove(key);
                    fallenMaterial.remove(key);
                    fallenWorld.remove(key);
                }
                ArrayList<Block> rFallenLogs = new ArrayList<>(fallenLogs);
                for (Block bl : rFallenLogs) {
                    bl.setMetadata("gravitylog", new FixedMetadataValue(plugin, 61761));
                    metadataLogs.add(bl);
                    fallenLogs.remove(bl);
                }
                plugin.mdata_logs = metadataLogs;
            }
        }.runTaskLater(plugin, tick);
    }

    /**
     * After 80 ticks, puts a sapling on each base spot whose block below is dirt, grass, coarse
     * dirt or podzol and whose own block is not cave air or void air; ordinary air passes.
     */
    private void runnableSap(ArrayList<Block> base, Material saptype, Material sapType, Player player) {
        new BukkitRunnable() {
            @Override public void run() {
                for(Block block : base){
                    Material dirtBlock = block.getRelative(BlockFace.DOWN).getType();
                    if (dirtBlock != Material.DIRT && dirtBlock != Material.GRASS_BLOCK && dirtBlock != Material.COARSE_DIRT && dirtBlock != Material.PODZOL) {
                        if(plugin.debug) {
                            developerTesting("Replant failed.");
                        }
                        continue;
                    } else{
                        Block newBlock = block.getLocation().getBlock();
                        if(newBlock.getType() != Material.CAVE_AIR && newBlock.getType() != Material.VOID_AIR){
                            block.setType(saptype);
                            if(plugin.serverHasCoreProtect) {
                                coreprotectSaplingHook(newBlock, sapType, player);
                            }
                        }
                        if(plugin.debug) {
                            developerTesting("Replant successful.");
                        }
                    }
                }
                if(plugin.debug) {
                    developerTesting("runnableSaplingReplant Finished");
                }
            }
        }.runTaskLater(plugin, 80);
    }

    /**
     * Repeats every ticks ticks starting now, removing up to five queued blocks per run without
     * drops and stopping once pTrunk is empty. Indices are removed from high to low so the lower
     * ones stay valid. A queue of 12 empties in three runs, and the fourth run cancels.
     */
    private void runnableBreak(int ticks) {
        new BukkitRunnable() {
            @Override public void run() {
                int count = 4;
                if(pTrunk.size() == 0) {
                    this.cancel();
                    return;
                }
                if(pTrunk.size() < count+1) {
                    count = pTrunk.size()-1;
                }
                for(int a = count; a > -1; a--) {
                    pTrunk.get(a).setType(Material.AIR);
                    pTrunk.remove(a);
                }
                if(plugin.debug) {
                    developerTesting("runnable1 Complete");
                }
            }
        }.runTaskTimer(plugin, 0, ticks);
    }

    /**
     * Same draining as runnableBreak, but 3 blocks per run with normal drops. executeLogPile is
     * raised when the queue empties.
     */
    private void runnableNatural(int ticks) {
        new BukkitRunnable() {
            @Override public void run() {
                int count = 2;
                if(pTrunk.size() == 0) {
                    executeLogPile = true;
                    this.cancel();
                    return;
                }
                if(pTrunk.size() < count+1) {
                    count = pTrunk.size()-1;
                }
                for(int a = count; a > -1; a--) {
                    pTrunk.get(a).breakNaturally();
                    pTrunk.remove(a);
                }
                if(plugin.debug) {
                    developerTesting("runnable2 Complete");
                }
            }
        }.runTaskTimer(plugin, 0, ticks);
    }

    /**
     * Works like runnableBreak but runs every tick and handles up to 11 blocks per run. Blocks
     * still of the tree's log material are cleared without drops, while clutter breaks with drops.
     * Once the queue is empty it calls placeConeNow, which needs the spots cleared first.
     */
    private void runnableLogPile(Material mat) {
        new BukkitRunnable() {
            @Override public void run() {
                int count = 10;
                if(pTrunk.size() == 0) {
                    placeConeNow();
                    this.cancel();
                    return;
                }
                if(pTrunk.size() < count+1) {
                    count = pTrunk.size()-1;
                }
                for(int a = count; a > -1; a--) {
                    if (pTrunk.get(a).getType() == mat) {
                        pTrunk.get(a).setType(Material.AIR);
                    } else {
                        pTrunk.get(a).breakNaturally();
                    }
                    pTrunk.remove(a);
                }
                if(plugin.debug) {
                    developerTesting("runnable3 Complete");
                }
            }
        }.runTaskTimer(plugin, 0, 1);
    }

    /**
     * Sends the sound resource pack 20 ticks after the player joins.
     */
    private void runnableResourcePack(final Player p) {
        new BukkitRunnable() {
            @Override public void run() {
                    p.setResourcePack("https://files.example/treegravitysounds.zip?dl=1");
                if(plugin.debug) {
                    developerTesting("runnableResourcePack Complete");
                }
            }                                                               
        }.runTaskLater(plugin, 20); 
    }

    /**
     * Breaks every queued leaf at once, including leftovers from earlier trees. The copy lets the
     * loop remove entries from the queue.
     */
    public void LeafDecayImmediate(){
        List<Block> leaves = new ArrayList<>(pSurroundingLeaves);
        for (Block b : leaves) {
            b.breakNaturally();
            pSurroundingLeaves.remove(b);
        }
        if(plugin.debug) {
            developerTesting("ImmediateLeafDecay Complete");
        }
    }

    /**
     * Like runnableBreak, but breaks up to 5 leaves per run with drops.
     */
    private void LeafDecay(int ticks){
        new BukkitRunnable() {
            @Override public void run() {
                int count = 4;
                if(pSurroundingLeaves.size() == 0) {
                    this.cancel();
                    return;
                }
                if(pSurroundingLeaves.size() < count+1) {
                    count = pSurroundingLeaves.size()-1;
                }
                for(int a = count; a > -1; a--) {
                    pSurroundingLeaves.get(a).breakNaturally();
                    pSurroundingLeaves.remove(a);
                }
                if(plugin.debug) {
                    developerTesting("runnableLeafDecay Complete");
                }
            }                                                               
        }.runTaskTimer(plugin, 0, ticks);
    }
    
    /**
     * Spawns falling logs one above each given spot, all of one material with random axes, in a
     * single run two ticks from now. It then clears conePlacedLocs entirely.
     */
    private void placeConeLater(List<Location> locs, Material mat, World world, int ticks) {
        new BukkitRunnable() {
            @Override public void run() {
                for (Location l : locs) {
                    Location aboveLoc = new Location(world, 
                    l.getBlockX() + 0.5, l.getBlockY() + 1, l.getBlockZ() + 0.5);
                    aboveLoc.getBlock().setType(mat);
                    BlockData bd = aboveLoc.getBlock().getBlockData();
                    Orientable orientation = (Orientable) bd;
                    orientation.setAxis(Axis.X);
                    double axisRoll = Math.random();
                    if(axisRoll < 0.33)
                        orientation.setAxis(Axis.X);
                    else if(axisRoll < 0.66)
                        orientation.setAxis(Axis.Y);
                    else
                        orientation.setAxis(Axis.Z);
                    
                    aboveLoc.getBlock().setBlockData(bd);
                    BlockData aboveData = aboveLoc.getBlock().getBlockData().clone();
                    aboveLoc.getBlock().setType(Material.AIR);
                    Objects.requireNonNull(world.spawnFallingBlock(aboveLoc, aboveData));
                }
                conePlacedLocs.clear();
                if(plugin.debug) {
                    developerTesting("placeConeLater Complete");
                }
            }
        }.runTaskLater(plugin, 2);
    }

    /**
     * Five ticks later, drops whichever stacks are non-empty at the broken block and clears the
     * vein. The vein has at least two blocks, so at least one stack holds items.
     */
    private void runWithAutoSmelt(World world, Block block, ArrayList<Block> vein, ItemStack ingotStack, ItemStack oreStack) {
        new BukkitRunnable() {
            @Override public void run() {
                if(ingotStack.getAmount() == 0) {
                    world.dropItem(block.getLocation(), oreStack);
                } else if(oreStack.getAmount() == 0) {
                    world.dropItem(block.getLocation(), ingotStack);
                } else {
                    world.dropItem(block.getLocation(), ingotStack);
                    world.dropItem(block.getLocation(), oreStack);
                }
                for(Block b : vein) {
                    b.setType(Material.AIR);
                }
            }
        }.runTaskLater(plugin, 5);
    }
}
