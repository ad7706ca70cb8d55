// Stand-in for the game server's API: a task run by the server's ticks, once or repeatedly.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private Plugin owner;
    private long nextTick;
    private long period;
    private boolean cancelled;

    /** A delay of 0 runs the task at the next tick. */
    public void runTaskLater(Plugin plugin, long delay) {
        runTaskTimer(plugin, delay, 0);
    }

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        this.owner = plugin;
        this.nextTick = plugin.getServer().getCurrentTick() + Math.max(1, delay);
        this.period = period;
        plugin.getServer().schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() { return cancelled; }
    public Plugin getOwner() { return owner; }

    /** Runs the task if it is due at this tick; a task that runs once is then cancelled. */
    public void tick(long tick) {
        if (!cancelled && tick >= nextTick) {
            try {
                run();
            } catch (RuntimeException e) {
                System.out.println("Task of " + owner.getName() + " threw " + e);
            }
            if (period > 0) {
                nextTick += period;
            } else {
                cancelled = true;
            }
        }
    }
}
