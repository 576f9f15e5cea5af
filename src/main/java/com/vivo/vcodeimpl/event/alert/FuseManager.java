package com.vivo.vcodeimpl.event.alert;

import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigStore;

/**
 * A module is fused (kept from the server) while its config from the server disables it.
 */
public class FuseManager {
    private static final FuseManager INSTANCE = new FuseManager();

    private FuseManager() {
    }

    public static FuseManager getInstance() {
        return INSTANCE;
    }

    public boolean isFusing(String moduleId) {
        ModuleConfig config = ModuleConfigStore.getInstance().getModuleConfig(moduleId);
        return config != null && !config.isEnabled();
    }
}
