package com.vivo.vcodeimpl;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.identifier.IIdentifier;

import db.cipher.SqlCipherUtils;

/**
 * The tracker's start-up state: the application context, the debug flag and the identifiers the
 * host handed over.
 */
public class TrackerConfigImpl {
    private static final String TAG = RuleUtil.genTag(TrackerConfigImpl.class);
    private static final TrackerConfigImpl INSTANCE = new TrackerConfigImpl();

    private volatile Context mContext;
    private volatile boolean mDebug;
    private volatile IIdentifier mIdentifier;

    private TrackerConfigImpl() {
    }

    public static TrackerConfigImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean debug, IIdentifier identifier) {
        if (context == null) {
            LogUtil.e(TAG, "init(), context is null");
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDebug = debug;
        mIdentifier = identifier;
        SqlCipherUtils.init(mContext);
        // issue 4: module ids and configs start here
        LogUtil.i(TAG, "tracker init");
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public IIdentifier getIdentifier() {
        return mIdentifier;
    }
}
