/*
 * Answers IModuleConfig queries from the module configs held in ModuleConfigStore: the event ids a
 * module may report, the permitted apps, and whether a module has updated config or an illegal id.
 * The constructor stores the new object in a static field, which getInstance returns.
 */
package com.vivo.vcodeimpl.config;

import androidx.annotation.Keep;

import com.vivo.vcode.interf.config.IModuleConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ModuleConfigManager implements IModuleConfig {

    private static final String TAG = RuleUtil.genTag("ModuleConfigManager");
    private static ModuleConfigManager sInstance;

    /**
     * Each construction replaces the static instance, and getInstance returns null until the first
     * one is created.
     */
    public ModuleConfigManager() {
        sInstance = this;
    }

    public static ModuleConfigManager getInstance() {
        return sInstance;
    }

    /**
     * Gives null, not an empty list, when the module has no config or no events. Otherwise the ids
     * follow the order of getEventConfigs, which is not fixed.
     */
    @Override
    public ArrayList<String> getPermittedEventIds(String moduleId) {
        ModuleConfig moduleConfig = ModuleConfigStore.getInstance().getModuleConfig(moduleId);
        LogUtil.i(TAG, "getPermittedEventIds moduleConfig = " + moduleConfig);
        if (moduleConfig == null) {
            LogUtil.i(TAG, "getPermittedEventIds moduleConfig is null");
            return null;
        }
        List<ModuleConfig.EventConfig> eventConfigs = moduleConfig.getEventConfigs();
        if (eventConfigs == null || eventConfigs.size() == 0) {
            LogUtil.i(TAG, "getPermittedEventIds eventConfigs is empty");
            return null;
        }

        ArrayList<String> eventIds = new ArrayList<>(eventConfigs.size());
        for (ModuleConfig.EventConfig eventConfig : eventConfigs) {
            if (eventConfig == null) {
                continue;
            }
            eventIds.add(eventConfig.getEventId());
        }
        return eventIds;
    }

    @Override
    public List<String> getPermittedApps() {
        return ModuleConfigStore.getInstance().getPermittedApps();
    }

    /**
     * An illegal module id returns true at once, without checking ModuleConfigStore.
     */
    @Override
    public boolean hasUpdatedConfigOrIllegal(String moduleId) {
        // a module type of 0 marks an illegal module id
        if (ModuleIdManager.getModuleType(moduleId) == 0) {
            LogUtil.e(TAG, "hasUpdatedConfigOrIllegal module illegal! " + moduleId);
            return true;
        }
        return ModuleConfigStore.getInstance().hasUpdatedConfig(moduleId);
    }
}
