// Stand-in for the game server: it holds the world, the players, the plugins and the tick, and is
// what the console and the tests use. Not the game server itself, only what the plugin needs of it.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final File folder;
    private final World world = new World(this, "world");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** A server whose plugins keep their data folders under FOLDER/plugins. */
    public Server(File folder) {
        this.folder = folder;
    }

    public File getFolder() { return folder; }
    public World getWorld() { return world; }
    public PluginManager getPluginManager() { return pluginManager; }
    public long getCurrentTick() { return currentTick; }
    public CommandSender getConsoleSender() { return console; }
    public Player getPlayer(String name) { return players.get(name); }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Makes the plugin's main class and its commands from plugin.yml; enablePlugin starts it. */
    public Plugin loadPlugin(PluginDescriptionFile description) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            List<String> aliases = new ArrayList<>();
            if (entry.getValue() != null && entry.getValue().get("aliases") instanceof List) {
                for (Object alias : (List<?>) entry.getValue().get("aliases")) {
                    aliases.add(alias.toString());
                }
            }
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            commands.put(entry.getKey().toLowerCase(), command);
            for (String alias : aliases) {
                commands.putIfAbsent(alias.toLowerCase(), command);
            }
        }
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(world, 0, 64, 0));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        players.remove(player.getName());
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    /** Runs a line such as "/tg help"; an executor that throws is printed as an internal error. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            System.out.println("Unhandled exception executing command '" + line.trim() + "' in plugin "
                + command.getPlugin().getName() + ": " + e);
        }
    }

    /**
     * Fires the break event; where no listener cancelled it, the held tool that has a maximum
     * durability takes 1 damage, and the block drops itself unless drops were turned off.
     */
    public void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool.getType().getMaxDurability() > 0) {
            tool.setDurability((short) (tool.getDurability() + 1));
        }
        if (event.isDropItems()) {
            block.breakNaturally(tool);
        } else {
            block.setType(Material.AIR);
        }
    }

    /** Fires the sneak event before the player's state changes. */
    public void toggleSneak(Player player) {
        pluginManager.callEvent(new PlayerToggleSneakEvent(player));
        player.setSneaking(!player.isSneaking());
    }

    public void click(Player player, Block block) {
        pluginManager.callEvent(new PlayerInteractEvent(player, block));
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitRunnable task : tasks) {
            if (task.getOwner() == plugin) {
                task.cancel();
            }
        }
    }

    /** One tick: the tasks due, then the falling blocks spawned before this tick land. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            task.tick(currentTick);
        }
        tasks.removeIf(BukkitRunnable::isCancelled);
        world.landFallingBlocks(currentTick);
    }
}
