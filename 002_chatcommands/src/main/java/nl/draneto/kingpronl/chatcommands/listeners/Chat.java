/*
 * Handles chat triggers that are not slash commands. When a chat message exactly matches
 * commandPrefix plus a name listed in enabledCommands, the listener looks up that command's
 * permission, type and return value. For a permitted player it either replies with text or
 * schedules a console or player command on the main thread, then cancels the message so it never
 * appears in chat. The enabled flag and the prefixes are cached when the listener is built. The
 * command list and each command's entries are read from the config again on every message.
 */
package nl.draneto.kingpronl.chatcommands.listeners;

import java.util.List;

import nl.draneto.kingpronl.chatcommands.ChatCommands;
import nl.draneto.kingpronl.chatcommands.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Chat implements Listener {

    private ChatCommands plugin;

    /**
     * These three fields are set only by setVar in the constructor, so this instance never sees
     * later changes to these keys.
     */
    private boolean enabled;
    private String pluginPrefix;
    private String commandPrefix;

    public Chat(ChatCommands plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        setVar();
    }
    @EventHandler
    public void asyncPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        if (enabled) {
            List<String> commands = plugin.config.getStringList("enabledCommands");
            for (String command : commands) {
                // The whole message must match, ignoring case. With commandPrefix "!" and the
                // command "help", both "!help" and "!HELP" trigger it, but "!help me" does not.
                if (event.getMessage().equalsIgnoreCase(commandPrefix + command)) {
                    String permission = plugin.config.getString("commands." + command + ".perm");
                    String type = plugin.config.getString("commands." + command + ".type");
                    String output = plugin.config.getString("commands." + command + ".return");

                    // A missing or empty perm entry falls back to the default node, so every
                    // command is always checked against some permission.
                    if (permission == null || permission.equals("")) { permission = "chatcommands.chat.default"; }
                    // A missing type or return ends the handler. The message is then sent as
                    // normal chat, and no later list entries are checked.
                    if (type == null) { return; }
                    if (output == null) { return; }

                    // Without the permission the loop just continues, and the message is not
                    // cancelled.
                    if (player.hasPermission(permission)) {
                        // The "text" and "commandPlayer" types are compared ignoring case, but
                        // "commandConsole" must match exactly.
                        if (type.equalsIgnoreCase("text")) {

                            player.sendMessage(Utils.chat(pluginPrefix + output));
                            event.setCancelled(true);
                            return;

                        } else if (type.equals("commandConsole")) {

                            // For example, "give %player% apple" sent by a player named Alex
                            // becomes "give Alex apple".
                            String finalOutput = output.replaceAll("%player%", player.getName());

                            // Commands must be dispatched on the main thread, not the async chat thread
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalOutput);
                                }
                            }.runTask(plugin);

                            // The task runs on a later tick, so the chat message has already been
                            // cancelled by the time the command executes.
                            event.setCancelled(true);
                            return;

                        } else if (type.equalsIgnoreCase("commandPlayer")) {
                            // No %player% substitution is done here. The command runs with the
                            // player as sender, so the player's own permissions apply.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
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

    private void setVar() {
        enabled = plugin.config.getBoolean("enabled");
        pluginPrefix = plugin.config.getString("pluginPrefix");
        commandPrefix = plugin.config.getString("commandPrefix");
    }
}
