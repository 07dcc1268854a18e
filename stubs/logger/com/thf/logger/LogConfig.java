/*
 * Stand-in for the com.thf.logger library (LogConfig), which is not available from a public
 * repository. A small working replacement built with the app; see ThfLogger.
 */
package com.thf.logger;

/**
 * Settings of a ThfLogger: folder, file count, size limit per file, Logcat copy.
 */
public class LogConfig {

    private String loggerRefName = "";
    private int fileCount = 10;
    private String logName = "ThfLogger";
    private boolean enableLogcat = true;
    private boolean enableAsyncSaveLog = false;
    private String logDir;
    private long maxSize = 1024L * 1024L;

    public LogConfig() {
    }

    public String getLoggerRefName() {
        return loggerRefName;
    }

    /** A prefix put before every tag; "" or null for none. */
    public void setLoggerRefName(String loggerRefName) {
        this.loggerRefName = loggerRefName == null ? "" : loggerRefName;
    }

    public int getFileCount() {
        return fileCount;
    }

    /** How many numbered files (0.txt, 1.txt, ...) are kept; at least 1. */
    public void setFileCount(int fileCount) {
        this.fileCount = Math.max(1, fileCount);
    }

    public String getLogName() {
        return logName;
    }

    /** Name shown in the Logcat copy when a line has no tag. */
    public void setLogName(String logName) {
        this.logName = logName;
    }

    public boolean isEnableLogcat() {
        return enableLogcat;
    }

    public void setEnableLogcat(boolean enableLogcat) {
        this.enableLogcat = enableLogcat;
    }

    public boolean isEnableAsyncSaveLog() {
        return enableAsyncSaveLog;
    }

    /** true writes the files on a background thread; false writes them in the caller's thread. */
    public void setEnableAsyncSaveLog(boolean enableAsyncSaveLog) {
        this.enableAsyncSaveLog = enableAsyncSaveLog;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /**
     * Size limit of one file: a number of bytes, optionally followed by B, KB, MB or GB
     * ("3MB", "512KB", "2048"). An unreadable value keeps the current limit.
     */
    public void setMaxSize(String maxSize) {
        if (maxSize == null) {
            return;
        }
        String s = maxSize.trim().toUpperCase();
        long unit = 1;
        if (s.endsWith("KB")) {
            unit = 1024L;
            s = s.substring(0, s.length() - 2);
        } else if (s.endsWith("MB")) {
            unit = 1024L * 1024L;
            s = s.substring(0, s.length() - 2);
        } else if (s.endsWith("GB")) {
            unit = 1024L * 1024L * 1024L;
            s = s.substring(0, s.length() - 2);
        } else if (s.endsWith("B")) {
            s = s.substring(0, s.length() - 1);
        }
        try {
            double value = Double.parseDouble(s.trim());
            if (value > 0) {
                this.maxSize = (long) (value * unit);
            }
        } catch (NumberFormatException ignored) {
            // keep the current limit
        }
    }
}
