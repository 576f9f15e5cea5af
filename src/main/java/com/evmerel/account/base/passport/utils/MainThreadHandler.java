/*
 * Holds one process-wide Handler on the main looper so background threads can post work to the
 * main thread, as BasePresenter does with replies.
 */
package com.evmerel.account.base.passport.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper.
 */
public class MainThreadHandler extends Handler {
    private static final MainThreadHandler sInstance = new MainThreadHandler();

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        return sInstance;
    }
}
