/*
 * Fetches the latest version text for resourceId, by default from the SpigotMC update address, on
 * a scheduler thread off the main thread, and hands it to the consumer on that same thread; a
 * failed fetch is only logged.
 */
package nl.draneto.kingpronl.chatcommands.checkers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {

    private JavaPlugin plugin;
    private int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    public void getVersion(final Consumer<String> consumer) {
        // chatcommands.updateUrl points the check elsewhere, such as a file or a server on this machine
        String address = System.getProperty("chatcommands.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream inputStream = new URL(address).openStream(); Scanner scanner = new Scanner(inputStream)) {
                // Only the first whitespace-separated token is passed on, so "1.2 beta" gives
                // "1.2"; an empty body throws NoSuchElementException, which is logged like a read
                // failure, and the consumer is never called.
                consumer.accept(scanner.next());
            } catch (IOException | NoSuchElementException exception) {
                plugin.getLogger().info("Cannot look for updates: " + exception);
            }
        });
    }
}
