// Stand-in for the Bukkit API: what a plugin's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;
    private final Map<String, Command> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();

    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
        ((Map<String, ?>) yaml.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name.toLowerCase(), new Command()));
        ((Map<String, Map<String, ?>>) yaml.getOrDefault("permissions", Map.of())).forEach((name, permission) -> {
            if (Boolean.TRUE.equals(permission.get("default"))) {
                defaultPermissions.add(name);
            }
        });
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    /**
     * A missing version gives the text "null" here; Bukkit rejects a plugin.yml without one.
     */
    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /** The commands that plugin.yml declares, by lower-case name. */
    public Map<String, Command> getCommands() {
        return commands;
    }

    /** The permissions that plugin.yml gives everyone ({@code default: true}). */
    public Set<String> getDefaultPermissions() {
        return defaultPermissions;
    }
}
