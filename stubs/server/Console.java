// Stand-in for the game server's console: it starts the stand-in server in the current folder,
// loads the plugins and runs the lines read from standard input, as players and the console would.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class Console {
    private static final String USAGE = "lines: join NAME [op] | quit NAME | /COMMAND ARGS | NAME /COMMAND ARGS | setblock X Y Z MATERIAL"
        + " | fill X1 Y1 Z1 X2 Y2 Z2 MATERIAL | give NAME MATERIAL [AMOUNT] | enchant NAME ENCHANTMENT LEVEL | sneak NAME"
        + " | break NAME X Y Z | click NAME X Y Z | tick [N] | inv NAME | count X1 Y1 Z1 X2 Y2 Z2 | # comment";

    private Console() {
    }

    /** The arguments mcMMO and CoreProtect load those plugins' stand-ins before the plugin itself. */
    public static void main(String[] args) throws Exception {
        Server server = start(new File("."), args);
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                try {
                    run(server, line.trim());
                } catch (RuntimeException e) {
                    System.out.println(USAGE);
                }
            }
        }
        server.getPluginManager().disablePlugins();
    }

    /** A server in FOLDER with the named stand-ins (mcMMO, CoreProtect), then the plugin from its plugin.yml, enabled in that order. */
    public static Server start(File folder, String... standIns) throws Exception {
        Server server = new Server(folder);
        List<Plugin> plugins = new ArrayList<>();
        for (String name : standIns) {
            if (name.equalsIgnoreCase("mcMMO")) {
                plugins.add(server.loadPlugin(new PluginDescriptionFile("mcMMO", "stand-in", "com.gmail.nossr50.mcMMO")));
            } else if (name.equalsIgnoreCase("CoreProtect")) {
                plugins.add(server.loadPlugin(new PluginDescriptionFile("CoreProtect", "stand-in", "net.coreprotect.CoreProtect")));
            }
        }
        try (InputStream in = Console.class.getResourceAsStream("/plugin.yml")) {
            plugins.add(server.loadPlugin(new PluginDescriptionFile(in)));
        }
        for (Plugin plugin : plugins) {
            server.getPluginManager().enablePlugin(plugin);
        }
        return server;
    }

    /** Runs one line; a line it does not know throws. */
    public static void run(Server server, String line) {
        String[] w = line.split("\\s+");
        World world = server.getWorld();
        if (line.startsWith("#")) {
            return;
        } else if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line);
        } else if (w.length > 1 && w[1].startsWith("/")) {
            server.dispatchCommand(player(server, w[0]), line.substring(w[0].length()).trim());
        } else if (w[0].equals("join") && w.length <= 3) {
            server.join(w[1], w.length == 3 && w[2].equals("op"));
        } else if (w[0].equals("quit") && w.length == 2) {
            server.quit(player(server, w[1]));
        } else if (w[0].equals("setblock") && w.length == 5) {
            world.getBlockAt(num(w[1]), num(w[2]), num(w[3])).setType(material(w[4]));
        } else if (w[0].equals("fill") && w.length == 8) {
            Material material = material(w[7]);
            box(world, w, block -> block.setType(material));
        } else if (w[0].equals("give") && (w.length == 3 || w.length == 4)) {
            player(server, w[1]).getInventory().addItem(new ItemStack(material(w[2]), w.length == 4 ? num(w[3]) : 1));
        } else if (w[0].equals("enchant") && w.length == 4) {
            NamespacedKey key = NamespacedKey.fromString(w[2]);
            Enchantment enchantment = Enchantment.getByKey(key) != null ? Enchantment.getByKey(key) : new Enchantment(key);
            ItemStack item = player(server, w[1]).getInventory().getItemInMainHand();
            if (item.getType().isAir()) {
                throw new IllegalArgumentException("nothing in the main hand");
            }
            item.addUnsafeEnchantment(enchantment, num(w[3]));
        } else if (w[0].equals("sneak") && w.length == 2) {
            server.toggleSneak(player(server, w[1]));
        } else if ((w[0].equals("break") || w[0].equals("click")) && w.length == 5) {
            Player player = player(server, w[1]);
            if (w[0].equals("break")) {
                server.breakBlock(player, world.getBlockAt(num(w[2]), num(w[3]), num(w[4])));
            } else {
                server.click(player, world.getBlockAt(num(w[2]), num(w[3]), num(w[4])));
            }
        } else if (w[0].equals("tick") && w.length <= 2) {
            for (int i = w.length == 2 ? num(w[1]) : 1; i > 0; i--) {
                server.tick();
            }
        } else if (w[0].equals("inv") && w.length == 2) {
            Player player = player(server, w[1]);
            ItemStack[] slots = player.getInventory().getContents();
            System.out.println(player.getName() + "'s inventory:");
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) {
                    System.out.println("  slot " + i + ": " + slots[i]);
                }
            }
        } else if (w[0].equals("count") && w.length == 7) {
            Map<Material, Integer> counts = new TreeMap<>();
            box(world, w, block -> counts.merge(block.getType(), 1, Integer::sum));
            System.out.println("count: " + counts);
        } else {
            throw new IllegalArgumentException(line);
        }
    }

    /** Each block of the box whose corners are words 1 to 6 of the line. */
    private static void box(World world, String[] w, Consumer<Block> action) {
        for (int x = Math.min(num(w[1]), num(w[4])); x <= Math.max(num(w[1]), num(w[4])); x++) {
            for (int y = Math.min(num(w[2]), num(w[5])); y <= Math.max(num(w[2]), num(w[5])); y++) {
                for (int z = Math.min(num(w[3]), num(w[6])); z <= Math.max(num(w[3]), num(w[6])); z++) {
                    action.accept(world.getBlockAt(x, y, z));
                }
            }
        }
    }

    private static int num(String text) {
        return Integer.parseInt(text);
    }

    private static Material material(String name) {
        Material material = Material.getMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("no material " + name);
        }
        return material;
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }
}
