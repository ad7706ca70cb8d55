// Stand-in for the mcMMO plugin: it writes an experience.yml with woodcutting XP values and keeps
// each player's woodcutting XP. Not mcMMO itself.
package com.gmail.nossr50;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class mcMMO extends JavaPlugin {
    @Override
    public void onEnable() {
        File file = new File(getDataFolder(), "experience.yml");
        if (file.exists()) {
            return;
        }
        YamlConfiguration experience = new YamlConfiguration();
        String[] blocks = {"Oak_Log", "Birch_Log", "Spruce_Log", "Jungle_Log", "Dark_Oak_Log", "Acacia_Log",
            "Mushroom_Stem", "Red_Mushroom_Block", "Brown_Mushroom_Block"};
        int[] xp = {70, 90, 80, 100, 90, 90, 50, 40, 40};
        for (int i = 0; i < blocks.length; i++) {
            experience.set("Experience_Values.Woodcutting." + blocks[i], xp[i]);
        }
        try {
            getDataFolder().mkdirs();
            experience.save(file);
        } catch (IOException e) {
            System.out.println("mcMMO: could not write experience.yml: " + e);
        }
    }
}
