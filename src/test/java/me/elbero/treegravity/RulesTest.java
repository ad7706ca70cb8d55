/*
 * Checks cases where breaking one oak log as a player fells nothing more, and the axe wear when
 * the durability multiplier is negative. Each test builds trees through console lines, breaks one
 * log and counts the oak logs left around it: 6 of the 7 means only the hand-broken log went, and
 * 0 means the tree fell.
 */
package me.elbero.treegravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules a felling rests on: what is not felled, and the wear. */
class RulesTest extends ServerTest {

    @Test
    void aToolOrWorldNotAllowedFellsNothing() throws Exception {
        config("Treegravity.General.allowedWorlds", List.of("world_nether"));
        start();
        oak(10, 10, "GRASS_BLOCK");
        run("join Alice", "give Alice DIAMOND_AXE", "break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
        oak(20, 10, "GRASS_BLOCK");
        // Adding all worlds lets the same axe fell the next oak whole, leaving 0.
        run("/tgconfig worlds add all", "break Alice 20 65 10");
        assertEquals(0, logs(20, 10));
        oak(30, 10, "GRASS_BLOCK");
        player("Alice").getInventory().clear();
        run("give Alice STICK", "break Alice 30 65 10");
        assertEquals(6, logs(30, 10));
    }

    @Test
    void aTreeShortOfLeavesStandsUnlessItIsALoneSmallColumn() throws Exception {
        start();
        run("join Alice", "give Alice DIAMOND_AXE");
        // With no leaves, 6 column logs plus a branch make 7, so 6 left means the tree stood.
        run("fill 10 63 10 11 63 10 GRASS_BLOCK", "fill 10 64 10 10 69 10 OAK_LOG", "setblock 11 68 10 OAK_LOG", "break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
        run("setblock 20 63 20 GRASS_BLOCK", "fill 20 64 20 20 68 20 OAK_LOG", "break Alice 20 65 20");
        assertEquals(4, logs(20, 20));
        // Leaves are filled first so that the log fill then replaces the leaf at 30 68 20.
        run("fill 29 68 19 31 69 21 OAK_LEAVES", "fill 30 64 20 30 68 20 OAK_LOG", "setblock 30 63 20 STONE");
        assertTrue(run("break Alice 30 65 20").contains("drop 5 OAK_LOG"));
        assertEquals(0, logs(30, 20));
    }

    @Test
    void aWornOutAxeFellsNothing() throws Exception {
        start();
        oak(10, 10, "GRASS_BLOCK");
        run("join Alice", "give Alice GOLDEN_AXE");
        // 32 is a golden axe's whole durability here, so the axe is used up.
        player("Alice").getInventory().getItemInMainHand().setDurability((short) 32);
        run("break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
    }

    @Test
    void aNegativeMultiplierRepairsAndWarnsOperators() throws Exception {
        config("Treegravity.Lumberjack.durabilityMultiplier", -1.0);
        start();
        oak(10, 10, "GRASS_BLOCK");
        run("join Olivia op", "give Olivia DIAMOND_AXE");
        player("Olivia").getInventory().getItemInMainHand().setDurability((short) 100);
        String said = run("break Olivia 10 65 10");
        assertTrue(said.contains("Olivia sees: [TreeGravity] Warning: The Durability Multiplier is a negative number!"), said);
        // Expected 93: the server adds 1 damage for the hand-broken block, so the plugin must take
        // off 8.
        assertEquals(100 - 7 - 1 + 1, player("Olivia").getInventory().getItemInMainHand().getDurability());
    }
}
