// Stand-in for the game server's API: something that happens, passed to the listeners.
package org.bukkit.event;

public abstract class Event {
}
