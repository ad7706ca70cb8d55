// Stand-in for the game server's API: the axis a log lies along.
package org.bukkit;

public enum Axis {
    X, Y, Z
}
