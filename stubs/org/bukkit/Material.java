// Stand-in for the game server's API: the block and item types the plugin and its users need.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, DIRT, GRASS_BLOCK, COARSE_DIRT, PODZOL, FARMLAND, DIRT_PATH, MYCELIUM,
    OAK_LOG, BIRCH_LOG, SPRUCE_LOG, JUNGLE_LOG, DARK_OAK_LOG, ACACIA_LOG,
    OAK_LEAVES, BIRCH_LEAVES, SPRUCE_LEAVES, JUNGLE_LEAVES, DARK_OAK_LEAVES, ACACIA_LEAVES,
    OAK_SAPLING, BIRCH_SAPLING, SPRUCE_SAPLING, JUNGLE_SAPLING, DARK_OAK_SAPLING, ACACIA_SAPLING,
    MUSHROOM_STEM, RED_MUSHROOM_BLOCK, BROWN_MUSHROOM_BLOCK, BROWN_MUSHROOM,
    GRASS, TALL_GRASS, ALLIUM, VINE, AZURE_BLUET, BLUE_ORCHID, ORANGE_TULIP, OXEYE_DAISY, PINK_TULIP, POPPY, ROSE_BUSH,
    COAL_ORE, IRON_ORE, GOLD_ORE, REDSTONE_ORE, LAPIS_ORE, DIAMOND_ORE, EMERALD_ORE, NETHER_QUARTZ_ORE, ANCIENT_DEBRIS, SPAWNER,
    COAL, IRON_INGOT, GOLD_INGOT, REDSTONE, LAPIS_LAZULI, DIAMOND, EMERALD, QUARTZ, NETHERITE_SCRAP,
    WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE,
    WOODEN_PICKAXE, STONE_PICKAXE, IRON_PICKAXE, GOLDEN_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE,
    STICK, BONE_MEAL;

    public static Material getMaterial(String name) {
        try {
            // Upper-cases the name first, so "oak_log" gives OAK_LOG; Bukkit's getMaterial matches
            // the exact name only and gives null for it.
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    /** Whether it has an item form; cave and void air have none. */
    public boolean isItem() {
        return this != CAVE_AIR && this != VOID_AIR;
    }

    public short getMaxDurability() {
        if (!name().endsWith("AXE")) {
            return 0;
        }
        switch (name().substring(0, name().indexOf('_'))) {
            case "WOODEN": return 59;
            case "GOLDEN": return 32;
            case "STONE": return 131;
            case "IRON": return 250;
            case "DIAMOND": return 1561;
            default: return 2031;
        }
    }
}
