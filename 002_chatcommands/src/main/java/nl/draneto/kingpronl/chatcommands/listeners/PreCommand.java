/*
 * Handles triggers that start with /, using the command preprocessing event instead of chat, with
 * the same lookup and dispatch flow as the chat listener. The event message includes the leading
 * slash, so with commandPrefix "/" and the command "rules", "/rules" matches. Cancelling the event
 * stops the server from processing the text as a real command. Unlike the chat listener, all three
 * type names must match exactly, including case.
 */
package nl.draneto.kingpronl.chatcommands.listeners;

import java.util.List;

import nl.draneto.kingpronl.chatcommands.ChatCommands;
import nl.draneto.kingpronl.chatcommands.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PreCommand implements Listener {

    private ChatCommands plugin;

    /**
     * These three fields are set only in the constructor through setVar, so this instance never
     * sees later config changes to them.
     */
    private boolean enabled;
    private String pluginPrefix;
    private String commandPrefix;

    public PreCommand(ChatCommands plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
        setVar();
    }

    @EventHandler
    public void playerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();

        if (enabled) {
            // The list and each command's perm, type and return entries are re-read from the
            // config on every command.
            List<String> commands = plugin.config.getStringList("enabledCommands");
            for (String command : commands) {
                if (event.getMessage().equalsIgnoreCase(commandPrefix + command)) {
                    String permission = plugin.config.getString("commands." + command + ".perm");
                    String type = plugin.config.getString("commands." + command + ".type");
                    String output = plugin.config.getString("commands." + command + ".return");

                    // An empty or absent perm entry uses the default node instead.
                    if (permission == null || permission.equals("")) { permission = "chatcommands.chat.default"; }
                    // If type or return is missing, the handler returns without cancelling, so the
                    // server handles the command normally.
                    if (type == null) { return; }
                    if (output == null) { return; }

                    // A player lacking the permission falls through to the next list entry, and
                    // the command is left uncancelled.
                    if (player.hasPermission(permission)) {
                        if (type.equals("text")) {

                            player.sendMessage(Utils.chat(pluginPrefix + output));
                            event.setCancelled(true);
                            return;

                        } else if (type.equals("commandConsole")) {

                            // %player% is replaced with the sender's name, for example "kick
                            // %player%" sent by Alex becomes "kick Alex".
                            String finalOutput = output.replaceAll("%player%", player.getName());

                            // The dispatch is scheduled as a task that runs on a later server
                            // tick, not inside this event.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalOutput);
                                }
                            }.runTask(plugin);

                            event.setCancelled(true);
                            return;

                        } else if (type.equals("commandPlayer")) {
                            // The raw return string runs as the player, without placeholder
                            // substitution, and is subject to that player's permissions.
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
