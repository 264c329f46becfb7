/*
 * Exercises the shared pool's message methods against one temporary directory, with the pool built
 * once in setUp and kept across all tests. The checks read files through LogFiles and match each
 * line as a bracketed stamp, an identifier, a space and the message. The default identifier is
 * empty, so a line reads "]  hello" with two spaces. The later tests pass their own identifiers
 * and directories per call.
 */
package net.bribevik.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The pool is one per JVM and the per-call forms change its identifier and directory, so the
 * tests run in name order, the per-call forms last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BasicLoggerPoolArgumentsTest {
    /**
     * This is a class rule rather than a per-test rule because the static pool keeps writing into
     * this folder for every test, so the folder must outlive each one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File dir;
    private static BasicLoggerPool pool;

    @BeforeClass
    public static void setUp() {
        dir = folder.getRoot();
        pool = BasicLoggerPool.getLogger(dir.getPath(), "app", 2);
    }

    @Test
    public void argumentsFormWritesEachTypeIntoTheDirectory() throws IOException {
        // Failed writes hand their loggers back, so the two-logger pool still serves the rest.
        pool.logMeHum(null);
        pool.logMeError(null);
        pool.logMeHum("hello");
        pool.logMeError("oops");
        pool.logMeRaw("bytes");

        // The pattern allows exactly one line, so the two null calls above must have left no line
        // in either file.
        assertTrue(LogFiles.read(dir, "app", "log").matches("\\[[^]]+\\]  hello\\R"));
        assertTrue(LogFiles.read(dir, "app", "err").matches("\\[[^]]+\\]  oops\\R"));
        assertTrue(LogFiles.read(dir, "app", "raw").matches("\\[[^]]+\\]  bytes\\R"));
    }

    @Test
    public void exceptionStackTraceGoesIntoTheErrorFile() throws IOException {
        Exception e = new IllegalStateException("bad state");
        pool.logMeExceptionStackTrace(e, "worker");
        pool.logMeExceptionStackTrace(e);

        String err = LogFiles.read(dir, "app", "err");
        // The two-argument form tags the trace with the given "worker".
        assertTrue(err, err.contains("] worker java.lang.IllegalStateException: bad state"));
        // The one-argument form is expected to tag it with "app", the suffix given to getLogger.
        assertTrue(err, err.contains("] app java.lang.IllegalStateException: bad state"));
        // The "at" frames from printStackTrace follow, starting with this test method.
        assertTrue(err, err.contains("\tat net.bribevik.logger.BasicLoggerPoolArgumentsTest."
                + "exceptionStackTraceGoesIntoTheErrorFile"));
    }

    @Test
    public void perCallFormsTakeLevelIdentifierAndDirectory() throws IOException {
        // A per-call level decides each write on its own: HUM admits hum, HUM bars error, and ERR
        // bars raw.
        pool.logMeHum("shown", LogLevel.HUM);
        pool.logMeError("hidden", LogLevel.HUM);
        pool.logMeRaw("hidden", LogLevel.ERR);
        assertTrue(LogFiles.read(dir, "app", "log").contains("  shown"));
        assertFalse(LogFiles.read(dir, "app", "err").contains("hidden"));
        assertFalse(LogFiles.read(dir, "app", "raw").contains("hidden"));

        // An identifier given per call fills the slot left empty by default, as in "] job-7
        // failed".
        pool.logMeError("failed", "job-7");
        assertTrue(LogFiles.read(dir, "app", "err").contains("] job-7 failed"));

        File other = new File(dir, "other");
        assertTrue(other.mkdir());
        pool.logMeRaw("moved", other.getPath(), "job-8");
        assertTrue(LogFiles.read(other, "app", "raw").matches("\\[[^]]+\\] job-8 moved\\R"));
        // The raw file in the pool's directory must not receive the message written to the other
        // directory.
        assertEquals(-1, LogFiles.read(dir, "app", "raw").indexOf("moved"));
    }

    /**
     * Two threads share the pool but pass different directories and identifiers. Each file must
     * hold exactly 1000 lines of its own thread, so one call's directory or identifier may never
     * reach the other thread's writes.
     */
    @Test
    public void perCallFormsWrittenConcurrentlyStayApart() throws Exception {
        final File a = new File(dir, "a");
        final File b = new File(dir, "b");
        assertTrue(a.mkdir() && b.mkdir());
        Thread other = new Thread(() -> {
            for (int i = 0; i < 1000; i++) {
                pool.logMeHum("from b", b.getPath(), "b");
            }
        });
        other.start();
        for (int i = 0; i < 1000; i++) {
            pool.logMeHum("from a", a.getPath(), "a");
        }
        // The join comes before the reads, so both files are complete.
        other.join();

        assertTrue(LogFiles.read(a, "app", "log").matches("(\\[[^]]+\\] a from a\\R){1000}"));
        assertTrue(LogFiles.read(b, "app", "log").matches("(\\[[^]]+\\] b from b\\R){1000}"));
    }
}
