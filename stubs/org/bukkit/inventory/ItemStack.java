// Stand-in for the game server's API: a stack of items with damage, meta and enchantments.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
    private final Material type;
    private int amount;
    private short damage;
    private final ItemMeta meta = new ItemMeta();
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return damage; }
    public void setDurability(short damage) { this.damage = damage; }
    /**
     * Gives the live meta, which is never null; the server gives a copy, null for air, that takes
     * effect only through setItemMeta.
     */
    public ItemMeta getItemMeta() { return meta; }
    /**
     * A live map here; the server's is read-only.
     */
    public Map<Enchantment, Integer> getEnchantments() { return enchantments; }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    /** Same type, damage, enchantments and unbreakable flag: such stacks merge. */
    public boolean isSimilar(ItemStack other) {
        return other.type == type && other.damage == damage && other.enchantments.equals(enchantments)
            && other.meta.isUnbreakable() == meta.isUnbreakable();
    }

    @Override
    public String toString() {
        return amount + " " + type + (damage > 0 ? " damage " + damage : "") + (enchantments.isEmpty() ? "" : " " + enchantments)
            + (meta.isUnbreakable() ? " unbreakable" : "");
    }
}
