package com.quaralia.dailyrecords;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.AppContext;

/**
 * The daily record files (files/records/yyyyMMdd.log): lines are kept in memory and appended to the day's file
 * on flush; init keeps no more than the configured number of files (the oldest go).
 */
public class Records {
    private static final List<String> pending = new ArrayList<>();
    private static RecordsConfig config;
    private static File dir;

    public static synchronized void init(RecordsConfig recordsConfig) {
        config = recordsConfig;
        dir = new File(AppContext.getApplication().getFilesDir(), "records");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > config.maxFile) {
            Arrays.sort(files);
            for (int i = 0; i < files.length - config.maxFile; i++) {
                files[i].delete();
            }
        }
    }

    /** Keeps a line until the next flush. */
    public static synchronized void record(String line) {
        pending.add(line);
    }

    public static synchronized void flush() {
        if (dir == null || pending.isEmpty()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        try (Writer writer = new FileWriter(new File(dir, day + ".log"), true)) {
            for (String line : pending) {
                writer.write(line);
                writer.write('\n');
            }
            pending.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
