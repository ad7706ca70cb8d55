// Stand-in for the game server's API: the faces of a block that the plugin steps through.
package org.bukkit.block;

public enum BlockFace {
    UP(1), DOWN(-1);

    final int dy;

    BlockFace(int dy) {
        this.dy = dy;
    }
}
