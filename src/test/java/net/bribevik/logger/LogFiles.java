package net.bribevik.logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Reads today's log file of a suffix and type for the pool tests; "" when it was never written. */
class LogFiles {
    static String read(File dir, String suffix, String ext) throws IOException {
        // The date is computed on each call to match the loggers' naming. A run that crosses
        // midnight reads the wrong file.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File file = new File(dir, today + "_" + suffix + "." + ext);
        // The bytes are decoded with the platform default charset. The tests write ASCII only.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }
}
