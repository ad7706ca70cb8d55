// Stand-in for the game server's API: one block of the world, found by its world and x/y/z.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getData(x, y, z).getMaterial();
    }

    public void setType(Material type) {
        world.setData(x, y, z, BlockData.create(type));
    }

    public BlockData getBlockData() {
        return world.getData(x, y, z).clone();
    }

    public void setBlockData(BlockData data) {
        world.setData(x, y, z, data);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(0, face.dy, 0);
    }

    /** Drops one item of its own material and becomes AIR; does nothing on AIR. */
    public boolean breakNaturally() {
        if (getType().isAir()) {
            return false;
        }
        // Drops its own material even for leaves or ores, which in the game drop other items or
        // none.
        world.dropItem(getLocation(), new ItemStack(getType(), 1));
        setType(Material.AIR);
        return true;
    }

    public boolean breakNaturally(ItemStack tool) {
        // Ignores the tool, so the block always drops one of itself; the game chooses drops by
        // tool and enchantments.
        return breakNaturally();
    }

    public void setMetadata(String key, MetadataValue value) {
        removeMetadata(key, value.getOwningPlugin());
        world.metadata(this, key).add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(world.metadata(this, key));
    }

    public void removeMetadata(String key, Plugin owner) {
        world.metadata(this, key).removeIf(value -> value.getOwningPlugin() == owner);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }
}
