/*
 * Checks that a properties file with no LOG_DIR leaves the pool empty, so a write only prints a
 * notice on stderr. The test captures stderr around that call.
 */
package net.bribevik.logger;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicLoggerPoolMissingDirTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void propertiesWithoutDirectoryLeaveThePoolEmpty() throws IOException {
        File conf = folder.newFile("logger.properties");
        // LOG_DIR is left out on purpose. LOG_SUFFIX and LOG_POOL_SIZE are set.
        Files.write(conf.toPath(), "LOG_SUFFIX=svc\nLOG_POOL_SIZE=1\n".getBytes());

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes the captured bytes visible before the assertion.
        System.setErr(new PrintStream(captured, true));
        try {
            BasicLoggerPool.getLogger(conf.getPath()).logMeHum("lost");
        } finally {
            // Restoring stderr in finally keeps a failed call from leaving the capture in place
            // for other tests.
            System.setErr(err);
        }
        // Only the end is checked, so other output may come first, but the last line must be
        // "logger miss".
        assertTrue(captured.toString(), captured.toString().endsWith("logger miss" + System.lineSeparator()));
    }
}
