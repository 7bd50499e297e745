/*
 * Runs the inherited JobsTest cases plus one check, for both "!" and "/" as prefix: info answers a
 * player, and only an operator's reload picks up the rewritten config.yml.
 */
package nl.draneto.kingpronl.chatcommands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ChatCommandsTest extends JobsTest {

    @ParameterizedTest
    @ValueSource(strings = {"!", "/"})
    void infoAndReloadByAnOperatorReadTheEditedConfig(String prefix) throws Exception {
        start("commandPrefix: '" + prefix + "'\n");
        type("Steve: " + prefix + "info");
        write("commandPrefix: '" + prefix + "'\ncommands:\n  discord:\n    type: text\n    return: edited\n");
        type("Steve: " + prefix + "reload", "Steve: " + prefix + "discord", "op Steve", "Steve: " + prefix + "reload", "Steve: " + prefix + "discord");
        String output = output();
        // Only the discord typed before "op Steve" can print this, so the first reload changed
        // nothing.
        assertTrue(output.contains("to Steve: §6[ChatCommands] §r§9Join us on Discord"), output);
        assertTrue(output.contains("to Steve: §6-----"), output);
        assertTrue(output.contains("to Steve: §6[ChatCommands] §redited"), output);
    }
}
