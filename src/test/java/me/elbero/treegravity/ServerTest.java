package me.elbero.treegravity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import server.Console;

/**
 * Starts the stand-in server in a temporary folder with the plugin loaded from its plugin.yml, and
 * drives it with the console's lines, catching what they print.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    Server server;
    TreeGravity plugin;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeEach
    void catchOutput() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        System.setProperty("treegravity.updateUrl", new File(folder, "latest.txt").toURI().toString());
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
        System.clearProperty("treegravity.updateUrl");
    }

    void start(String... standIns) throws Exception {
        server = Console.start(folder, standIns);
        plugin = JavaPlugin.getPlugin(TreeGravity.class);
    }

    /** Runs console lines and returns what they printed, colour codes taken out. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            Console.run(server, line);
        }
        return ChatColor.stripColor(out.toString());
    }

    File configFile() {
        return new File(folder, "plugins/TreeGravity/config.yml");
    }

    /** Sets entries (path, value, path, value...) in config.yml on disk; they take effect at the next start or reload. */
    void config(Object... entries) throws IOException {
        if (!configFile().exists()) {
            configFile().getParentFile().mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, configFile().toPath());
            }
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile());
        for (int i = 0; i < entries.length; i += 2) {
            config.set((String) entries[i], entries[i + 1]);
        }
        config.save(configFile());
    }

    Object saved(String path) {
        return YamlConfiguration.loadConfiguration(configFile()).get(path);
    }

    /** An oak of 7 logs on GROUND at y 63: a column at X Z from y 64 to 69 with a branch at y 68, in leaves. */
    void oak(int x, int z, String ground) {
        run(String.format("fill %d 63 %d %d 63 %d %s", x - 2, z - 2, x + 2, z + 2, ground),
            String.format("fill %d 67 %d %d 68 %d OAK_LEAVES", x - 2, z - 2, x + 2, z + 2),
            String.format("fill %d 69 %d %d 70 %d OAK_LEAVES", x - 1, z - 1, x + 1, z + 1),
            String.format("fill %d 64 %d %d 69 %d OAK_LOG", x, z, x, z),
            String.format("setblock %d 68 %d OAK_LOG", x + 1, z));
    }

    Material at(int x, int y, int z) {
        return server.getWorld().getBlockAt(x, y, z).getType();
    }

    int count(Material type, int x1, int y1, int z1, int x2, int y2, int z2) {
        int count = 0;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    count += at(x, y, z) == type ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** The logs left of the oak at X Z, whose leaves and branch lie within 2 blocks. */
    int logs(int x, int z) {
        return count(Material.OAK_LOG, x - 2, 60, z - 2, x + 2, 75, z + 2);
    }

    /** Registers a listener that cancels every block break first, as a protection plugin would. */
    void cancelEveryBreak() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void protect(BlockBreakEvent event) {
                event.setCancelled(true);
            }
        }, plugin);
    }

    Player player(String name) {
        return server.getPlayer(name);
    }
}
