// Stand-in for the Bukkit API: only the members that ChatCommands calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
