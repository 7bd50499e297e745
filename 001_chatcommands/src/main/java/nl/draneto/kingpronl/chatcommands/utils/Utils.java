/*
 * Converts & colour codes to Minecraft's section-sign codes for messages sent to players and the
 * console.
 */
package nl.draneto.kingpronl.chatcommands.utils;

import org.bukkit.ChatColor;

public class Utils {

    public static String chat(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
