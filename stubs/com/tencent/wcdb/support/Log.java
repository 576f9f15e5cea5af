package com.tencent.wcdb.support;

/**
 * Stand-in for WCDB's com.tencent.wcdb.support.Log: the library's own log switch. Nothing in this
 * stand-in logs, so setLogger(LOGGER_NONE) has nothing to switch off.
 */
public class Log {
    public static final int LOGGER_NONE = 0;

    public static void setLogger(int logger) {
    }
}
