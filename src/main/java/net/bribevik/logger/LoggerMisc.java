package net.bribevik.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LoggerMisc {
    /**
     * Gives the stack trace as printStackTrace prints it: class, message and the "at" lines.
     */
    public static String getStackStrace(Exception e) {
        // The trace is written into memory instead of System.err, so it can be returned.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
