// Stand-in for the mcMMO plugin: each player's skills, here woodcutting alone.
package com.gmail.nossr50.util.player;

import java.util.HashMap;
import java.util.Map;

import com.gmail.nossr50.datatypes.experience.XPGainReason;

import org.bukkit.entity.Player;

public final class UserManager {
    private static final Map<String, McMMOPlayer> PLAYERS = new HashMap<>();

    private UserManager() {
    }

    public static McMMOPlayer getPlayer(Player player) {
        // Never null here, since a player is made on first call; mcMMO gives null for one not
        // loaded.
        return PLAYERS.computeIfAbsent(player.getName(), name -> new McMMOPlayer(new WoodcuttingManager(name)));
    }

    public record McMMOPlayer(WoodcuttingManager getWoodcuttingManager) {
    }

    public static class WoodcuttingManager {
        private final String playerName;
        private float total;

        WoodcuttingManager(String playerName) {
            this.playerName = playerName;
        }

        public void applyXpGain(float xp, XPGainReason reason) {
            total += xp;
            System.out.println("mcMMO: " + playerName + " gains " + (int) xp + " woodcutting XP, " + (int) total + " in all");
        }
    }
}
