// Stand-in for the game server's API: one world of blocks kept by x/y/z, AIR where nothing was set.
package org.bukkit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.FallingBlock;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public class World {
    public static final int MIN_HEIGHT = -64;
    private static final BlockData AIR = BlockData.create(Material.AIR);
    private final Server server;
    private final String name;
    private final Map<String, BlockData> blocks = new HashMap<>();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final List<FallingBlock> falling = new ArrayList<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public BlockData getData(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, AIR);
    }

    public void setData(int x, int y, int z, BlockData data) {
        if (data.getMaterial() == Material.AIR) {
            blocks.remove(x + "," + y + "," + z);
        } else {
            blocks.put(x + "," + y + "," + z, data.clone());
        }
    }

    /** The metadata list of one block and key; changes to it are kept. */
    public List<MetadataValue> metadata(Block block, String key) {
        return metadata.computeIfAbsent(block.getX() + "," + block.getY() + "," + block.getZ() + "/" + key, k -> new ArrayList<>());
    }

    public void dropItem(Location location, ItemStack item) {
        // Prints a line instead of spawning an item entity, and returns nothing where Bukkit's
        // dropItem returns the Item.
        System.out.println("drop " + item.getAmount() + " " + item.getType() + " at " + location);
    }

    public FallingBlock spawnFallingBlock(Location location, BlockData data) {
        FallingBlock block = new FallingBlock(location, data.clone(), server.getCurrentTick());
        falling.add(block);
        return block;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("sound " + sound + " at " + location);
    }

    /** Lands, lowest first, each falling block spawned before this tick on the first non-air block below it. */
    public void landFallingBlocks(long tick) {
        // Each falling block lands whole one tick after it spawns, however far it drops, where the
        // game moves it a little each tick.
        List<FallingBlock> landing = new ArrayList<>();
        for (FallingBlock block : falling) {
            if (block.getSpawnTick() < tick) {
                landing.add(block);
            }
        }
        falling.removeAll(landing);
        landing.sort(Comparator.comparingDouble(b -> b.getLocation().getY()));
        for (FallingBlock block : landing) {
            Location at = block.getLocation();
            int y = at.getBlockY();
            while (y > MIN_HEIGHT && getData(at.getBlockX(), y - 1, at.getBlockZ()).getMaterial().isAir()) {
                y--;
            }
            if (y > MIN_HEIGHT) {
                setData(at.getBlockX(), y, at.getBlockZ(), block.getBlockData());
            }
        }
    }
}
