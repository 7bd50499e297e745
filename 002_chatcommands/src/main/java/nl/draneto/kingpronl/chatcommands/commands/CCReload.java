package nl.draneto.kingpronl.chatcommands.commands;

import nl.draneto.kingpronl.chatcommands.ChatCommands;
import nl.draneto.kingpronl.chatcommands.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Re-reads config.yml. The listeners read the command list and per-command settings from
 * plugin.config, so those take effect at once; their enabled flag and prefixes stay as they were.
 */
public class CCReload implements CommandExecutor {

    private ChatCommands plugin;

    public CCReload(ChatCommands plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("chatcommands.reload")) {
            return false;
        }
        plugin.reloadConfig();
        plugin.config = plugin.getConfig();
        sender.sendMessage(Utils.chat(plugin.config.getString("pluginPrefix") + "&4reloaded"));
        return true;
    }
}
