// Stand-in for the Bukkit API: tasks for the server's main thread, and tasks off it.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final Queue<Runnable> nextTick = new ConcurrentLinkedQueue<>();
    private final ExecutorService async = Executors.newCachedThreadPool();

    public void runTask(JavaPlugin plugin, Runnable task) {
        nextTick.add(task);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        async.execute(task);
    }

    /** The next tick: runs on the calling thread the tasks scheduled for the main thread. */
    public void tick() {
        for (Runnable task = nextTick.poll(); task != null; task = nextTick.poll()) {
            task.run();
        }
    }

    /** Waits for the tasks running off the main thread, as a server does when it stops. */
    public void shutdown() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(30, TimeUnit.SECONDS);
    }
}
