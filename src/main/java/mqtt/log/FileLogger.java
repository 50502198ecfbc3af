package mqtt.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes MQTT log lines to a file in a log directory, one file per day (yyyy-MM-dd.log).
 * write and append both add the line at the end of that day's file.
 */
public class FileLogger {

    public static synchronized void write(String dir, String line) throws FileNotFoundException {
        append(dir, line);
    }

    public static synchronized void append(String dir, String line) throws FileNotFoundException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Date now = new Date();
        File file = new File(folder, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (PrintStream out = new PrintStream(new FileOutputStream(file, true), true)) {
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + line);
        }
    }
}
