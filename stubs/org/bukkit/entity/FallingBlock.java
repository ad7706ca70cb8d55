// Stand-in for the game server's API: a block falling from where it was spawned.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class FallingBlock {
    private final Location location;
    private final BlockData data;
    private final long spawnTick;

    public FallingBlock(Location location, BlockData data, long spawnTick) {
        this.location = location;
        this.data = data;
        this.spawnTick = spawnTick;
    }

    public Location getLocation() { return location; }
    public BlockData getBlockData() { return data; }
    public long getSpawnTick() { return spawnTick; }
}
