/*
 * Base class with the state that BasicLogger writes through: directory, suffix, ident delimiter,
 * last day seen and the current FileWriter, plus day and timestamp formatting. openOnceWriteOnce
 * defaults to true, so each write opens and closes its own file unless this is switched off.
 */
package net.bribevik.logger;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Logger {
    protected String logDir;
    protected String suffix;
    protected String delim;
    protected String currentDate;
    protected FileWriter fileWriter;
    protected boolean openOnceWriteOnce = true;

    private static String dateFormatStr = "yyyy/MM/dd HH:mm:ss";
    private static String dayFormatStr = "yyyyMMdd";

    /**
     * Each instance has its own formatters; BasicLogger calls them only from its synchronized
     * logMe.
     */
    private DateFormat dateFormat = new SimpleDateFormat(dateFormatStr);
    private DateFormat dayFormat = new SimpleDateFormat(dayFormatStr);

    /**
     * Returns the current time in brackets, in yyyy/MM/dd HH:mm:ss form, placed at the start of
     * each line.
     */
    protected String getDateTime() {
        return new StringBuffer(30)
                .append('[')
                .append(dateFormat.format(new Date()))
                .append(']')
                .toString();
    }

    /**
     * yyyyMMdd form; used in file names and to detect a change of day.
     */
    protected String getDate() {
        return dayFormat.format(new Date());
    }

    public String getDelim() {
        return delim;
    }

    public void setDelim(String delim) {
        this.delim = delim;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Closes and drops any kept-open writer under the instance lock, so the next write opens a
     * file with the new suffix.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
        synchronized(this) {
            if (null == fileWriter) {
                return ;
            }
            try {
                fileWriter.close();
                fileWriter = null;
            } catch (Exception e) {
                System.err.println(e);
            }
        }
    }

    /**
     * Closes the kept-open writer if there is one; errors while closing are ignored.
     */
    public void close() {
        if (null == fileWriter) {
            return ;
        }
        try {
            fileWriter.close();
        } catch (Exception e) {
        }
    }

    public boolean isOpenOnceWriteOnce() {
        return openOnceWriteOnce;
    }

    /**
     * false keeps one writer open between writes until the path or day changes.
     */
    public void setOpenOnceWriteOnce(boolean openOnceWriteOnce) {
        this.openOnceWriteOnce = openOnceWriteOnce;
    }

}
