/*
 * Holds one process-wide instance that owns a fixed-size blocking queue of BasicLogger objects,
 * all built for the same directory and suffix, so concurrent callers each borrow a logger rather
 * than share one. Each logging call polls a logger for up to five seconds and copies the level
 * (the pool's or the caller's), identifier and directory onto it. It then writes through the
 * matching BasicLogger method and puts the logger back in a finally block. If none frees up in
 * time, the message is dropped and "logger miss" goes to stderr. The first getLogger call fixes
 * the configuration.
 */
package net.bribevik.logger;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BasicLoggerPool {
    /**
     * Created at most once, inside the class lock held by each getLogger overload.
     */
    private static BasicLoggerPool INSTANCE;

    /**
     * Capacity equals the number of loggers created, so putting back a borrowed logger always
     * finds room.
     */
    private ArrayBlockingQueue<BasicLogger> pool;

    private LogLevel logLevel;

    /**
     * Empty by default; the synchronized overloads overwrite it, and the new value stays for later
     * calls.
     */
    private String identifier = "";
    private String suffix;
    /**
     * Passed as the identifier by the one-argument stack-trace method.
     */
    private String defaultSuffix;
    private String logDir;

    private BasicLoggerPool(final String logDir, final String suffix, int size) {
        // A size of 0 becomes 10; a negative size makes ArrayBlockingQueue throw
        // IllegalArgumentException.
        if (size == 0 ) {
            size = 10;
        }

        pool = new ArrayBlockingQueue<BasicLogger>(size);
        for (int i = 0; i < size; i++) {
            // A null logDir or suffix makes BasicLogger throw, which aborts construction.
            pool.add(new BasicLogger(logDir, suffix));
        }
        this.logDir = logDir;
        this.suffix = suffix;
        defaultSuffix = suffix;

        logLevel = LogLevel.ALL;
    }

    private BasicLoggerPool(final String logDir, final String suffix, int size, String logLevel) {
        if (size == 0 ) {
            size = 10;
        }

        pool = new ArrayBlockingQueue<BasicLogger>(size);
        for (int i = 0; i < size; i++) {
            pool.add(new BasicLogger(logDir, suffix));
        }
        this.logDir = logDir;
        this.suffix = suffix;
        defaultSuffix = suffix;

        try {
            // The name must match a constant exactly, e.g. "RAW_ERR"; an unknown or null name
            // falls back to ALL.
            this.logLevel = LogLevel.valueOf(logLevel);
        } catch (Exception e) {
            this.logLevel = LogLevel.ALL;
        }
    }

    private BasicLoggerPool(final String conFile) {
        Properties prop = new Properties();
        // A load failure is only printed, and the properties stay empty, so each key read below
        // returns null.
        try (FileInputStream in = new FileInputStream(conFile)) {
            prop.load(in);
        } catch (Exception e) {
            System.err.println(e);
        }

        int size = 10;

        try {
            // A missing or non-numeric LOG_POOL_SIZE makes parseInt throw NumberFormatException,
            // and the size stays 10.
            size = Integer.parseInt(prop.getProperty("LOG_POOL_SIZE"));
        } catch (NumberFormatException e) {
            System.err.println(e);
            e.printStackTrace();
            size = 10;
        }

        pool = new ArrayBlockingQueue<BasicLogger>(size);

        suffix = prop.getProperty("LOG_SUFFIX");
        defaultSuffix = prop.getProperty("LOG_SUFFIX");
        logDir = prop.getProperty("LOG_DIR");

        // Each constructor failure, such as a missing LOG_DIR or LOG_SUFFIX, is printed and
        // skipped, so the queue may hold fewer loggers than its capacity, or none.
        for (int i = 0; i < size; i++) {
            try {
                pool.add(new BasicLogger(logDir, suffix));
            } catch (Exception e) {
                System.err.println(e);
                e.printStackTrace();
            }
        }

        try {
            logLevel = LogLevel.valueOf(prop.getProperty("LOG_LEVEL"));
        } catch (Exception e) {
            logLevel = LogLevel.ALL;
        }
    }

    /**
     * Later calls get the existing instance, and their arguments are ignored.
     */
    public static BasicLoggerPool getLogger(String confFile) {
        synchronized(BasicLoggerPool.class) {
            if (null == INSTANCE) {
                INSTANCE = new BasicLoggerPool(confFile);
            }
        }

        return INSTANCE;
    }

    public static BasicLoggerPool getLogger(String logDir, String suffix, int size) {
        synchronized(BasicLoggerPool.class) {
            if (null == INSTANCE) {
                INSTANCE = new BasicLoggerPool(logDir, suffix, size);
            }
        }

        return INSTANCE;
    }

    public static BasicLoggerPool getLogger(String logDir, String suffix, int size, String logLevel) {
        synchronized(BasicLoggerPool.class) {
            if (null == INSTANCE) {
                INSTANCE = new BasicLoggerPool(logDir, suffix, size, logLevel);
            }
        }

        return INSTANCE;
    }

    /**
     * The caller's level is set on the borrowed logger. Passing HUM, for example, makes this raw
     * write do nothing.
     */
    public void logMeRaw(String str, LogLevel loglevel) {

        try {
            // Waits up to five seconds; null means every logger stayed borrowed for that time.
            BasicLogger log = pool.poll(5, TimeUnit.SECONDS);

            if (null != log) {
                log.setLogLevel(loglevel);
                log.setIdentifier(identifier);
                // Only level, identifier and directory are copied; each logger keeps the suffix it
                // was built with.
                log.setLogDir(logDir);
                try {
                    log.logMeRaw(str);
                } finally {
                    // The finally block returns the logger even when the write throws.
                    pool.put(log);
                }
            } else {
                System.err.println("logger miss");
            }
        } catch (Exception e) {
            // An interruption while waiting in poll or put ends up here and is only printed.
            System.err.println(e);
        }
    }

    public void logMeError(String str, LogLevel loglevel) {
        try {
            BasicLogger log = pool.poll(5, TimeUnit.SECONDS);

            if (null != log) {
                log.setLogLevel(loglevel);
                log.setIdentifier(identifier);
                log.setLogDir(logDir);
                try {
                    log.logMeError(str);
                } finally {
                    pool.put(log);
                }
            } else {
                System.err.println("logger miss");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    public void logMeHum(String str) {
        try {
            BasicLogger log = pool.poll(5, TimeUnit.SECONDS);

            if (null != log) {
                log.setLogLevel(logLevel);
                log.setIdentifier(identifier);
                log.setLogDir(logDir);
                try {
                    log.logMeHum(str);
                } finally {
                    pool.put(log);
                }
            } else {
                System.err.println("logger miss");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Logs the text from LoggerMisc.getStackStrace as an error line under the given identifier,
     * which is set on the borrowed logger only and leaves the pool's identifier as it was.
     */
    public void logMeExceptionStackTrace(Exception e, String identifier) {
        try {
            BasicLogger log = pool.poll(5, TimeUnit.SECONDS);

            if (null != log) {
                log.setLogLevel(logLevel);
                log.setIdentifier(identifier);
                log.setLogDir(logDir);
                try {
                    log.logMeError(LoggerMisc.getStackStrace(e));
                } finally {
                    pool.put(log);
                }
            } else {
                System.err.println("logger miss");
            }
        } catch (Exception er) {
            System.err.println(e);
        }
    }

    public void logMeExceptionStackTrace(Exception e) {
        // The default suffix serves as the identifier.
        logMeExceptionStackTrace(e, defaultSuffix);
    }

    public void logMeError(String str) {
        try {
            BasicLogger log = pool.poll(5, TimeUnit.SECONDS);

            if (null != log) {
                log.setLogLevel(logLevel);
                log.setIdentifier(identifier);
                log.setLogDir(logDir);
                try {
                    log.logMeError(str);
                } finally {
                    pool.put(log);
                }
            } else {
                System.err.println("logger miss");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    public void logMeHum(String str, LogLevel loglevel) {
        try {
            BasicLogger log = pool.poll(5, TimeUnit.SECONDS);

            if (null != log) {
                log.setLogLevel(loglevel);
                log.setIdentifier(identifier);
                log.setLogDir(logDir);
                try {
                    log.logMeHum(str);
                } finally {
                    pool.put(log);
                }
            } else {
                System.err.println("logger miss");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    public void logMeRaw(String str) {

        try {
            BasicLogger log = pool.poll(5, TimeUnit.SECONDS);

            if (null != log) {
                log.setLogLevel(logLevel);
                log.setIdentifier(identifier);
                log.setLogDir(logDir);
                try {
                    log.logMeRaw(str);
                } finally {
                    pool.put(log);
                }
            } else {
                System.err.println("logger miss");
            }
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * These overloads set the pool-wide directory and identifier that later calls keep; they lock
     * the pool so that concurrent callers do not log under each other's directory or identifier.
     */
    public synchronized void logMeHum(String str, String logDir, String identifier) {
        // The directory and identifier stay set for every later call, including calls made through
        // unsynchronized methods.
        this.logDir = logDir;
        this.identifier = identifier;
        logMeHum(str);
    }

    public synchronized void logMeError(String str, String logDir, String identifier) {
        this.logDir = logDir;
        this.identifier = identifier;
        logMeError(str);
    }

    public synchronized void logMeRaw(String str, String logDir, String identifier) {
        this.logDir = logDir;
        this.identifier = identifier;
        logMeRaw(str);
    }

    /**
     * Changes only the identifier; the directory stays as last set.
     */
    public synchronized void logMeHum(String str, String identifier) {
        this.identifier = identifier;
        logMeHum(str);
    }

    public synchronized void logMeError(String str, String identifier) {
        this.identifier = identifier;
        logMeError(str);
    }

    public synchronized void logMeRaw(String str, String identifier) {
        this.identifier = identifier;
        logMeRaw(str);
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Affects only the calls that do not pass their own level.
     */
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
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
     * Only stores the value; borrowed loggers keep the suffix they were built with.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDefaultSuffix() {
        return defaultSuffix;
    }
}
