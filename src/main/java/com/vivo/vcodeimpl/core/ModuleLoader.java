package com.vivo.vcodeimpl.core;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.config.ModuleConfigStore;

/**
 * Loads a module into the tracker: registers it and fetches its config.
 */
public class ModuleLoader {
    private static final ModuleLoader INSTANCE = new ModuleLoader();

    private ModuleLoader() {
    }

    public static ModuleLoader getInstance() {
        return INSTANCE;
    }

    public void load(ModuleInfo info) {
        ModuleIdManager.addModule(info);
        ModuleConfigStore.getInstance().fetchConfig(info);
    }

    /** Loads a module that was already added. */
    public void load(String moduleId) {
        ModuleConfigStore.getInstance().fetchConfig(ModuleIdManager.getModuleInfo(moduleId));
    }
}
