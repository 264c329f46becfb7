/*
 * Writes a properties file and builds the pool from its path alone. The test then checks that
 * LOG_DIR, LOG_SUFFIX and LOG_LEVEL set the directory, the file names and the filter.
 */
package net.bribevik.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicLoggerPoolPropertiesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void propertiesFileSetsDirectorySuffixAndLevel() throws IOException {
        File dir = folder.newFolder("logs");
        Properties prop = new Properties();
        prop.setProperty("LOG_DIR", dir.getPath());
        prop.setProperty("LOG_SUFFIX", "svc");
        prop.setProperty("LOG_POOL_SIZE", "3");
        // RAW_ERR admits raw and error entries and drops hum ones.
        prop.setProperty("LOG_LEVEL", "RAW_ERR");
        File conf = folder.newFile("logger.properties");
        OutputStream out = new FileOutputStream(conf);
        // Properties.store escapes the values, so a directory path with backslashes reads back
        // intact.
        prop.store(out, null);
        out.close();

        BasicLoggerPool pool = BasicLoggerPool.getLogger(conf.getPath());
        pool.logMeHum("hello");
        pool.logMeError("oops");
        pool.logMeRaw("bytes");

        // Files are named after the suffix "svc", and the hum file is never created.
        assertEquals("", LogFiles.read(dir, "svc", "log"));
        assertTrue(LogFiles.read(dir, "svc", "err").matches("\\[[^]]+\\]  oops\\R"));
        assertTrue(LogFiles.read(dir, "svc", "raw").matches("\\[[^]]+\\]  bytes\\R"));
    }
}
