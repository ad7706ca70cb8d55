// Stand-in for the game server's API: a player's 36 slots, the first being the main hand, and the off hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand = new ItemStack(Material.AIR, 0);

    public ItemStack getItemInMainHand() {
        return slots[0] != null ? slots[0] : new ItemStack(Material.AIR, 0);
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    /** Fills similar stacks up to 64 (tools do not stack), then the first empty slots. */
    public void addItem(ItemStack... items) {
        // Items that do not fit are lost; the server's version returns them.
        for (ItemStack item : items) {
            int max = item.getType().getMaxDurability() > 0 ? 1 : 64;
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(item) && slots[i].getAmount() < max) {
                    int moved = Math.min(left, max - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] == null) {
                    ItemStack stack = new ItemStack(item.getType(), Math.min(left, max));
                    stack.getEnchantments().putAll(item.getEnchantments());
                    stack.setDurability(item.getDurability());
                    stack.getItemMeta().setUnbreakable(item.getItemMeta().isUnbreakable());
                    slots[i] = stack;
                    left -= stack.getAmount();
                }
            }
        }
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
        offHand = new ItemStack(Material.AIR, 0);
    }

    /**
     * The live array of 36 slots, with no armour or off hand; the server gives a copy of all
     * slots.
     */
    public ItemStack[] getContents() {
        return slots;
    }
}
