/*
 * Adds to the inherited JobsTest cases a check of ccreload: a player without the permission
 * changes nothing, while the console and then an operator each reload the rewritten config.yml and
 * get the reloaded reply.
 */
package nl.draneto.kingpronl.chatcommands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** 002's jobs: those it shares with 001, and ccreload. */
class CCReloadTest extends JobsTest {

    @Test
    void ccreloadAtTheConsoleAndByAnOperatorAppliesTheEditedConfig() throws Exception {
        start(null);
        write("commands:\n  discord:\n    type: text\n    return: edited\n");
        type("Steve: /ccreload", "Steve: !discord", "ccreload", "Steve: !discord", "op Steve", "Steve: /ccreload");
        String output = output();
        assertTrue(output.contains("to Steve: §6[ChatCommands] §r§9Join us on Discord"), output);
        assertTrue(output.contains("to CONSOLE: §6[ChatCommands] §r§4reloaded"), output);
        assertTrue(output.contains("to Steve: §6[ChatCommands] §redited"), output);
        assertTrue(output.contains("to Steve: §6[ChatCommands] §r§4reloaded"), output);
    }
}
