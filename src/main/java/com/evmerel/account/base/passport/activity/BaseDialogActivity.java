package com.evmerel.account.base.passport.activity;

import android.app.Activity;

/**
 * Root of the account screens.
 */
public class BaseDialogActivity extends Activity {

    /**
     * Soft-keyboard mode hook; PermissionCheckActivity sets the mode.
     */
    public void hideInputMode() {
    }
}
