package com.vivo.vcode;

import android.app.Application;

import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.identifier.IIdentifier;

/**
 * Starts the tracker. debug turns on the test switches (full request logging, the database
 * library's own logging).
 */
public class TrackerConfig {

    private TrackerConfig() {
    }

    public static void init(Application application, boolean debug, IIdentifier identifier) {
        TrackerConfigImpl.getInstance().init(application, debug, identifier);
    }
}
