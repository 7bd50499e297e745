/*
 * Handles custom commands sent as plain chat when the command prefix lacks a slash. Each whole
 * message is compared case-insensitively with the prefix plus a name: info and reload are built
 * in, then each name in enabledCommands is looked up under commands.<name> for its perm, type and
 * return. A match sends text back or schedules a command on the main thread, and cancels the event
 * so the message is not broadcast. The prefix, enabled flag and info text are cached by setVar and
 * refreshed only by reload.
 */
package nl.draneto.kingpronl.chatcommands.listeners;

import java.util.List;

import nl.draneto.kingpronl.chatcommands.ChatCommands;
import nl.draneto.kingpronl.chatcommands.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Chat implements Listener {

    private ChatCommands plugin;
    private FileConfiguration config;

    /**
     * Cached config values; setVar fills them at construction and again after each reload.
     */
    private boolean enabled;
    private String pluginPrefix;
    private String commandPrefix;
    private String infoReturn;

    public Chat(ChatCommands plugin){
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        config = plugin.getConfig();
        setVar();
    }

    @EventHandler
    public void asyncPlayerChat(AsyncPlayerChatEvent event){
        Player player = event.getPlayer();
        if(enabled){
            if(event.getMessage().equalsIgnoreCase(commandPrefix + "info")){
                player.sendMessage(Utils.chat(infoReturn));
                event.setCancelled(true);
                return;
            }else if(event.getMessage().equalsIgnoreCase(commandPrefix + "reload") && player.hasPermission("chatcommands.reload")){
                // Reload runs as a main-thread task because this handler can be called off the
                // main thread; the event is cancelled at once, before the task runs, and players
                // lacking chatcommands.reload fall through to the configured commands.
                new BukkitRunnable(){
                    @Override
                    public void run() {
                        plugin.reloadConfig();
                        config = plugin.getConfig();
                        setVar();
                        player.sendMessage(Utils.chat(pluginPrefix + "&4reloaded"));
                    }
                }.runTask(plugin);
                event.setCancelled(true);
                return;
            }

            // Read fresh on every message, unlike the cached prefix. With prefix ! and list entry
            // discord, the message !Discord matches.
            List<String> commands = config.getStringList("enabledCommands");
            for (String command : commands) {
                if (event.getMessage().equalsIgnoreCase(commandPrefix + command)) {
                    String permission = config.getString("commands." + command + ".perm");
                    String type = config.getString("commands." + command + ".type");
                    String output = config.getString("commands." + command + ".return");

                    if (permission == null || permission.equals("")) {
                        permission = "chatcommands.chat.default";
                    }

                    // An entry with no type or return stops handling without cancelling, so the
                    // message goes out as normal chat.
                    if (type == null) {
                        return;
                    }
                    if (output == null) {
                        return;
                    }

                    // Without the permission, or with an unhandled type, the loop continues and
                    // the message goes through uncancelled.
                    if (player.hasPermission(permission)) {
                        if (type.equals("text")) {
                            player.sendMessage(Utils.chat(pluginPrefix + output));
                            event.setCancelled(true);
                            return;
                        } else if (type.equals("commandConsole")) {
                            // Every %player% in the return text becomes the sender's name, so give
                            // %player% diamond becomes give Steve diamond.
                            String finalOutput = output.replaceAll("%player%", player.getName());
                            new BukkitRunnable(){
                                @Override
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalOutput);
                                }
                            }.runTask(plugin);
                            event.setCancelled(true);
                            return;
                        } else if (type.equals("commandPlayer")) {
                            new BukkitRunnable(){
                                @Override
                                public void run() {
                                    // Runs with the player as sender, so the player's own
                                    // permissions apply; no %player% substitution is done here.
                                    Bukkit.getServer().dispatchCommand(player, output);
                                }
                            }.runTask(plugin);
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void setVar(){
        enabled = config.getBoolean("enabled");
        pluginPrefix = config.getString("pluginPrefix");
        commandPrefix = config.getString("commandPrefix");

        // Fixed text with an & colour code, translated only when it is sent.
        infoReturn = "&6";
        infoReturn += "-----------------------------------------------------";
        infoReturn += "\n ";
        infoReturn += "ChatCommands:";
        infoReturn += " \n ";
        infoReturn += "This plugin was made by exampleauthor";
        infoReturn += " \n ";
        infoReturn += "Check my spigot for more plugins!";
        infoReturn += " \n ";
        infoReturn += "https://plugins.example/members/exampleauthor/";
        infoReturn += " \n";
        infoReturn += "-----------------------------------------------------";

    }
}
