/*
 * Drives BasicLogger directly in a temporary directory and reads its dated files back. The helper
 * messages strips and checks the timestamp on each line. The tests cover the file each type goes
 * to, level filters, regex masking, identifier forms, a writer kept open across suffix and day
 * changes, and the warning for a missing directory.
 */
package net.bribevik.logger;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir;
    /**
     * Matches the yyyyMMdd prefix of the file names for the default getDate.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Before
    public void setUp() {
        dir = folder.getRoot().getPath();
    }

    /** The messages of the file's lines, each checked for the "[yyyy/MM/dd HH:mm:ss] " stamp. */
    private List<String> messages(String name) throws IOException {
        List<String> messages = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(dir, name).toPath())) {
            // Each line must start with the 22-character stamp, "[yyyy/MM/dd HH:mm:ss] ".
            assertTrue(line, line.matches("\\[\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\] .*"));
            // The stamp is 1 bracket, 19 characters, 1 bracket and 1 space, so 22 characters. What
            // is left is the identifier, a space and the message, for example "node1 plain".
            messages.add(line.substring(22));
        }
        return messages;
    }

    @Test
    public void writesEachTypeIntoItsFile() throws IOException {
        // The third argument is the identifier that starts each message.
        BasicLogger log = new BasicLogger(dir, "app", "node1");
        log.logMe("plain");
        log.logMeHum("human");
        log.logMeError("error");
        // The cast picks the Object overload, and the next line uses the byte[] overload. Both
        // land in .raw as text.
        log.logMeRaw((Object) "raw text");
        log.logMeRaw("raw bytes".getBytes());

        // logMe writes to .log, the same file as logMeHum.
        assertEquals(asList("node1 plain", "node1 human"), messages(today + "_app.log"));
        assertEquals(asList("node1 error"), messages(today + "_app.err"));
        assertEquals(asList("node1 raw text", "node1 raw bytes"), messages(today + "_app.raw"));
    }

    @Test
    public void levelLetsThroughOnlyItsTypes() throws IOException {
        BasicLogger humErr = new BasicLogger(dir, "he", LogLevel.HUM_ERR);
        humErr.logMeHum("h");
        humErr.logMeError("e");
        humErr.logMeRaw("r");
        assertEquals(asList(" h"), messages(today + "_he.log"));
        assertEquals(asList(" e"), messages(today + "_he.err"));
        // A type the level drops never creates its file.
        assertFalse(new File(dir, today + "_he.raw").exists());

        BasicLogger none = new BasicLogger(dir, "none", LogLevel.NONE);
        none.logMeHum("h");
        none.logMeError("e");
        none.logMeRaw("r".getBytes());
        // NONE leaves no file of any type with this suffix.
        assertEquals(0, folder.getRoot().list((d, name) -> name.contains("_none.")).length);
    }

    @Test
    public void masksEachMatchUntilSnippingStops() throws IOException {
        BasicLogger log = new BasicLogger(dir, "app", "\\d{4}", "####");
        // All three matches are masked, not just the first.
        log.logMeHum("pin 1234, then 5678 and 1234");
        // The new pattern replaces the old one, so "1234" stays visible in the next message.
        log.setRegex("secret", "***");
        log.logMeHum("secret 1234");
        // Once snipping stops, "secret" is logged as is.
        log.stopSnipping();
        log.logMeHum("secret");

        assertEquals(asList(" pin ####, then #### and ####", " *** 1234", " secret"),
                messages(today + "_app.log"));
    }

    @Test
    public void identFormsPrefixOnlyWithADelimiter() throws IOException {
        BasicLogger log = new BasicLogger(dir, "app");
        // With the two-argument constructor, the first argument and " -- " come before the
        // message.
        log.logMeHum("worker", "started");
        log.logMeError("worker", "failed");
        log.logMeRaw("worker", "bytes");
        assertEquals(asList(" worker -- started"), messages(today + "_app.log"));
        assertEquals(asList(" worker -- failed"), messages(today + "_app.err"));
        assertEquals(asList(" worker -- bytes"), messages(today + "_app.raw"));

        // With an identifier set in the constructor, the two-argument form logs "node1 started":
        // "worker" and the delimiter are dropped.
        new BasicLogger(dir, "three", "node1").logMeHum("worker", "started");
        // With this five-argument form, "worker" is dropped and the identifier is empty.
        new BasicLogger(dir, "five", "in", "x", "y").logMeHum("worker", "started");
        assertEquals(asList("node1 started"), messages(today + "_three.log"));
        assertEquals(asList(" started"), messages(today + "_five.log"));
    }

    @Test
    public void keptOpenWriterFollowsSuffixAndDay() throws IOException {
        final String[] day = {"20200101"};
        // Overriding getDate lets the test change the day. The one-element array is a mutable
        // holder the anonymous class can read.
        BasicLogger log = new BasicLogger(dir, "app") {
            @Override
            protected String getDate() {
                return day[0];
            }
        };
        // The writer stays open between writes, so a new suffix and a new day must still switch
        // files.
        log.setOpenOnceWriteOnce(false);
        log.logMeHum("one");
        log.logMeError("two");
        assertEquals(asList(" one"), messages("20200101_app.log"));
        assertEquals(asList(" two"), messages("20200101_app.err"));

        log.setSuffix("other");
        log.logMeError("three");
        assertEquals(asList(" three"), messages("20200101_other.err"));

        day[0] = "20200102";
        log.logMeHum("four");
        // Closing before reading flushes the open writer.
        log.close();
        assertEquals(asList(" four"), messages("20200102_other.log"));
        // Switching the day leaves the earlier day's file unchanged.
        assertEquals(asList(" three"), messages("20200101_other.err"));
    }

    @Test
    public void missingDirectoryWarnsOnStderr() {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            // Writing under a missing directory throws nothing. It only prints the warning
            // captured here.
            new BasicLogger(new File(dir, "missing").getPath(), "app").logMeHum("lost");
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString(), captured.toString().startsWith("Warning! Unable to write log: "));
    }
}
