/*
 * Checks ore vein breaking on the test server. Before each test, Mia joins next to a row of three
 * diamond ores at y40, a row of three iron ores at y30 and a lone diamond ore at 9 40 9. Each test
 * gives her a pickaxe, breaks one ore and checks the drop lines, experience, tool wear and the
 * ores left in place.
 */
package me.elbero.treegravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OreSweeperTest extends ServerTest {

    @BeforeEach
    void startWithMiner() throws Exception {
        start();
        run("join Mia", "fill 0 40 0 2 40 0 DIAMOND_ORE", "fill 0 30 0 0 30 2 IRON_ORE", "setblock 9 40 9 DIAMOND_ORE");
    }

    private int number(String said, String regex) {
        // Returns the first capture group of the first match, and fails the test with the whole
        // output if there is none.
        Matcher matcher = Pattern.compile(regex).matcher(said);
        assertTrue(matcher.find(), said);
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    void aVeinBreaksWholeWithXpAndWear() throws Exception {
        run("give Mia IRON_PICKAXE");
        String said = run("break Mia 0 40 0");
        assertEquals(3, said.split("drop 1 DIAMOND_ORE").length - 1, said);
        int xp = number(said, "Mia gains (\\d+) experience");
        // Each diamond ore gives 3 to 7 experience, so three ores give 9 to 21.
        assertTrue(xp >= 9 && xp <= 21, said);
        assertEquals(0, count(Material.DIAMOND_ORE, 0, 40, 0, 2, 40, 0));
        assertEquals(4, player("Mia").getInventory().getItemInMainHand().getDurability());
    }

    @Test
    void fortuneSilkTouchAndAutosmeltDrops() throws Exception {
        run("give Mia DIAMOND_PICKAXE", "enchant Mia fortune 1");
        int diamonds = number(run("break Mia 0 40 0"), "drop (\\d+) DIAMOND at 0 40 0");
        // With Fortune 1, the three ores yield between 3 and 6 diamonds in total.
        assertTrue(diamonds >= 3 && diamonds <= 6, "" + diamonds);

        run("fill 0 40 0 2 40 0 DIAMOND_ORE");
        player("Mia").getInventory().clear();
        run("give Mia IRON_PICKAXE", "enchant Mia silk_touch 1");
        String said = run("break Mia 0 40 0");
        assertTrue(said.contains("drop 3 DIAMOND_ORE at 0 40 0"), said);
        // Silk touch drops the ores themselves and gives no experience.
        assertFalse(said.contains("experience"), said);

        player("Mia").getInventory().clear();
        run("give Mia IRON_PICKAXE", "enchant Mia customenchantsplus:autosmelt 5");
        // With autosmelt, only the hit ore drops at once; the other two are smelted into ingots
        // over the next five ticks.
        assertEquals("drop 1 IRON_ORE at 0 30 0\n", run("break Mia 0 30 0"));
        assertEquals(Material.IRON_ORE, at(0, 30, 2));
        assertTrue(run("tick 5").contains("drop 2 IRON_INGOT at 0 30 0"));
        assertEquals(Material.AIR, at(0, 30, 2));
    }

    @Test
    void aVeinIsLeftWhenThePlayerToggledOffOrTheBreakIsCancelled() throws Exception {
        run("give Mia IRON_PICKAXE", "Mia /tg toggle");
        // While Mia has toggled herself off, only the hit ore drops.
        assertEquals("drop 1 DIAMOND_ORE at 0 40 0\n", run("break Mia 0 40 0"));
        cancelEveryBreak();
        run("Mia /tg toggle", "break Mia 1 40 0");
        // Mia is not an operator, so a break cancelled elsewhere leaves the whole vein.
        assertEquals(2, count(Material.DIAMOND_ORE, 0, 40, 0, 2, 40, 0));
    }

    @Test
    void aLoneOreOrAWeakPickaxeIsLeftAlone() throws Exception {
        run("give Mia IRON_PICKAXE");
        // An ore with no matching neighbour drops alone.
        assertEquals("drop 1 DIAMOND_ORE at 9 40 9\n", run("break Mia 9 40 9"));
        player("Mia").getInventory().clear();
        run("give Mia STONE_PICKAXE");
        assertEquals("drop 1 DIAMOND_ORE at 1 40 0\n", run("break Mia 1 40 0"));
        // A stone pickaxe mines only the hit ore, and the rest of the vein stays.
        assertEquals(2, count(Material.DIAMOND_ORE, 0, 40, 0, 2, 40, 0));
    }
}
