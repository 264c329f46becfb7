/*
 * Builds a pool with the level given by name and checks that the files follow it: hum and error
 * are written, raw is not.
 */
package net.bribevik.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicLoggerPoolLevelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void levelArgumentDropsRawEntries() throws IOException {
        File dir = folder.getRoot();
        // The level is passed as the string "HUM_ERR" and is resolved to a level by the pool.
        BasicLoggerPool pool = BasicLoggerPool.getLogger(dir.getPath(), "app", 2, "HUM_ERR");
        pool.logMeHum("hello");
        pool.logMeError("oops");
        pool.logMeRaw("bytes");

        assertTrue(LogFiles.read(dir, "app", "log").matches("\\[[^]]+\\]  hello\\R"));
        assertTrue(LogFiles.read(dir, "app", "err").matches("\\[[^]]+\\]  oops\\R"));
        // The raw file is never created, so LogFiles.read gives "".
        assertEquals("", LogFiles.read(dir, "app", "raw"));
    }
}
