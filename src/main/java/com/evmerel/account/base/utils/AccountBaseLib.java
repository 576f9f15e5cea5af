package com.evmerel.account.base.utils;

import android.content.Context;

/** Library-wide application context, set by BBKAccountManager.init and by each account screen. */
public class AccountBaseLib {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
