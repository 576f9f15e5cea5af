package com.evmerel.account.base.passport.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper.
 */
public class MainThreadHandler extends Handler {
    private static volatile MainThreadHandler sInstance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        if (sInstance == null) {
            synchronized (MainThreadHandler.class) {
                if (sInstance == null) {
                    sInstance = new MainThreadHandler();
                }
            }
        }
        return sInstance;
    }
}
