// Stand-in for the Bukkit API: only the members that ChatCommands calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /** Runs this on the server's main thread at the next tick. */
    public void runTask(JavaPlugin plugin) {
        Bukkit.getScheduler().runTask(plugin, this);
    }
}
