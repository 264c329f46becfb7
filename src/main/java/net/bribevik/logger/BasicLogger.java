/*
 * Writes timestamped log lines to per-day files named directory/day_suffix.ext, where the
 * extension comes from the log type: raw, human-readable or error. The logMeRaw, logMeHum and
 * logMeError overloads filter by the instance's LogLevel and then call logMe(Object, int), the
 * core writer. That method can mask regex matches, builds the file path, gets a FileWriter and
 * appends one line. In the default open-once-write-once mode each call opens and closes its own
 * writer. Otherwise the writer, its path and the current day are kept in shared fields and reused
 * until the path or the day changes.
 */
package net.bribevik.logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicLogger extends Logger {
    /**
     * Type codes for logMe: RAW goes to .raw, HUM goes to .log, and any other value, ERR included,
     * goes to .err.
     */
    public static final int LOGTYPE_RAW = 0;
    public static final int LOGTYPE_HUM = 1;
    public static final int LOGTYPE_ERR = 2;

    /**
     * Shared buffer for the ident overload, which is synchronized so that concurrent calls on one
     * instance do not mix their text.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Written after the timestamp on every line, unlike the per-call ident, which is prefixed to
     * the message itself.
     */
    private String identifier = "";
    /**
     * Placed between a per-call ident and the data, e.g. "db -- ok".
     */
    private static final String defaultDelim = "--";

    /**
     * Accepted by logMeRaw(byte[], int), but its switch has only a default branch, so every
     * direction is written the same way.
     */
    public static final int DIRECTION_IN = 1;
    public static final int DIRECTION_OUT = 2;

    // this feild points to the pattern
    private Pattern pattern;
    // the snipped string
    private String snipped;
    // the file the kept-open writer was opened on
    private String currentFile;

    private static final String extERR = "err";
    private static final String extHUM = "log";
    private static final String extRAW = "raw";

    /**
     * Platform line separator ends each written line.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * ALL by default, so every type is written until the level is narrowed.
     */
    private LogLevel logLevel = LogLevel.ALL;

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Both arguments must be non-null; the delimiter starts as the default, so ident overloads
     * produce "ident -- data".
     */
    public BasicLogger(String dir, String suffix) {
        if (dir != null && suffix != null) {
            logDir = dir;
            this.suffix = suffix;
            delim = defaultDelim;
        } else {
            throw new IllegalArgumentException("directory or suffix are either null");
        }
    }

    public BasicLogger(String dir, String suffix, LogLevel logLevel) {
        if (dir != null && suffix != null) {
            logDir = dir;
            this.suffix = suffix;
            delim = defaultDelim;
            this.logLevel = logLevel;
        } else {
            throw new IllegalArgumentException("directory or suffix are either null");
        }
    }

    /**
     * The regex is compiled once here, and logMe uses it to mask every match with the replacement
     * text.
     */
    public BasicLogger(String dir, String suffix, String regex, String replacement) {
        if (dir != null && suffix != null && regex != null) {
            logDir = dir;
            this.suffix = suffix;
            delim = defaultDelim;
            pattern = Pattern.compile(regex);
            snipped = replacement;
        } else {
            throw new IllegalArgumentException("directory or suffix or regex are either null");
        }
    }

    /**
     * Only the null check uses direction; delim is not set here, so it keeps the base class value.
     */
    public BasicLogger(String dir, String suffix, String direction, String regex, String snipped) {
        if (dir != null && suffix != null && regex != null && direction != null) {
            logDir = dir;
            this.suffix = suffix;
            pattern = Pattern.compile(regex);
            this.snipped = snipped;
        } else {
            throw new IllegalArgumentException("directory or suffix or regex or direction are either null");
        }
    }

    public void setSnipped(String snipped) {
        this.snipped = snipped;
    }

    /**
     * Pattern.compile throws PatternSyntaxException for an invalid regex, and in that case the old
     * pattern and replacement stay in place.
     */
    public void setRegex(String regex, String snip) {
        pattern = Pattern.compile(regex);
        setSnipped(snip);
    }

    /**
     * Masking is off because logMe checks pattern for null.
     */
    public void stopSnipping() {
        pattern   = null;
        snipped   = null;
    }

    /**
     * No null checks here, and delim keeps the base class value.
     */
    public BasicLogger(String dir, String suffix, String ident) {
        this.logDir = dir;
        this.suffix = suffix;
        this.identifier = ident;
    }

    /**
     * Calls the core writer directly, so this overload writes human-readable output whatever the
     * LogLevel is.
     */
    public void logMe(Object data) {
        logMe(data, LOGTYPE_HUM);
    }

    /**
     * The shared buffer is cleared before each use. The ident prefix is added only when both ident
     * and delim are non-null, so a null ident writes just the data.
     */
    public synchronized void logMe(String ident, Object data, int type) {
        sb.delete(0, sb.length());
        if (delim != null && ident != null) {
            sb.append(ident).append(' ').append(delim).append(' ');
        }
        sb.append(data);

        logMe(sb.toString(), type);
    }

    public synchronized void logMe(Object data, int type) {
        // Day string in yyyyMMdd form; it names the file and detects when the day changes.
        String date = getDate();
        String msg = data.toString();
        boolean newDate = false;

        // newDate is true on the first call and on every call whose day differs from the previous
        // one, which forces a new writer in kept-open mode.
        if (currentDate == null) {
            currentDate = date;
            newDate = true;
        } else {
            if (currentDate.compareToIgnoreCase(date) != 0) {
                currentDate = date;
                newDate = true;
            }
        }

        String ext = extERR;

        // Each matched text is replaced everywhere in msg as a literal string. For example,
        // pattern \d{4} with replacement "****" turns "pin 1234" into "pin ****".
        if (pattern != null) {
            Matcher match = pattern.matcher(msg);
            while (match.find()) {
                msg = msg.replace(match.group(), snipped);
            }
        }

        // ext starts as the error extension, so any type other than RAW or HUM ends up in the .err
        // file.
        if (type == LOGTYPE_RAW) {
            ext = extRAW;
        } else if (type== LOGTYPE_HUM) {
            ext = extHUM;
        }

        // The buffer first holds the file path and is later cleared and reused for the line text.
        StringBuffer sb = new StringBuffer(3000);
        try {
            // For directory logs, suffix app and type HUM, the path is logs/<day>_app.log, using
            // the platform's separator character.
            sb.append(logDir)
                    .append(File.separatorChar)
                    .append(currentDate)
                    .append('_')
                    .append(suffix)
                    .append('.')
                    .append(ext);

            // When the file is kept open between calls, it is only reopened when the day, type,
            // directory or suffix changes, or when no writer exists yet.
            if (!isOpenOnceWriteOnce()) {
                if (newDate || !sb.toString().equals(currentFile)) {
                    // The writer still points at the previous day's, type's or directory's file,
                    // so it is closed before a new one is made.
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (Exception e) {
                            System.err.println(e);
                        }
                    }
                    fileWriter = null;
                }

                if (fileWriter == null) {
                    currentFile = sb.toString();
                    // Append mode keeps earlier lines of the same day's file.
                    fileWriter = new FileWriter(currentFile,true);
                }
            } else {
                // Open-once mode: a fresh append writer for this call only; the finally block
                // closes it.
                fileWriter = new FileWriter(sb.toString(),true);
            }

            sb.delete(0, sb.length());
            // The line has the form "[yyyy/MM/dd HH:mm:ss] identifier msg"; with the default empty
            // identifier there are two spaces before msg.
            sb.append(getDateTime()).append(' ').append(identifier).append(' ').append(msg).append(lineSeparator);

            fileWriter.write(sb.toString());
            // Flushing after each line puts it in the file even while the writer stays open
            // between calls.
            fileWriter.flush();
        } catch (FileNotFoundException fnfe) {
            // I/O failures are printed to stderr and not rethrown, so callers go on as if the
            // write succeeded.
            System.err.println("Warning! Unable to write log: " + fnfe);
        } catch (IOException ioe) {
            System.err.println("Warning! Unable to write log: " + ioe);
        } finally {
            // Only open-once mode closes here; in kept-open mode the writer lives on until
            // close(), setSuffix or a path change.
            if (isOpenOnceWriteOnce() && fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * The bytes are decoded with the platform default charset.
     */
    public void logMe(byte[] b, int type) {
        logMe(new String(b), type);
    }

    public void logMeRaw(Object data) {
        // Raw output is written only for RAW, RAW_HUM, RAW_ERR and ALL; under HUM, ERR or NONE the
        // call does nothing.
        switch (logLevel) {
            case RAW :
            case RAW_HUM:
            case RAW_ERR :
            case ALL :logMe(data, LOGTYPE_RAW); break;
        }
    }

    public void logMeRaw(String ident, Object data) {
        switch (logLevel) {
            case RAW :
            case RAW_HUM:
            case RAW_ERR :
            case ALL :logMe(ident, data, LOGTYPE_RAW); break;
        }
    }

    public void logMeRaw(byte[] data) {
        switch (logLevel) {
            case RAW :
            case RAW_HUM:
            case RAW_ERR :
            case ALL :logMe(data, LOGTYPE_RAW);break;
        }
    }

    public void logMeRaw(byte[] data, int direction) {
        switch (logLevel) {
            case RAW :
            case RAW_HUM:
            case RAW_ERR :
            case ALL :
                switch (direction) {
                    default : logMe(data, LOGTYPE_RAW);break;
                }
                break;
        }
    }

    public void logMeError(Object data) {
        // Error output is written only for ERR, RAW_ERR, HUM_ERR and ALL.
        switch (logLevel) {
            case ERR :
            case RAW_ERR:
            case HUM_ERR:
            case ALL :logMe(data, LOGTYPE_ERR);break;
        }

    }

    public void logMeError(String ident, Object data) {
        switch (logLevel) {
            case ERR :
            case RAW_ERR:
            case HUM_ERR:
            case ALL :logMe(ident, data, LOGTYPE_ERR);break;
        }
    }

    public void logMeHum(Object data) {
        // Human-readable output is written only for HUM, RAW_HUM, HUM_ERR and ALL.
        switch (logLevel) {
            case HUM :
            case RAW_HUM:
            case HUM_ERR:
            case ALL :logMe(data, LOGTYPE_HUM);break;
        }
    }

    public void logMeHum(String ident, Object data) {
        switch (logLevel) {
            case HUM :
            case RAW_HUM:
            case HUM_ERR:
            case ALL :logMe(ident, data, LOGTYPE_HUM);break;
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Applies to lines written after this call.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
