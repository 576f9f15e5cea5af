package vivo.util;

import android.util.Log;

/** Stand-in for the ROM's logger vivo.util.VLog: hands on to android.util.Log. */
public class VLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
