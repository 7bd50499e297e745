// Stand-in for the Bukkit API: only the members that ChatCommands calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
