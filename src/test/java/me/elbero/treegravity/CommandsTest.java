/*
 * Exercises the /tg, /tgd and /tgconfig commands on the test server from ServerTest. Each run line
 * is either a server action (join, give, break, tick), a player's command prefixed with that
 * player's name, or a bare command sent from the console. The returned text is then checked. Most
 * tests look at both what the sender is told and the effect on the plugin's fields or on the saved
 * config. Settings given through config before start are what onEnable reads, and settings given
 * after start apply only after a /tg reload.
 */
package me.elbero.treegravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void commandListShowsOperatorLinesOnlyToOperatorsAndConsole() throws Exception {
        start();
        // Starting the plugin creates both config.yml and placedlogs.yml.
        assertTrue(configFile().exists() && new File(folder, "plugins/TreeGravity/placedlogs.yml").exists());
        run("join Alice", "join Olivia op");
        String alice = run("Alice /tg");
        assertTrue(alice.contains("/tg toggle"), alice);
        assertFalse(alice.contains("/tg reload"), alice);
        assertTrue(run("Olivia /treegravity").contains("Olivia sees:   /tg reload"));
        assertTrue(run("/tg").contains("/tgconfig help"));
    }

    @Test
    void helpListsTheCommands() throws Exception {
        start();
        String help = run("/tg help");
        assertTrue(help.contains("/tg help       Takes you to this page"), help);
        assertTrue(help.contains("/tg reload"), help);
    }

    @Test
    void infoShowsTheVersionAndWhetherItIsTheLatest() throws Exception {
        start();
        String version = plugin.getDescription().getVersion();
        // With the checker off there is no remote version, so info just reports that it is off.
        assertTrue(run("/tg info").contains("Server: " + version + " Update Checker: Off"));

        // The trailing newline is harmless because onEnable trims the line it reads.
        Files.writeString(new File(folder, "latest.txt").toPath(), version + "\n");
        config("Treegravity.General.updateChecker", true);
        run("/tg reload");
        // rawLines keeps the colour codes, and the version coloured with §b is what a matching,
        // up-to-date version produces.
        assertTrue(rawLines("/tg info").stream().anyMatch(line -> line.contains("Server: \u00a7b" + version)));
        assertEquals("Current", plugin.updateStatus);

        Files.writeString(new File(folder, "latest.txt").toPath(), "9.9\n");
        run("/tg reload");
        // A different remote version turns the server version to §c and adds a Latest entry for
        // 9.9.
        assertTrue(rawLines("/tg info").stream().anyMatch(line -> line.contains("Server: \u00a7c" + version + "\u00a73 Latest: \u00a7b9.9")));
    }

    /** What the console is sent for LINE, colour codes kept. */
    private List<String> rawLines(String line) {
        List<String> lines = new ArrayList<>();
        server.dispatchCommand(new CommandSender() {
            @Override
            public void sendMessage(String message) {
                lines.add(message);
            }

            @Override
            public String getName() {
                return "recorder";
            }
        }, line);
        return lines;
    }

    @Test
    void settingsShowsConfigValues() throws Exception {
        // These values are set before start, so the first enable reads them; the other settings
        // keep their defaults.
        config("Treegravity.General.chopMethod", "sneak", "Treegravity.Lumberjack.houseProtection", 5,
            "Treegravity.General.toolsAllowed", List.of("IRON_AXE"), "Treegravity.General.debugger", true);
        start();
        String settings = run("/tg settings");
        // The default mode is shown as 1, Lumberjack, with the Pop fall method.
        assertTrue(settings.contains("Plugin Mode: 1 - Lumberjack - Pop"), settings);
        assertTrue(settings.contains("Chop: Sneak  Sound: none"), settings);
        // The newline right after IRON_AXE shows that a list with a single tool has no trailing
        // separator.
        assertTrue(settings.contains("Tools Allowed: IRON_AXE\n"), settings);
        // A protection level of 5 is labelled HIGHEST.
        assertTrue(settings.contains("House Protection: 5 - HIGHEST  Fair Durability: 1.0"), settings);
        // Only the booleans that are true are listed after "Enabled:", in this order.
        assertTrue(settings.contains("Enabled: Debugger, DefaultPermissions"), settings);
    }

    @Test
    void toggleTurnsFellingOffAndOnForThatPlayer() throws Exception {
        start();
        oak(10, 10, "GRASS_BLOCK");
        oak(20, 10, "GRASS_BLOCK");
        run("join Alice", "give Alice DIAMOND_AXE");
        assertTrue(run("Alice /tg toggle").contains("You toggled TreeGravity OFF"));
        run("break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
        assertTrue(run("Alice /tg toggle").contains("You toggled TreeGravity ON"));
        run("break Alice 20 65 10");
        assertEquals(0, logs(20, 10));
    }

    @Test
    void reloadReadsTheEditedConfigAndNeedsOperator() throws Exception {
        start();
        // The file is changed after start, so the field keeps its old value until the reload
        // re-reads it.
        config("Treegravity.Lumberjack.fallMethod", "break");
        assertTrue(run("/tg reload").contains("Reload complete."));
        assertEquals("break", plugin.fall_method);
        run("join Alice");
        // Reload is an operator command, so Alice is refused.
        assertTrue(run("Alice /tg reload").contains("You don't have permission!"));
    }

    @Test
    void tgdGivesTestItemsToPlayersOnly() throws Exception {
        start();
        run("join Alice", "give Alice OAK_LOG 5");
        // The console cannot hold items, so /tgd refuses it.
        assertTrue(run("/tgd").contains("Only players can execute this command."));
        assertTrue(run("Alice /tgd", "inv Alice").endsWith("slot 0: 1 DIAMOND_AXE\n  slot 1: 1 STICK\n"));
        // Items from earlier /tgd calls stay in the inventory, so the slot numbers depend on
        // everything given before in this test.
        String all = run("Alice /tgd a", "Alice /tgd g", "inv Alice");
        assertTrue(all.contains("slot 6: 1 WOODEN_AXE\n  slot 7: 1 GOLDEN_AXE"), all);
        // "s" gives saplings with bone meal, and an added wood name such as birch picks the
        // sapling kind.
        String saplings = run("Alice /tgd", "Alice /tgd s", "Alice /tgd s birch", "inv Alice");
        assertTrue(saplings.contains("slot 4: 64 BONE_MEAL\n  slot 5: 64 OAK_SAPLING\n  slot 6: 64 BIRCH_SAPLING"), saplings);
        assertTrue(saplings.contains("slot 10: 64 ACACIA_SAPLING\n  slot 11: 1 DIAMOND_AXE\n  slot 12: 64 BONE_MEAL"), saplings);
        assertTrue(saplings.endsWith("slot 14: 64 BIRCH_SAPLING\n  slot 15: 64 BIRCH_SAPLING\n"), saplings);
    }

    @Test
    void tgconfigListsItsCommandsAndHelp() throws Exception {
        start();
        assertTrue(run("/tgconfig").contains("/tgconfig set type 1, 2, 3, or 4"));
        assertTrue(run("/tgconfig help").contains("Fair Durability: Tool durability declines by # of logs on tree"));
    }

    @Test
    void enableAndDisable() throws Exception {
        start();
        oak(10, 10, "GRASS_BLOCK");
        run("join Alice", "give Alice DIAMOND_AXE");
        assertTrue(run("/tgconfig enable").contains("TreeGravity is already enabled"));
        assertTrue(run("/tgconfig disable").contains("TreeGravity has been disabled"));
        // Disabling writes 0 as the mode to the saved config.
        assertEquals(0, saved("Treegravity.General.tgType"));
        assertTrue(run("/tgconfig disable").contains("TreeGravity is already disabled"));
        run("break Alice 10 65 10");
        assertEquals(6, logs(10, 10));
        assertTrue(run("/tgconfig enable").contains("TreeGravity has been enabled"));
        // Enabling again sets the mode back to 1.
        assertEquals(1.0, plugin.tg_type);
    }

    @Test
    void setType() throws Exception {
        start();
        run("join Olivia op");
        // Each of these numbers is accepted and stored unchanged as the mode.
        for (String type : new String[] {"1", "4", "2.1", "4.1", "4.2", "5"}) {
            assertTrue(run("Olivia /tgconfig set type " + type).contains("New TG Method: ("), type);
            assertEquals(Double.parseDouble(type), plugin.tg_type);
        }
        // Mode 2 is not stored as such; it changes the fall method to natural.
        assertTrue(run("Olivia /tgconfig set type 2").contains("New TG Method: (2) Lumberjack Natural"));
        assertEquals("natural", plugin.fall_method);
        // Mode 3 turns on random log drops, sets the fall method to pop and stores mode 1, as the
        // next three assertions show.
        assertTrue(run("Olivia /tgconfig set type 3").contains("New TG Method: (3) Lumberjack Random"));
        assertTrue(plugin.random_logs);
        assertEquals("pop", plugin.fall_method);
        assertEquals(1.0, plugin.tg_type);
        assertTrue(run("Olivia /tgconfig set type gravity").contains("New TG Method: Gravity"));
        assertEquals(4.0, plugin.tg_type);
        assertTrue(run("Olivia /tgconfig set type lumberjack").contains("New TG Method: Lumberjack"));
        assertEquals(1.0, plugin.tg_type);
        // 0 is refused with a pointer to the disable command, and 7 is refused outright, leaving
        // the mode at 1.0.
        assertTrue(run("Olivia /tgconfig set type 0").contains("Disable TreeGravity with /tgconfig disable"));
        assertTrue(run("Olivia /tgconfig set type 7").contains("Please choose a proper TG method!"));
        assertEquals(1.0, plugin.tg_type);
    }

    @Test
    void setWritesEachSettingAndReloads() throws Exception {
        // mcMMO must be present and the hook turned on, or the mcmmoMultiplier setting is refused.
        start("mcMMO");
        config("Treegravity.Other.mcmmoHook", true);
        run("/tg reload", "join Olivia op");
        Map<String, String> settings = Map.of("houseProtection 2", "Lumberjack.houseProtection",
            "durabilityMultiplier 2.5", "Lumberjack.durabilityMultiplier", "mcmmoMultiplier 0.5", "Other.mcmmoXpMultiplier",
            "chopMethod stand", "General.chopMethod", "sound lotr", "General.sound", "fallMethod break", "Lumberjack.fallMethod",
            "dropMethod inventory", "Lumberjack.dropMethod", "pileSpread 4", "Other.pileSpread",
            "leafDecayRadius 3", "Lumberjack.LeafDecay.radius", "leafDecaySpeed 1", "Lumberjack.LeafDecay.speed");
        // Map.of gives no fixed order, so each setting is checked on its own and the assertions
        // below check the combined result.
        settings.forEach((setting, path) -> {
            String said = run("Olivia /tgconfig set " + setting);
            assertTrue(said.contains("New ") && said.contains("Reload complete."), said);
            // The saved value is compared as text with any trailing ".0" removed, so
            // "houseProtection 2" passes whether 2 or 2.0 was stored, and "durabilityMultiplier
            // 2.5" needs "2.5".
            assertEquals(setting.split(" ")[1], saved("Treegravity." + path).toString().replaceAll("\\.0$", ""));
        });
        // soundFrequency is only checked through its reply.
        assertTrue(run("Olivia /tgconfig set soundFrequency 0.5").contains("New Sound Frequency: 0.5"));
        assertEquals(2, plugin.house_prot);
        assertEquals(2.5, plugin.durability_mult);
        assertEquals(0.5, plugin.mcmmoMultiplier);
        assertEquals("stand", plugin.chop_method);
        assertEquals("lotr", plugin.sound);
        assertEquals("break", plugin.fall_method);
        assertEquals("inventory", plugin.drop_method);
        assertEquals(4, plugin.pile_spread);
        assertEquals(3, plugin.leaf_decay_radius);
        assertEquals(1, plugin.leaf_decay_speed);

        // A snapshot of the file, used to show that none of the rejected values below are written.
        String before = Files.readString(configFile().toPath());
        Map<String, String> wrong = Map.of("houseProtection 9", "Please choose a proper value!",
            "durabilityMultiplier 30", "Please enter a lower number!", "durabilityMultiplier x", "x is not a proper number!",
            "mcmmoMultiplier 2", "Please enter a number between 0 and 1", "chopMethod crouch", "Please choose a proper value!",
            "sound moo", "Please choose a proper sound type!", "fallMethod drop", "Please choose a proper fall method!",
            "dropMethod chest", "Please choose a proper fall method!", "pileSpread 7", "Please choose a whole number from 0 to 6!",
            "leafDecayRadius 8", "Please choose a proper LeafDecay radius!");
        // Each entry pairs a value outside its allowed range or set with the exact reply expected.
        wrong.forEach((setting, answer) -> assertTrue(run("Olivia /tgconfig set " + setting).contains(answer), setting));
        assertTrue(run("Olivia /tgconfig set soundFrequency 3").contains("Please enter a lower number!"));
        assertEquals(before, Files.readString(configFile().toPath()));
    }

    @Test
    void mcmmoSettingsNeedMcmmo() throws Exception {
        start();
        run("join Olivia op");
        assertTrue(run("Olivia /tgconfig set mcmmoMultiplier 0.5").contains("Your server must have mcMMO to do this!"));
        assertTrue(run("Olivia /tgconfig toggle mcmmoHook").contains("Your server must have mcMMO to do this!"));
        assertEquals(false, saved("Treegravity.Other.mcmmoHook"));
    }

    @Test
    void toolsAddAndRemove() throws Exception {
        start();
        oak(10, 10, "GRASS_BLOCK");
        run("join Olivia op", "give Olivia IRON_AXE");
        // The tool name is accepted in lower case but stored in upper case.
        assertTrue(run("Olivia /tgconfig tools remove iron_axe").contains("Tool removed: iron_axe"));
        assertFalse(plugin.tools_allowed.contains("IRON_AXE"));
        run("break Olivia 10 65 10");
        // Once the iron axe has been removed, breaking with it fells nothing, leaving six of the
        // seven logs.
        assertEquals(6, logs(10, 10));
        assertTrue(run("Olivia /tgconfig tools remove IRON_AXE").contains("Tool is not currently an allowable tool."));
        assertTrue(run("Olivia /tgconfig tools add iron_axe").contains("Tool added: iron_axe"));
        assertTrue(plugin.tools_allowed.contains("IRON_AXE"));
        assertTrue(run("Olivia /tgconfig tools add IRON_AXE").contains("Tool is already an allowable tool."));
        assertTrue(run("Olivia /tgconfig tools add STICK").contains("Please enter a proper tool!"));
        // Exactly one removal and one addition succeeded, so the list is back to its starting size
        // of six.
        assertEquals(6, plugin.tools_allowed.size());
    }

    @Test
    void worldsAddAndRemove() throws Exception {
        start();
        run("join Olivia op");
        assertTrue(run("Olivia /tgconfig worlds add world").contains("World is already an allowable world."));
        assertTrue(run("Olivia /tgconfig worlds remove world_nether").contains("World removed: world_nether"));
        // Removing world_nether leaves the other two default worlds in their original order.
        assertEquals(List.of("world", "world_the_end"), plugin.worlds_allowed);
        assertTrue(run("Olivia /tgconfig worlds remove world_nether").contains("World is not currently an allowable world."));
        assertTrue(run("Olivia /tgconfig worlds add Skyblock").contains("World added: Skyblock"));
        // The reply echoes "Skyblock", but the saved list holds it in lower case.
        assertEquals(List.of("world", "world_the_end", "skyblock"), saved("Treegravity.General.allowedWorlds"));
    }

    @Test
    void toggleEachSetting() throws Exception {
        start();
        Map<String, String> toggles = Map.of("debugger", "General.debugger", "fairdurability", "Lumberjack.fairDurability",
            "leafDecay", "Lumberjack.LeafDecay.enabled", "randomlogdrop", "Lumberjack.randomLogDrop",
            "oreSweeper", "OreSweeper.enabled", "updatechecker", "General.updateChecker",
            "saplingdrop", "Lumberjack.saplingDrop", "autoreplant", "Lumberjack.autoReplant",
            "defaultpermissions", "General.defaultUserPerm");
        // Each toggle runs once, so whatever the order, each saved value ends up the opposite of
        // its default.
        toggles.forEach((toggle, path) -> {
            boolean was = (Boolean) saved("Treegravity." + path);
            String said = run("/tgconfig toggle " + toggle);
            assertTrue(said.contains(" is now " + (was ? "OFF" : "ON")), said);
            assertEquals(!was, saved("Treegravity." + path), toggle);
        });
        // The expected fields are the defaults inverted, so, for example, debug ends true because
        // it starts false.
        assertTrue(plugin.debug && !plugin.fair_durability && !plugin.leaf_decay && plugin.random_logs && !plugin.ore_sweeper
            && plugin.updateChecker && !plugin.sap_drop && !plugin.sap_replant && !plugin.defaultPerms);
    }
}
