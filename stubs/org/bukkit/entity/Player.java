// Stand-in for the game server's API: a player; each thing shown to them prints one line that names them.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> attachments = new HashMap<>();
    private boolean sneaking;

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    @Override
    public String getName() { return name; }
    public String getDisplayName() { return name; }
    public boolean isOp() { return op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    /**
     * The one stored Location object is returned, where the server's version gives a new copy on
     * each call.
     */
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public PlayerInventory getInventory() { return inventory; }

    /** An attachment's value where one is set, else true for an operator. */
    public boolean hasPermission(String permission) {
        return attachments.getOrDefault(permission, op);
    }

    /**
     * The plugin is ignored, and no attachment object is returned as it is on the server.
     */
    public void addAttachment(Plugin plugin, String permission, boolean value) {
        attachments.put(permission, value);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(name + " sees: " + ChatColor.stripColor(message));
    }

    /**
     * The location, volume and pitch are ignored.
     */
    public void playSound(Location location, String sound, float volume, float pitch) {
        System.out.println(name + " hears: " + sound);
    }

    public void setResourcePack(String url) {
        System.out.println(name + " is sent the resource pack " + url);
    }

    public void giveExp(int amount) {
        System.out.println(name + " gains " + amount + " experience");
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            System.out.println(name + " sees on the " + type.name().toLowerCase().replace('_', ' ') + ": "
                + ChatColor.stripColor(BaseComponent.toPlainText(components)));
        }
    }
}
