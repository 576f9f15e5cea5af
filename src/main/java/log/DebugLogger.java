package log;

import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * Logs why a fetch was or was not started.
 */
public class DebugLogger {
    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
