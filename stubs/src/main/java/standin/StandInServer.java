// A stand-in server, not a real one: it loads one plugin and reads typed lines as players and the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {

    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): (.*)");

    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new Console();
    private final Map<String, Person> players = new HashMap<>();
    private final PluginDescriptionFile description;
    private final JavaPlugin plugin;

    /** Loads the plugin whose plugin.yml the loader finds, with its data folder in the plugins folder. */
    public StandInServer(ClassLoader loader, File pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + description.getName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = JavaPlugin.load(loader, description, new File(pluginsFolder, description.getName()), logger);
        pluginManager.addPlugin(plugin);
    }

    /** Usage: java -jar stand-in-server.jar PLUGIN.jar, then type lines. */
    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]).getAbsoluteFile();
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        run(new StandInServer(loader, jar.getParentFile(), out), new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Enables the plugin, types each line, and at the end of input disables it. */
    public static void run(StandInServer server, BufferedReader lines) throws Exception {
        server.start();
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            server.type(line);
        }
        server.stop();
    }

    public void start() {
        plugin.onEnable();
        scheduler.tick();
    }

    /** Waits for the plugin's tasks off the main thread, then disables it. */
    public void stop() throws InterruptedException {
        scheduler.shutdown();
        plugin.onDisable();
    }

    /** "NAME: TEXT" is typed by player NAME, "op NAME" makes NAME an operator, anything else is a console command. */
    public void type(String line) throws Exception {
        Matcher playerLine = PLAYER_LINE.matcher(line);
        if (line.startsWith("op ")) {
            player(line.substring(3)).op = true;
            out.println(line.substring(3) + " is now an operator");
        } else if (playerLine.matches()) {
            Person player = player(playerLine.group(1));
            String text = playerLine.group(2);
            PlayerEvent event = text.startsWith("/") ? new PlayerCommandPreprocessEvent(player, text)
                    : new AsyncPlayerChatEvent(player, text);
            // Events are fired on the typing thread; Bukkit normally fires AsyncPlayerChatEvent
            // off the main thread.
            pluginManager.callEvent(event);
            if (!event.isCancelled() && text.startsWith("/")) {
                dispatchCommand(player, text.substring(1));
            } else if (!event.isCancelled()) {
                out.println("<" + player.getName() + "> " + text);
            }
        } else if (!line.isBlank()) {
            dispatchCommand(console, line);
        }
        scheduler.tick();
    }

    private Person player(String name) {
        return players.computeIfAbsent(name, Person::new);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        out.println(sender.getName() + " issued command: " + commandLine);
        String[] words = commandLine.split(" ");
        Command command = plugin.getCommand(words[0]);
        // Only commands declared in the loaded plugin's plugin.yml run; any other gives false with
        // no reply, where a Bukkit server has built-in commands and tells the sender a command is
        // unknown.
        return command != null && command.getExecutor() != null
                && command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    private abstract class Receiver implements CommandSender {

        private final String name;

        Receiver(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("to " + name + ": " + message);
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private class Console extends Receiver implements ConsoleCommandSender {

        Console() {
            super("CONSOLE");
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    }

    /** A player: an operator has every permission, anyone else those that plugin.yml gives everyone. */
    private class Person extends Receiver implements Player {

        private boolean op;

        Person(String name) {
            super(name);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Operators get every permission here, even one set to default: false, which Bukkit
            // withholds from operators; non-operators get only default: true ones, not those set
            // to not op.
            return op || description.getDefaultPermissions().contains(permission);
        }
    }
}
