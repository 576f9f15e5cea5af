package com.vivo.upgradelibrary.common.log;

import android.util.Log;

/**
 * Log helper of the upgrade library: hands on to android.util.Log.
 *
 */
public final class LogUtil {

  public static void info(String tag, String msg) {
    Log.i(tag, String.valueOf(msg));
  }

  public static void warn(String tag, String msg) {
    Log.w(tag, String.valueOf(msg));
  }

  public static void error(String tag, String msg) {
    Log.e(tag, String.valueOf(msg));
  }
}
