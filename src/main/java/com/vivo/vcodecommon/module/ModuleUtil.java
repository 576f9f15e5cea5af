/*
 * Builds ModuleInfo records for tracked modules from each package's application meta-data, read
 * through PackageManager. readModuleInfo does every lookup, and the public methods differ only in
 * which packages they ask about and the type they stamp on the result. A package without the
 * meta-data entry, or one that cannot be found, yields null and is left out of lists.
 */
package com.vivo.vcodecommon.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Modules come from the application meta-data {@link #META_MODULE_ID}: the app's own module
 * (type 1) and those of other installed packages (type 2), versioned by their package's version
 * code. F/N/K placeholders (types 3/4/5) start with the default ids.
 */
public class ModuleUtil {
    public static final String META_MODULE_ID = "vcode.moduleId";

    public static ModuleInfo getMyModuleInfo(Context context) {
        return readModuleInfo(context, context.getPackageName(), 1);
    }

    public static ModuleInfo getFWInitModuleInfo() {
        return new ModuleInfo("F-----1", null, 3, 0L);
    }

    public static ModuleInfo getNTInitModuleInfo() {
        return new ModuleInfo("N-----1", null, 4, 0L);
    }

    public static ModuleInfo getKNInitModuleInfo() {
        return new ModuleInfo("K-----1", null, 5, 0L);
    }

    /** The modules of the other installed packages. */
    public static List<ModuleInfo> loadNoNetModuleList(Context context) {
        List<ModuleInfo> modules = new ArrayList<>();
        // Flag 0 asks for no extra package details, since only the names are used here and
        // readModuleInfo looks each package up again.
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            // The app's own package is skipped here because getMyModuleInfo reports it with type
            // 1.
            if (!context.getPackageName().equals(packageInfo.packageName)) {
                ModuleInfo info = readModuleInfo(context, packageInfo.packageName, 2);
                if (info != null) {
                    modules.add(info);
                }
            }
        }
        return modules;
    }

    public static ModuleInfo getModuleInfo(Context context, String packageName) {
        return readModuleInfo(context, packageName, 2);
    }

    private static ModuleInfo readModuleInfo(Context context, String packageName, int type) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Bundle.get returns the raw value, so a numeric meta-data value also works and
            // becomes its decimal text through String.valueOf.
            Object moduleId = metaData == null ? null : metaData.get(META_MODULE_ID);
            if (moduleId == null) {
                return null;
            }
            // The int versionCode widens to long for ModuleInfo.
            long versionCode = pm.getPackageInfo(packageName, 0).versionCode;
            return new ModuleInfo(String.valueOf(moduleId), packageName, type, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
