package com.tencent.wcdb.support;

/**
 * Stand-in for WCDB's com.tencent.wcdb.support.Log: the library's own log switch. Nothing in this
 * stand-in logs, so setLogger(0) has nothing to switch off.
 */
public class Log {
    public static void setLogger(int logger) {
    }
}
