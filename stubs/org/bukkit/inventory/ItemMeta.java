// Stand-in for the game server's API: an item's meta, with its unbreakable flag.
package org.bukkit.inventory;

public class ItemMeta {
    private boolean unbreakable;

    public boolean isUnbreakable() { return unbreakable; }
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
}
