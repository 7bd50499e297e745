/*
 * Bukkit plugin entry point that, when enabled, binds the ccreload command, writes the default
 * config.yml if none exists, optionally checks for a newer release, and registers one of two
 * message listeners. Both listeners read their settings through the public config field. The
 * prefix field is taken from that config once, when the plugin object is constructed.
 */
package nl.draneto.kingpronl.chatcommands;

import java.io.File;
import java.util.logging.Logger;

import nl.draneto.kingpronl.chatcommands.checkers.UpdateChecker;
import nl.draneto.kingpronl.chatcommands.commands.CCReload;
import nl.draneto.kingpronl.chatcommands.listeners.Chat;
import nl.draneto.kingpronl.chatcommands.listeners.PreCommand;
import nl.draneto.kingpronl.chatcommands.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChatCommands extends JavaPlugin {

    public FileConfiguration config = getConfig();
    /**
     * Read during construction, so the update messages below use this value even if the config
     * changes later.
     */
    String prefix = config.getString("pluginPrefix");
    String version;

    Logger logger = this.getLogger();

    @Override
    public void onEnable() {
        logger.info("Loading config ...");

        getCommand("ccreload").setExecutor(new CCReload(this));

        createConfig();

        updateEnabled();
        checkPrefix();
    }

    @Override
    public void onDisable() {

    }
    private void createConfig() {
        // Defaults are copied and saved only when config.yml is absent, so an existing file with
        // user edits is left untouched.
        File file = new File(Bukkit.getServer().getPluginManager().getPlugin("ChatCommands").getDataFolder(), "config.yml");
        if (!file.exists()) {
            config.options().copyDefaults(true);
            saveConfig();
        }
    }
    private void updateEnabled() {
        boolean autoUpdate = config.getBoolean("checkUpdates");
        if (autoUpdate) {
            ConsoleCommandSender console = getServer().getConsoleSender();

            new UpdateChecker(this, 77185).getVersion(version -> {
                // This is a plain case-insensitive string comparison with the plugin.yml version,
                // so any difference, for example 1.2 against 1.3, is reported as a new update.
                if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
                    console.sendMessage(Utils.chat(prefix + "&4There is a new update available!"));
                    console.sendMessage(Utils.chat(prefix + "&4You are currently running " + this.getDescription().getVersion() + " Latest version: " + version));

                } else {
                    console.sendMessage(Utils.chat(prefix + "&2Up to date!"));
                }
            });
        }
    }

    private static boolean update = false;

    private void checkPrefix() {
        String commandPrefix = config.getString("commandPrefix");
        // A prefix starting with / turns the trigger into a server command, which goes through
        // command preprocessing rather than chat, so PreCommand is registered instead of Chat;
        // only one of the two is created.
        if (!commandPrefix.startsWith("/")) {
            new Chat(this);
        } else {
            new PreCommand(this);
        }
    }
}
