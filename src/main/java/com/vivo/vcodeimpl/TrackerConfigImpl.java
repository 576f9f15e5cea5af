package com.vivo.vcodeimpl;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import db.cipher.SqlCipherUtils;

/**
 * The tracker's start-up state: the application context and the debug flag.
 */
public class TrackerConfigImpl {
    private static final String TAG = RuleUtil.genTag(TrackerConfigImpl.class);
    private static final TrackerConfigImpl INSTANCE = new TrackerConfigImpl();

    private volatile Context mContext;
    private volatile boolean mDebug;

    private TrackerConfigImpl() {
    }

    public static TrackerConfigImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean debug) {
        mContext = context.getApplicationContext();
        mDebug = debug;
        SqlCipherUtils.init(mContext);
        LogUtil.i(TAG, "tracker init");
    }

    public Context getContext() {
        return mContext;
    }

    /** The tracker works once init has given it a context. */
    public boolean isTrackerEnabled() {
        return mContext != null;
    }

    public boolean isDebug() {
        return mDebug;
    }
}
