/*
 * Drives tree felling through block breaks and ticks on the test server, covering each fall
 * method, drop method, mode and side effect. Most tests start with one oak at x 10, z 10, with its
 * seven logs from y 64 upward, and Alice holding a diamond axe. Felling is then judged by how many
 * of those logs remain, what drop lines are printed and the wear on her tool. Settings passed to
 * startWithOak are applied before start, so the first enable reads them.
 */
package me.elbero.treegravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class FellingTest extends ServerTest {

    /** Starts with SETTINGS, an oak at 10 10 on grass and Alice holding a diamond axe. */
    private void startWithOak(Object... settings) throws Exception {
        // Settings have to go in before start because onEnable reads them only then.
        config(settings);
        start();
        oak(10, 10, "GRASS_BLOCK");
        run("join Alice", "give Alice DIAMOND_AXE");
    }

    private int damage(String player) {
        // The durability value counts damage taken, so 0 means a new tool.
        return player(player).getInventory().getItemInMainHand().getDurability();
    }

    @Test
    void lumberjackPopDropsTheLogsAndASapling() throws Exception {
        startWithOak();
        String said = run("break Alice 10 65 10");
        // Pop drops all seven logs at once at the broken block, plus a sapling, and wears the axe
        // one point per log.
        assertTrue(said.contains("drop 7 OAK_LOG at 10 65 10\ndrop 1 OAK_SAPLING at 10 65 10"), said);
        assertEquals(0, logs(10, 10));
        assertEquals(7, damage("Alice"));
    }

    @Test
    void breakAndNaturalRemoveTheLogsOverTicks() throws Exception {
        startWithOak("Treegravity.Lumberjack.fallMethod", "break");
        oak(30, 10, "GRASS_BLOCK");
        assertTrue(run("break Alice 10 65 10").contains("drop 7 OAK_LOG"));
        assertTrue(run("break Alice 30 65 10").contains("drop 7 OAK_LOG"));
        // With break, the drop line comes at once, but six logs still stand until the ticks remove
        // them.
        assertEquals(6, logs(10, 10));
        run("tick 3");
        assertEquals(0, logs(10, 10) + logs(30, 10));

        config("Treegravity.Lumberjack.fallMethod", "natural");
        run("/tg reload");
        oak(20, 10, "GRASS_BLOCK");
        // With natural, each log drops on its own: one at the break and the other six over the
        // next five ticks.
        assertEquals(1, run("break Alice 20 65 10").split("drop 1 OAK_LOG").length - 1);
        assertEquals(6, logs(20, 10));
        assertEquals(6, run("tick 5").split("drop 1 OAK_LOG").length - 1);
        assertEquals(0, logs(20, 10));
    }

    @Test
    void realisticPopLeavesTheStumpAndDoesNotReplant() throws Exception {
        startWithOak("Treegravity.Lumberjack.fallMethod", "realistic.pop");
        // Breaking the second log leaves the two logs below as a stump and drops the five above.
        assertTrue(run("break Alice 10 66 10").contains("drop 5 OAK_LOG"));
        assertEquals(2, logs(10, 10));
        // 80 ticks is when a sapling would normally be replanted, and the stump is still there.
        run("tick 80");
        assertEquals(Material.OAK_LOG, at(10, 64, 10));
        assertEquals(Material.AIR, at(10, 66, 10));
    }

    @Test
    void inventoryDropMethodFillsTheInventory() throws Exception {
        startWithOak("Treegravity.Lumberjack.dropMethod", "inventory");
        // Nothing is dropped in the world; the logs and sapling go into the slots after the axe.
        assertFalse(run("break Alice 10 65 10").contains("drop"));
        assertTrue(run("inv Alice").contains("slot 1: 7 OAK_LOG\n  slot 2: 1 OAK_SAPLING"));
    }

    @Test
    void leavesDecayAtOnceOrOverTicks() throws Exception {
        // At speed 5 every leaf is gone right after the break.
        startWithOak("Treegravity.Lumberjack.LeafDecay.speed", 5);
        run("break Alice 10 65 10");
        assertEquals(0, count(Material.OAK_LEAVES, 0, 60, 0, 20, 75, 20));

        config("Treegravity.Lumberjack.LeafDecay.speed", 1);
        run("/tg reload");
        oak(20, 10, "GRASS_BLOCK");
        run("break Alice 20 65 10", "tick");
        // At speed 1, the leaves of the second oak go gradually: 59 remain after one tick and 54
        // after nine, and all are gone within 100 more.
        assertEquals(59, count(Material.OAK_LEAVES, 0, 60, 0, 30, 75, 20));
        run("tick 8");
        assertEquals(54, count(Material.OAK_LEAVES, 0, 60, 0, 30, 75, 20));
        assertTrue(run("tick 100").contains("drop 1 OAK_LEAVES"));
        assertEquals(0, count(Material.OAK_LEAVES, 0, 60, 0, 30, 75, 20));
    }

    @Test
    void saplingIsReplantedAfter80Ticks() throws Exception {
        startWithOak();
        run("break Alice 10 65 10", "tick 79");
        // The sapling appears on the 80th tick after the break, not the 79th.
        assertEquals(Material.AIR, at(10, 64, 10));
        run("tick");
        assertEquals(Material.OAK_SAPLING, at(10, 64, 10));
    }

    @Test
    void unbreakingDividesTheWear() throws Exception {
        startWithOak();
        run("enchant Alice unbreaking 2", "break Alice 10 65 10");
        // Unbreaking 2 brings the wear down to 3, against the 7 an unenchanted axe takes in the
        // pop test.
        assertEquals(6 / 3 + 1, damage("Alice"));
    }

    @Test
    void houseProtectionKeepsBuildingsAndLogsOffSoil() throws Exception {
        startWithOak();
        // Builds a hut: a 9 by 9 ring of logs at y64 (81 minus the 49 hollowed out, giving 32), a
        // row of 9 logs at y65 and a leaf roof, making 41 logs.
        run("fill 30 63 30 38 63 38 DIRT", "fill 30 64 30 38 64 38 OAK_LOG", "fill 31 64 31 37 64 37 AIR",
            "fill 30 65 30 38 65 30 OAK_LOG", "fill 30 66 30 38 67 38 OAK_LEAVES");
        // Only the hit log drops, leaving 40 of the hut's 41.
        assertTrue(run("break Alice 34 65 30").contains("drop 1 OAK_LOG at 34 65 30\n"));
        assertEquals(40, count(Material.OAK_LOG, 30, 64, 30, 38, 65, 38));
        oak(20, 10, "STONE");
        run("break Alice 20 65 10");
        // An oak standing on stone is not felled, so six logs remain.
        assertEquals(6, logs(20, 10));
        run("break Alice 10 65 10");
        assertEquals(0, logs(10, 10));
        // Felling the oak on grass nearby does not touch the hut.
        assertEquals(40, count(Material.OAK_LOG, 30, 64, 30, 38, 65, 38));
    }

    @Test
    void naturalLogsAndLeavesBreakOverTicks() throws Exception {
        startWithOak("Treegravity.General.tgType", 2.1, "Treegravity.Lumberjack.LeafDecay.enabled", false);
        run("break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
        String said = run("tick 40");
        // Mode 2.1 breaks both the six remaining logs and the leaves over ticks, even with leaf
        // decay off.
        assertEquals(6, said.split("drop 1 OAK_LOG").length - 1);
        assertTrue(said.contains("drop 1 OAK_LEAVES at 9 67 9"), said);
        assertEquals(0, logs(10, 10));
        assertEquals(Material.AIR, at(9, 67, 9));
    }

    @Test
    void gravityDropsTheColumnAboveOneBlock() throws Exception {
        startWithOak("Treegravity.General.tgType", 4);
        run("break Alice 10 65 10");
        // The broken block goes at once, and the logs above fall on the next tick.
        assertEquals(Material.AIR, at(10, 65, 10));
        run("tick");
        // The logs above drop by one block, so y64 to y68 hold five logs and y69 is empty.
        assertEquals(5, count(Material.OAK_LOG, 10, 64, 10, 10, 68, 10));
        assertEquals(Material.AIR, at(10, 69, 10));
    }

    @Test
    void gravityAllLogsDropsTheWholeTree() throws Exception {
        startWithOak("Treegravity.General.tgType", 4.1);
        // Removing the side log at 11 67 10 first, then breaking the base, drops the whole tree,
        // including a side log that lands at y64.
        run("setblock 11 67 10 AIR", "break Alice 10 64 10", "tick");
        assertEquals(5, count(Material.OAK_LOG, 10, 64, 10, 10, 68, 10));
        assertEquals(Material.AIR, at(10, 69, 10));
        assertEquals(Material.OAK_LOG, at(11, 64, 10));
    }

    @Test
    void advancedGravityTagsFallenLogsAndDropsTheirColumnAgain() throws Exception {
        startWithOak("Treegravity.General.tgType", 4.2);
        run("break Alice 10 64 10", "tick");
        // Freshly fallen logs carry no tag; the gravitylog tag shows up only after the next 40
        // ticks, on all six.
        assertTrue(server.getWorld().getBlockAt(10, 65, 10).getMetadata("gravitylog").isEmpty());
        run("tick 40");
        assertFalse(server.getWorld().getBlockAt(10, 65, 10).getMetadata("gravitylog").isEmpty());
        assertEquals(6, plugin.mdata_logs.size());
        run("break Alice 10 65 10");
        assertEquals(Material.AIR, at(10, 66, 10));
        run("tick");
        assertEquals(4, count(Material.OAK_LOG, 10, 64, 10, 10, 67, 10));
        // Breaking a tagged log makes the column above it fall again, and that log leaves the
        // list, going from 6 to 5.
        assertEquals(5, plugin.mdata_logs.size());
    }

    @Test
    void logPileLaysTheLogsAroundTheBase() throws Exception {
        startWithOak("Treegravity.General.tgType", 5);
        oak(30, 10, "GRASS_BLOCK");
        run("break Alice 10 65 10", "break Alice 30 65 10", "tick 20");
        assertEquals(Material.AIR, at(10, 69, 10));
        // Mode 5 lays all seven logs of each tree within six blocks of its base, at least four of
        // them at ground level.
        assertEquals(7, count(Material.OAK_LOG, 4, 64, 4, 16, 70, 16));
        assertTrue(count(Material.OAK_LOG, 4, 64, 4, 16, 64, 16) >= 4);
        assertEquals(7, count(Material.OAK_LOG, 24, 64, 4, 36, 70, 16));
    }

    @Test
    void mushroomTreeBreaksWholeAndSilkTouchDropsByCount() throws Exception {
        startWithOak();
        run("fill 18 63 18 22 63 22 MYCELIUM", "fill 18 68 18 22 68 22 RED_MUSHROOM_BLOCK", "fill 20 64 20 20 67 20 MUSHROOM_STEM");
        // 29 drop lines of a single item: one for each of the 25 cap blocks and 4 stem blocks.
        assertEquals(29, run("break Alice 20 64 20").split("\ndrop 1 ").length);
        assertEquals(0, count(Material.RED_MUSHROOM_BLOCK, 18, 68, 18, 22, 68, 22));
        run("fill 18 68 18 22 68 22 RED_MUSHROOM_BLOCK", "fill 20 64 20 20 67 20 MUSHROOM_STEM", "enchant Alice silk_touch 1");
        String said = run("break Alice 20 65 20");
        // With silk touch the blocks come back as blocks, grouped into one line per kind.
        assertTrue(said.contains("drop 25 RED_MUSHROOM_BLOCK at 20 65 20\ndrop 4 MUSHROOM_STEM at 20 65 20"), said);
        assertEquals(Material.AIR, at(20, 64, 20));
    }

    @Test
    void mcmmoXpForTheWholeTree() throws Exception {
        config("Treegravity.Other.mcmmoHook", true, "Treegravity.Other.mcmmoXpMultiplier", 0.5);
        start("mcMMO");
        oak(10, 10, "GRASS_BLOCK");
        run("join Maria", "give Maria DIAMOND_AXE");
        // XP is granted once for the whole tree, scaled by the 0.5 multiplier.
        assertTrue(run("break Maria 10 65 10").contains("mcMMO: Maria gains 245 woodcutting XP"));
    }

    @Test
    void coreProtectLogsRemovedLogsAndReplantedSaplings() throws Exception {
        config("Treegravity.Lumberjack.LeafDecay.enabled", false);
        start("CoreProtect");
        oak(10, 10, "GRASS_BLOCK");
        run("join Alice", "give Alice DIAMOND_AXE");
        String said = run("break Alice 10 65 10");
        // Six removals are logged under Alice's name, but none for the block she broke herself.
        assertEquals(6, said.split("CoreProtect: Alice removed OAK_LOG").length - 1);
        assertFalse(said.contains("removed OAK_LOG at 10 65 10"), said);
        // The replanted sapling is logged as placed by Alice.
        assertTrue(run("tick 80").contains("CoreProtect: Alice placed OAK_SAPLING at 10 64 10"));
    }

    @Test
    void soundOnFellAndResourcePackAfterJoin() throws Exception {
        startWithOak("Treegravity.General.sound", "scream");
        assertTrue(run("break Alice 10 65 10").contains("Alice hears: minecraft:treegravity."));
        // The resource pack goes to a joining player after 20 ticks: not by tick 19, but on tick
        // 20.
        assertFalse(run("join Bob", "tick 19").contains("resource pack"));
        assertTrue(run("tick").contains("Bob is sent the resource pack"));
    }

    @Test
    void sneakChopMethodsNeedTheRightStance() throws Exception {
        startWithOak("Treegravity.General.chopMethod", "sneak.notify");
        oak(20, 10, "GRASS_BLOCK");
        // With sneak.notify, a standing break only takes the hit log.
        run("break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
        assertTrue(run("sneak Alice").contains("Alice sees on the action bar: Axe is in Lumberjack mode"));
        // Each sneak line flips Alice's stance, and the notice shows only when she starts
        // sneaking.
        assertFalse(run("sneak Alice").contains("action bar"));
        run("sneak Alice", "break Alice 20 65 10");
        assertEquals(0, logs(20, 10));

        config("Treegravity.General.chopMethod", "stand");
        run("/tg reload");
        oak(30, 10, "GRASS_BLOCK");
        oak(40, 10, "GRASS_BLOCK");
        // After the third sneak Alice is still sneaking, and with stand that blocks felling until
        // the next sneak line stands her up.
        run("break Alice 30 65 10");
        assertEquals(6, logs(30, 10));
        run("sneak Alice", "break Alice 40 65 10");
        assertEquals(0, logs(40, 10));
    }

    @Test
    void defaultPermissionAndQuit() throws Exception {
        startWithOak("Treegravity.General.defaultUserPerm", false);
        // With the default permission off, Alice cannot fell.
        run("break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
        oak(20, 10, "GRASS_BLOCK");
        // Bob joins after the toggle turns the default permission on, and he can fell.
        run("/tgconfig toggle defaultpermissions", "join Bob", "give Bob DIAMOND_AXE", "break Bob 20 65 10");
        assertEquals(0, logs(20, 10));
        run("quit Bob");
        // Quitting removes Bob from both player collections.
        assertFalse(plugin.togglePlayers.containsKey(player("Bob")) || plugin.serverPlayers.contains(player("Bob")));
    }

    @Test
    void devTesterWithAStickPrintsTheBlock() throws Exception {
        startWithOak();
        run("join DevTester op", "give DevTester STICK");
        // Only the operator named DevTester, clicking with a stick, gets the block's position and
        // data printed; Alice gets nothing.
        String said = run("click DevTester 10 66 10");
        assertTrue(said.contains("[TreeGravity] XYZ=10/66/10\n[TreeGravity]   Data: OAK_LOG[axis=y]"), said);
        assertTrue(run("click Alice 10 66 10").isEmpty());
    }

    @Test
    void debuggerPrintsNumberedLines() throws Exception {
        startWithOak("Treegravity.General.debugger", true);
        String said = run("break Alice 10 65 10");
        // Debug output carries numbered tags and a log count.
        assertTrue(said.contains("[DEV-002] checkpoint9 - single log break initializer"), said);
        assertTrue(said.contains("Logs: 7"), said);
    }

    @Test
    void aBreakCancelledElsewhereStopsAllButOperators() throws Exception {
        startWithOak();
        cancelEveryBreak();
        run("break Alice 10 65 10");
        // When another listener cancels the break, Alice's tree stays whole.
        assertEquals(7, logs(10, 10));
        run("join Olivia op", "give Olivia DIAMOND_AXE");
        // An operator's break is felled even though it was cancelled.
        assertTrue(run("break Olivia 10 65 10").contains("drop 7 OAK_LOG"));
        assertEquals(0, logs(10, 10));
    }
}
