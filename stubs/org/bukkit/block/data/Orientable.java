// Stand-in for the game server's API: block data with an axis, which logs have.
package org.bukkit.block.data;

import org.bukkit.Axis;
import org.bukkit.Material;

public class Orientable extends BlockData {
    private Axis axis = Axis.Y;

    Orientable(Material material) {
        super(material);
    }

    public void setAxis(Axis axis) {
        this.axis = axis;
    }

    @Override
    public String toString() {
        return super.toString() + "[axis=" + axis.name().toLowerCase() + "]";
    }
}
