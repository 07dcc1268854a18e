/*
 * Stand-in for the com.thf.logger library (LoggerBuilder), which is not available from a public
 * repository. A small working replacement built with the app; see ThfLogger.
 */
package com.thf.logger;

/**
 * Builds a ThfLogger from a LogConfig.
 */
public class LoggerBuilder {

    public LoggerBuilder() {
    }

    public ThfLogger getLogger(LogConfig config) {
        return new ThfLogger(config == null ? new LogConfig() : config);
    }
}
