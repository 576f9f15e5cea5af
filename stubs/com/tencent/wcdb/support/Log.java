package com.tencent.wcdb.support;

/**
 * Stand-in for WCDB's com.tencent.wcdb.support.Log: the library's own log, on android.util.Log
 * until setLogger(LOGGER_NONE) switches it off.
 */
public class Log {
    public static final int LOGGER_NONE = 0;
    public static final int LOGGER_DEFAULT = 1;
    private static volatile int logger = LOGGER_DEFAULT;

    public static void setLogger(int logger) {
        Log.logger = logger;
    }

    public static void i(String tag, String msg) {
        if (logger != LOGGER_NONE) {
            android.util.Log.i(tag, msg);
        }
    }
}
