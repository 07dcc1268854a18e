/*
 * Stand-in for the com.thf.logger library (ThfLogger), which is not available from a public
 * repository. A small working replacement built with the app.
 */
package com.thf.logger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Writes log lines to numbered text files (0.txt, 1.txt, ...) in the configured folder. When the
 * current file reaches the size limit the next number is used; after fileCount files the numbers
 * start again at 0, so the oldest file is emptied and at most fileCount files are kept. Each line
 * is also copied to Logcat when that is enabled.
 */
public class ThfLogger {

    private final LogConfig config;
    private final ExecutorService executor;
    private int current = -1;

    ThfLogger(LogConfig config) {
        this.config = config;
        if (config.isEnableAsyncSaveLog()) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ThfLogger");
                    t.setDaemon(true);
                    return t;
                }
            });
        } else {
            executor = null;
        }
    }

    public void i(String tag, String content) {
        if (config.isEnableLogcat()) {
            Log.i(logcatTag(tag), String.valueOf(content));
        }
        save("I", tag, content);
    }

    public void e(String tag, String content, Exception e) {
        if (config.isEnableLogcat()) {
            Log.e(logcatTag(tag), String.valueOf(content), e);
        }
        String text = String.valueOf(content);
        if (e != null) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            text = text + "\n" + sw.toString();
        }
        save("E", tag, text);
    }

    private String logcatTag(String tag) {
        String ref = config.getLoggerRefName();
        String t = tag == null ? config.getLogName() : tag;
        if (t == null) {
            t = "ThfLogger";
        }
        return ref == null || ref.isEmpty() ? t : ref + t;
    }

    private void save(String level, String tag, String content) {
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        final String line = stamp + " " + level + "/" + logcatTag(tag) + ": " + content + "\n";
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    write(line);
                }
            });
        } else {
            write(line);
        }
    }

    private synchronized void write(String line) {
        String dirName = config.getLogDir();
        if (dirName == null) {
            return;
        }
        File dir = new File(dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        if (current < 0) {
            current = newestIndex(dir);
        }
        File file = new File(dir, current + ".txt");
        boolean append = true;
        if (file.exists() && file.length() >= config.getMaxSize()) {
            current = (current + 1) % config.getFileCount();
            file = new File(dir, current + ".txt");
            // The next number holds the oldest lines: start it afresh.
            append = false;
        }
        Writer w = null;
        try {
            w = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            w.write(line);
        } catch (IOException ignored) {
            // logging must never break the app
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        deleteBeyondCount(dir);
    }

    /** The number of the most recently written file, or 0 when there is none. */
    private int newestIndex(File dir) {
        int best = 0;
        long bestTime = Long.MIN_VALUE;
        for (int i = 0; i < config.getFileCount(); i++) {
            File f = new File(dir, i + ".txt");
            if (f.exists() && f.lastModified() > bestTime) {
                bestTime = f.lastModified();
                best = i;
            }
        }
        return best;
    }

    /** Removes numbered files whose number is no longer in use (after a smaller file count). */
    private void deleteBeyondCount(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (!f.isFile() || !name.endsWith(".txt")) {
                continue;
            }
            String num = name.substring(0, name.length() - 4);
            try {
                if (Integer.parseInt(num) >= config.getFileCount()) {
                    f.delete();
                }
            } catch (NumberFormatException ignored) {
                // not one of ours
            }
        }
    }
}
