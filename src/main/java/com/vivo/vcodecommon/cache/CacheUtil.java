package com.vivo.vcodecommon.cache;

/**
 * Names of the cache files in files/temp: the main process writes "<prefix>_<id>", another
 * process "<prefix>_<moduleId>_<id>".
 */
public class CacheUtil {
    /** Group 1: the id. */
    public static String getMainRegex(String prefix) {
        return prefix + "_([^_]+)";
    }

    /** Group 1: "<moduleId>_", group 2: the id. */
    public static String getProcessRegex(String prefix) {
        return prefix + "_([^_]+_)([^_]+)";
    }
}
