/*
 * Registers three broadcast receivers that change module configuration on demand, but only when
 * the system property "com.vivo.vcode.imme" reads "yes". One receiver sets every event of a module
 * to post type "0" and saves the module. One copies cached "quality" and then "discard" files from
 * the app's files/temp directory into files/vcode and into preferences. One resets a cached
 * module's version code and last fetch time to 1 and saves it. Cache files are found by matching
 * names in files/temp against a regex from CacheUtil, and which regex is used depends on
 * SystemUtil.isUseOriginal().
 */
package com.vivo.vcodeimpl.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.cache.CacheFile;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cache.ModuleConfigCache;
import prefs.PreferenceEditor;

public class ConfigImmediate {

    /**
     * The constructor is private, so the single instance in InstanceHolder, reached through
     * getInstance, is the only one.
     */
    private ConfigImmediate() {
    }

    /**
     * Returns the id captured from a cache file name, or null when the name does not fit. In
     * original mode it takes group 1 of the main regex. Otherwise the process regex must match,
     * moduleId must be non-empty and group 1 must equal moduleId plus "_": for moduleId "A1",
     * group 1 must be "A1_", and group 2 is returned. With a null or empty moduleId the process
     * branch returns null for every name.
     */
    private String extractCacheId(String fileName, String prefix, String moduleId) {

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        Matcher matcher;
        if (SystemUtil.isUseOriginal()) {
            matcher = Pattern.compile(CacheUtil.getMainRegex(prefix)).matcher(fileName);
            if (matcher.matches() && matcher.groupCount() >= 1) {
                return matcher.group(1);
            }
        } else {
            matcher = Pattern.compile(CacheUtil.getProcessRegex(prefix)).matcher(fileName);
            if (matcher.matches() && !TextUtils.isEmpty(moduleId) && matcher.groupCount() >= 2) {
                if ((moduleId + "_").equals(matcher.group(1))) {
                    return matcher.group(2);
                }
            }
        }

        return null;
    }

