package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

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
    public static String getProcessName(Context context) {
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
}
