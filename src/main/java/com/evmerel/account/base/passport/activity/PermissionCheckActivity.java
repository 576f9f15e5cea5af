/*
 * Dialog-style base activity that holds the permission state for its subclasses.
 * isAllPermissionGranted logs mHasAllPermission and returns it, and onAllPermissionGranted only
 * logs here, so subclasses call super and add their own work.
 */
package com.evmerel.account.base.passport.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.evmerel.account.base.passport.utils.PermissionsHelper;
import com.vivo.utils.VALog;

/**
 * 获取权限
 */
public class PermissionCheckActivity extends BaseDialogActivity implements PermissionsHelper.PermissionListener{
    private static final String TAG = "PermissionCheckActivity";

    /**
     * 是否已获得全部权限
     */
    protected boolean mHasAllPermission;

    protected PermissionsHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 始终隐藏软键盘，并按软键盘调整布局
     */
    @Override
    public void hideInputMode(){
        // The two flags are OR-combined: the soft keyboard stays hidden when the window opens, and
        // the layout resizes when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected boolean isAllPermissionGranted() {
        VALog.i(TAG, "isAllPermissionGranted: " + mHasAllPermission);
        // Nothing in this class sets the flag, so it stays false unless a subclass or a caller
        // sets it.
        return mHasAllPermission;
    }

    @Override
    public void onAllPermissionGranted() {
        VALog.e(TAG, "onAllPermissionGranted...");
    }
}