    /**
     * Gives null when prefix is null, files/temp cannot be made, or the directory is empty or
     * cannot be listed. Otherwise it gives a list, possibly empty, of files whose names yield a
     * non-empty id.
     */
    private List<CacheFile> listCacheFiles(String prefix, String moduleId) {
        if (prefix == null) {
            return null;
        }

        File cacheDir = new File(TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/temp");
        // mkdirs returns false when the directory already exists, so success is judged by exists()
        // rather than by its return value.
        cacheDir.mkdirs();
        if (!cacheDir.exists()) {
            return null;
        }

        String[] fileNames = cacheDir.list();
        if (fileNames == null || fileNames.length == 0) {
            return null;
        }

        List<CacheFile> list = new ArrayList<>();
        for (String fileName : fileNames) {
            String id = extractCacheId(fileName, prefix, moduleId);
            if (!TextUtils.isEmpty(id)) {
                File cacheFile = new File(cacheDir.getAbsolutePath(), fileName);
                // Skips a name whose file is gone between list() and this check.
                if (cacheFile.exists()) {
                    list.add(new CacheFile(cacheFile, id));
                }
            }
        }
        return list;
    }

    /**
     * The holder class is loaded only on first use, so the instance is created lazily and class
     * loading makes its creation thread-safe.
     */
    public static ConfigImmediate getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * For each quality file, it reads the text, writes it to files/vcode under the same file name,
     * and stores it under key "quality" in preferences named after that file. Discard files then
     * get the same treatment under key "discard". The lookup passes a null moduleId, so outside
     * original mode no file matches.
     */
    public void copyCacheFiles() {
        List<CacheFile> files = listCacheFiles("quality", null);
        if (files != null && files.size() != 0) {
            for (CacheFile cacheFile : files) {
                String config = FileUtil.readFile(cacheFile.getFile());
                FileUtil.writeFile(new File(TrackerConfigImpl.getInstance().getContext()
                                .getFilesDir() + "/vcode/" + cacheFile.getFile().getName()),
                        config);
                // A separate preference set is used per cache file, named by the file name, so
                // files with different names never overwrite each other's stored text.
                PreferenceEditor editor = new PreferenceEditor(cacheFile.getFile().getName());
                editor.putString("quality", config);
                editor.save();

                LogUtil.w("VCodeI", " quality copy complete ");
            }
        } else {
            // discard files are only looked at once quality files were found
            LogUtil.w("VCodeI", " quality copy null ");
            return;
        }

        files = listCacheFiles("discard", null);
        if (files != null && files.size() != 0) {
            for (CacheFile cacheFile : files) {
                String config = FileUtil.readFile(cacheFile.getFile());
                FileUtil.writeFile(new File(TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/vcode/" + cacheFile.getFile().getName()),
                        config);
                PreferenceEditor editor = new PreferenceEditor(cacheFile.getFile().getName());
                editor.putString("discard", config);
                editor.save();
                LogUtil.w("VCodeI", " discard copy complete ");
            }
        } else {
            LogUtil.w("VCodeI", " discard copy null ");
        }

    }

    /**
     * Synchronized so that concurrent calls do not interleave registration. Each call that passes
     * the property check registers three new receiver instances; the property defaults to "no"
     * when unset.
     */
    public synchronized void register(Context context) {
        if (!"yes".equals(SystemUtil.getSystemProperties("com.vivo.vcode.imme", "no"))) {
            LogUtil.d("_V_VCode/ConfigImmediate", " configImmediate can not imme");
            return;
        }
        IntentFilter intentfilter = new IntentFilter("com.vivo.vcode.imme_config");
        // Above API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it is not
        // exported to other apps; older levels use the two-argument overload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                    new ImmeConfigReceiver(), intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new ImmeConfigReceiver(), intentfilter);
        }

        // Creates files/temp up front, where listCacheFiles later looks for files. It uses the
        // context held by TrackerConfigImpl rather than the context argument.
        File cacheDir = new File(TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/temp");
        cacheDir.mkdirs();

        intentfilter = new IntentFilter("com.vivo.vcode.copy.quality");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                    new QualityCopyReceiver(), intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new QualityCopyReceiver(), intentfilter);
        }

        intentfilter = new IntentFilter("com.vivo.vcode.time");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                    new TimeReceiver(), intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new TimeReceiver(), intentfilter);
        }
    }

    private static class InstanceHolder {
        private static final ConfigImmediate INSTANCE = new ConfigImmediate();
    }

    /**
     * Reads the module id from the "mid" extra and changes only a config already in
     * ModuleConfigCache. Setting version code and last fetch time to 1 is written back to both the
     * cache and the store.
     */
    private class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String moduleId = extras != null ? extras.getString("mid") : null;
            ModuleConfig moduleConfig = ModuleConfigCache.getConfig(moduleId);
            if (moduleConfig != null) {
                moduleConfig.setVersionCode(1);
                moduleConfig.setLastFetchTime(1);
                ModuleConfigCache.putConfig(moduleId, moduleConfig);
                ModuleConfigStore.getInstance().updateModuleConfig(moduleConfig);
            }
        }
    }

    /**
     * Runs copyCacheFiles on the outer instance.
     */
    private class QualityCopyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            copyCacheFiles();
        }
    }

    /**
     * Loads the module from ModuleConfigStore, not the cache, and stops with a log message when
     * the config or its event list is missing. Because getEventConfigs hands back the stored
     * EventConfig objects, not copies, setting post type "0" changes the config itself before it
     * is saved.
     */
    private static class ImmeConfigReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String moduleId = extras != null ? extras.getString("mid") : null;
            ModuleConfig moduleConfig = ModuleConfigStore.getInstance().getModuleConfig(moduleId);
            if (moduleConfig == null) {
                LogUtil.d("_V_VCode/ConfigImmediate", moduleId + " config is empty");
                return;
            }
            List<ModuleConfig.EventConfig> eventConfigs = moduleConfig.getEventConfigs();
            if (eventConfigs == null || eventConfigs.size() == 0) {
                LogUtil.d("_V_VCode/ConfigImmediate", moduleId + " event is empty");
                return;
            }

            // Post type "0" makes isPostImmediate false for every event, since only "1" counts as
            // immediate.
            for (ModuleConfig.EventConfig eventConfig : eventConfigs) {
                eventConfig.setPostType("0");
            }
            // Saves to the store first and then refreshes the cache with the same object.
            ModuleConfigStore.getInstance().updateModuleConfig(moduleConfig);
            ModuleConfigCache.putConfig(moduleId, moduleConfig);
        }
    }
}
