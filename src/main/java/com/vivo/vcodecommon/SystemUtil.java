package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.lang.reflect.Method;

import java.util.List;

/**
 * Facts about the device and the running process.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * The name of this process, or null when it can't be found.
     */
    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * The database file name for this process: the main process keeps dbName, another process
     * ("pkg:name") gets "name_" + dbName.
     */
    public static String getProcessDBName(Context context, String dbName) {
        String processName = getProcessName(context);
        if (processName == null || processName.equals(context.getPackageName())) {
            return dbName;
        }
        return processName.substring(processName.indexOf(':') + 1) + "_" + dbName;
    }

    /** True in the app's main process (named after its package); there the tracker keeps its module lists. */
    public static boolean isAIEMainProcess(Context context) {
        String processName = getProcessName(context);
        return processName == null || processName.equals(context.getPackageName());
    }

    /** True in the main process, whose cache files carry no module id in their names. */
    public static boolean isUseOriginal() {
        return isAIEMainProcess(TrackerConfigImpl.getInstance().getContext());
    }

    /** On a low-memory device the installed modules are stored instead of scanned at each start. */
    public static boolean isMemoryOptimization(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The ROM build, or "unknown". */
    public static String getSoftwareVersion() {
        return TextUtils.isEmpty(Build.DISPLAY) ? "unknown" : Build.DISPLAY;
    }

    /** An Android system property (android.os.SystemProperties), or def when unset or unreadable. */
    public static String getSystemProperties(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    /** True when the device's region is not the home region "CN". */
    public static boolean isOversea() {
        return !"CN".equalsIgnoreCase(getSystemProperties("ro.product.locale.region", "CN"));
    }
}
