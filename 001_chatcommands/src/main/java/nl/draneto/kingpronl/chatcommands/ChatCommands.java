/*
 * Plugin entry point: on enable it writes a default config.yml if none exists, optionally compares
 * the running version with the one the update checker returns, then registers one message listener
 * chosen by the command prefix. The config object and console prefix are taken in field
 * initializers when the plugin is constructed, before onEnable runs.
 */
package nl.draneto.kingpronl.chatcommands;

import java.io.File;
import java.util.logging.Logger;

import nl.draneto.kingpronl.chatcommands.checkers.UpdateChecker;
import nl.draneto.kingpronl.chatcommands.listeners.Chat;
import nl.draneto.kingpronl.chatcommands.listeners.PreCommand;
import nl.draneto.kingpronl.chatcommands.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChatCommands extends JavaPlugin {

    FileConfiguration config = this.getConfig();
    /**
     * Read once at construction, so later reloads leave this update-message prefix unchanged.
     */
    String prefix = config.getString("pluginPrefix");
    Logger logger = this.getLogger();

    @Override
    public void onEnable() {
        logger.info("Loading config ...");
        createConfig();
        updateEnabled();
        checkPrefix();
    }

    @Override
    public void onDisable() {
    }

    private void createConfig(){

        // The data folder is found by looking the plugin up by the name ChatCommands; an existing,
        // possibly edited file is never overwritten.
        File file = new File(Bukkit.getServer().getPluginManager().getPlugin("ChatCommands").getDataFolder(), "config.yml");
        // If does not exist create a new file.
        if (!file.exists()) {
            config.options().copyDefaults(true);
            saveConfig();
        }
    }

    private void updateEnabled(){
        boolean autoUpdate = config.getBoolean("checkUpdates");
        ConsoleCommandSender console = this.getServer().getConsoleSender();
        if(autoUpdate){
            // Any case-insensitive mismatch with plugin.yml's version, older or newer, counts as
            // an update: running 1.2 against a returned 1.3 prints two red lines.
            new UpdateChecker(this, 77185).getVersion(version -> {
                // this is used to compare the current version
                if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {

                    console.sendMessage(Utils.chat(prefix + "&4There is a new update available!"));
                    console.sendMessage(Utils.chat(prefix + "&4You are currently running " + this.getDescription().getVersion() + " Latest version: " + version));

                } else {

                    console.sendMessage(Utils.chat(prefix + "&2Up to date!"));

                }
            });
        }
    }

    private void checkPrefix(){
        String commandPrefix = config.getString("commandPrefix");
        // Exactly one listener is registered: a prefix like ! arrives as ordinary chat, a prefix
        // like / as a command.
        if(!commandPrefix.startsWith("/")){
            // prefixes without a slash arrive as plain chat messages
            new Chat(this);
        }else{
            new PreCommand(this);
        }
    }

}
