package com.vivo.vcodeimpl.config;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cache.ModuleConfigCache;
import d1.BaseRequest;

/**
 * The modules' configs: fetched from the config server (fetchConfig), kept in ModuleConfigCache.
 * A module's config is fetched again when its version changes or its sync interval has passed;
 * after failed fetches it waits getRetryTime first.
 */
public class ModuleConfigStore {
    private static final String TAG = RuleUtil.genTag("ModuleConfigStore");
    private static final ModuleConfigStore INSTANCE = new ModuleConfigStore();

    private final Map<String, Integer> failCounts = new ConcurrentHashMap<>();
    private final Map<String, Long> lastRequestTimes = new ConcurrentHashMap<>();

    private ModuleConfigStore() {
    }

    public static ModuleConfigStore getInstance() {
        return INSTANCE;
    }

    /** Request timeout in ms. */
    public static int getTimeout() {
        return 10000;
    }

    public static String getDefaultTraceDelayUrl() {
        return uploadUrl("/trace/delay");
    }

    public static String getDefaultTraceImdUrl() {
        return uploadUrl("/trace/imd");
    }

    public static String getDefaultSingleDelayUrl() {
        return uploadUrl("/single/delay");
    }

    public static String getDefaultSingleImdUrl() {
        return uploadUrl("/single/imd");
    }

    // Upload addresses sit on the configured server.
    private static String uploadUrl(String path) {
        String server = BaseRequest.getServer();
        if (server == null) {
            return null;
        }
        return server + path;
    }

    /** Wait in ms before the next try after failCount failures: none, then 1, 2, 4... min, at most a day. */
    public long getRetryTime(int failCount) {
        if (failCount <= 0) {
            return 0L;
        }
        return Math.min(60000L << Math.min(failCount - 1, 16), 24 * 3600000L);
    }

    public ModuleConfig getModuleConfig(String moduleId) {
        return ModuleConfigCache.getConfig(moduleId);
    }

    /** Stores a fetched config; null means the fetch found the stored config unchanged. */
    public void putModuleConfig(String moduleId, ModuleConfig moduleConfig) {
        failCounts.remove(moduleId);
        ModuleConfig config = moduleConfig != null ? moduleConfig : getModuleConfig(moduleId);
        if (config == null) {
            return;
        }
        config.setUpdated(true);
        config.setLastFetchTime(System.currentTimeMillis());
        ModuleConfigCache.putConfig(moduleId, config);
    }

    public void updateModuleConfig(ModuleConfig moduleConfig) {
        ModuleConfigCache.putConfig(moduleConfig.getModuleId(), moduleConfig);
    }

    public void markFetchFailed(String moduleId) {
        Integer count = failCounts.get(moduleId);
        failCounts.put(moduleId, count == null ? 1 : count + 1);
    }

    /** Packages of the modules whose config is enabled. */
    public List<String> getPermittedApps() {
        List<String> apps = new ArrayList<>();
        for (ModuleConfig config : ModuleConfigCache.getConfigs()) {
            String pkgName = config.getModule().getPkgName();
            if (config.isEnabled() && pkgName != null && !apps.contains(pkgName)) {
                apps.add(pkgName);
            }
        }
        return apps;
    }

    public boolean hasUpdatedConfig(String moduleId) {
        ModuleConfig config = getModuleConfig(moduleId);
        return config != null && config.isUpdated();
    }

    /** Fetches the module's config unless the stored one is still current or a retry is not due. */
    public void fetchConfig(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        String moduleId = moduleInfo.getModuleId();
        long now = System.currentTimeMillis();
        Integer fails = failCounts.get(moduleId);
        Long last = lastRequestTimes.get(moduleId);
        if (fails != null && last != null && now - last <= getRetryTime(fails)) {
            LogUtil.d(TAG, moduleId + " config retry not due");
            return;
        }
        ModuleConfig config = getModuleConfig(moduleId);
        if (config != null && config.getVersionCode() == moduleInfo.getVersionCode()
                && now - config.getLastFetchTime() <= config.getModule().getSyncConfigInterval() * 3600000L) {
            LogUtil.d(TAG, moduleId + " config is current");
            return;
        }
        lastRequestTimes.put(moduleId, now);
        ConfigRequest.requestConfig(moduleInfo);
    }
}
