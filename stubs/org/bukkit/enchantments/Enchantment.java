// Stand-in for the game server's API: an enchantment, known by its namespaced key.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment(NamespacedKey.fromString("minecraft:fortune"));
    public static final Enchantment SILK_TOUCH = new Enchantment(NamespacedKey.fromString("minecraft:silk_touch"));
    public static final Enchantment DURABILITY = new Enchantment(NamespacedKey.fromString("minecraft:unbreaking"));

    private final NamespacedKey key;

    /** Another plugin adds its own enchantment by making one with its key. */
    public Enchantment(NamespacedKey key) {
        this.key = key;
        BY_KEY.put(key, this);
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
