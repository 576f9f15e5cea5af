package com.vivo.vcode;

import android.app.Application;

import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigImmediate;
import com.vivo.vcodeimpl.config.ModuleConfigStore;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.identifier.IIdentifier;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the tracker, once per process: a second call does nothing. debug turns
 * on the test switches (full request logging, the database library's own logging).
 */
public class TrackerConfig {
    private static final AtomicBoolean STARTED = new AtomicBoolean();

    private TrackerConfig() {
    }

    public static void init(Application application, boolean debug, IIdentifier identifier) {
        if (!STARTED.compareAndSet(false, true)) {
            return;
        }
        TrackerConfigImpl.getInstance().init(application, debug);
        // Module ids, the debug broadcasts and the own module's config; the fetches run on BaseRequest's thread.
        ModuleIdManager.init();
        ConfigImmediate.getInstance().register(application);
        ModuleConfigStore.getInstance().fetchConfig(ModuleIdManager.getSelfModuleInfo());
    }
}
