/*
 * Drives one StandInServer per test and holds the tests every subclass inherits. start optionally
 * writes config.yml and enables the plugin, type feeds lines as player chat, "op NAME" or console
 * commands, and output stops the server and returns the transcript, so a test calls them in that
 * order. Replies, dispatched commands and plugin log lines share one UTF-8 buffer that tests
 * search for substrings.
 */
package nl.draneto.kingpronl.chatcommands;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.StandInServer;

/** The jobs that both parts share, typed on the stand-in server as players and the console would. */
public abstract class JobsTest {

    /**
     * The reply to the default config's discord command, with its colour codes already turned into
     * section signs.
     */
    private static final String DISCORD = "to Steve: §6[ChatCommands] §r§9Join us on Discord";

    /**
     * JUnit gives each test an empty folder, so every test begins without a config.yml.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    /** Starts the plugin, with this config.yml in its data folder unless it is null. */
    void start(String config) throws Exception {
        if (config != null) {
            write(config);
        }
        server = new StandInServer(getClass().getClassLoader(), plugins, new PrintStream(out, true, UTF_8));
        server.start();
    }

    void type(String... lines) throws Exception {
        for (String line : lines) {
            server.type(line);
        }
    }

    /** Stops the server and gives all that it printed. */
    String output() throws Exception {
        server.stop();
        // Read only after stop has waited for the tasks off the main thread, so the update check's
        // line is already in the buffer.
        return out.toString(UTF_8);
    }

    String session(String config, String... lines) throws Exception {
        start(config);
        type(lines);
        return output();
    }

    void write(String config) throws Exception {
        configFile().getParentFile().mkdirs();
        Files.writeString(configFile().toPath(), config);
    }

    /**
     * Must match the data folder that StandInServer names after plugin.yml, which the log lines
     * show is ChatCommands.
     */
    private File configFile() {
        return new File(plugins, "ChatCommands/config.yml");
    }

    @Test
    void firstStartWritesTheDefaultConfig() throws Exception {
        session(null);
        String written = Files.readString(configFile().toPath());
        assertTrue(written.contains("commandPrefix: '!'") && written.contains("type: commandConsole"), written);
    }

    @Test
    void existingConfigKeepsItsEditsAndFallsBackToTheDefaults() throws Exception {
        assertTrue(session("commandPrefix: '?'\n", "Steve: ?discord").contains(DISCORD));
        // The file is unchanged byte for byte: the plugin added no defaults to a config that
        // already existed.
        assertEquals("commandPrefix: '?'\n", Files.readString(configFile().toPath()));
    }

    /**
     * 9.9 differs from the plugin's version, so an update is reported; '' becomes the plugin's own
     * version, so it is up to date; an empty first column gives null, so no file is written and
     * opening it throws an IOException that is logged.
     */
    @ParameterizedTest
    @CsvSource({"9.9, to CONSOLE: §6[ChatCommands] §r§4There is a new update available!",
        "'', to CONSOLE: §6[ChatCommands] §r§2Up to date!",
        ", [ChatCommands] Cannot look for updates"})
    void updateMessageOnStart(String latest, String message) throws Exception {
        if (latest != null) {
            String version = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getVersion();
            // UpdateChecker appends the resource id to the base address, so the plugin must check
            // id 77185 to read this file.
            Files.writeString(new File(plugins, "latest-77185").toPath(), latest.isEmpty() ? version : latest);
        }
        String address = System.getProperty("chatcommands.updateUrl");
        System.setProperty("chatcommands.updateUrl", new File(plugins, "latest-").toURI().toString());
        try {
            start(null);
        } finally {
            System.setProperty("chatcommands.updateUrl", address);
        }
        assertTrue(output().contains(message));
    }

    @Test
    void textCommandMatchesTheWholeLineIgnoringCase() throws Exception {
        // Case is ignored, but extra words after the command make the line ordinary chat.
        String output = session(null, "Steve: !DISCORD", "Steve: !discord now");
        assertTrue(output.contains(DISCORD), output);
        assertTrue(output.contains("<Steve> !discord now"), output);
    }

    @Test
    void permissionGatesAConsoleCommandThatNamesThePlayer() throws Exception {
        String output = session(null, "Steve: !heal", "op Steve", "Steve: !heal");
        assertTrue(output.contains("<Steve> !heal"), output);
        assertTrue(output.contains("CONSOLE issued command: effect give Steve instant_health"), output);
    }

    @Test
    void playerCommandRunsAsThePlayerWithTheDefaultPermission() throws Exception {
        // The trailing newline pins the whole command line; Steve is no operator, so everyone
        // holds its permission.
        assertTrue(session(null, "Steve: !Spawn").contains("Steve issued command: spawn\n"));
    }

    @Test
    void commandWithoutTypeGoesOnAsChat() throws Exception {
        String output = session("enabledCommands: [broken]\ncommands:\n  broken:\n    return: hi\n", "Steve: !broken");
        assertTrue(output.contains("<Steve> !broken"), output);
    }

    @Test
    void disabledPluginLeavesChatAlone() throws Exception {
        String output = session("enabled: false\n", "Steve: !discord");
        assertTrue(output.contains("<Steve> !discord"), output);
        assertFalse(output.contains("to Steve"), output);
    }

    @Test
    void slashPrefixTakesCommandsBeforeTheServerRunsThem() throws Exception {
        String output = session("commandPrefix: /\n", "Steve: /discord", "Steve: /help");
        assertTrue(output.contains(DISCORD), output);
        assertTrue(output.contains("Steve issued command: help"), output);
        assertFalse(output.contains("issued command: discord"), output);
    }
}
