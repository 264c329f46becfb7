/*
 * Checks that an unknown level name does not reject entries.
 */
package net.bribevik.logger;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicLoggerPoolUnknownLevelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unknownLevelNameFallsBackToAll() throws IOException {
        File dir = folder.getRoot();
        // "LOUD" is no level name. Raw, the type other levels drop, must still be written, as
        // under ALL.
        BasicLoggerPool pool = BasicLoggerPool.getLogger(dir.getPath(), "app", 1, "LOUD");
        pool.logMeRaw("bytes");

        assertTrue(LogFiles.read(dir, "app", "raw").matches("\\[[^]]+\\]  bytes\\R"));
    }
}
