// Stand-in for the Bukkit API: only the members that ChatCommands calls, and the loading that a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private static PluginDescriptionFile nextDescription;
    private static File nextDataFolder;
    private static Logger nextLogger;

    private final PluginDescriptionFile description = nextDescription;
    private final File dataFolder = nextDataFolder;
    private final Logger logger = nextLogger;
    private FileConfiguration config;

    /**
     * Creates a plugin's main class as a server's plugin loader does: description, data folder and
     * logger are ready before the plugin's own field initializers run.
     */
    public static synchronized JavaPlugin load(ClassLoader loader, PluginDescriptionFile description,
            File dataFolder, Logger logger) throws ReflectiveOperationException {
        nextDescription = description;
        nextDataFolder = dataFolder;
        nextLogger = logger;
        return (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder into a new config, with the jar's config.yml as defaults. */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        try (InputStream stream = file.exists() ? new FileInputStream(file) : null;
                InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            config = new FileConfiguration(FileConfiguration.read(stream), FileConfiguration.read(defaults));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** The command that plugin.yml declares under that name, or null. */
    public Command getCommand(String name) {
        return description.getCommands().get(name.toLowerCase());
    }
}
