// Stand-in for the game server's API: the state of a block, its material and, for logs, its axis.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData implements Cloneable {
    private final Material material;

    protected BlockData(Material material) {
        this.material = material;
    }

    public static BlockData create(Material material) {
        return material.name().endsWith("_LOG") ? new Orientable(material) : new BlockData(material);
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return material.toString();
    }
}
