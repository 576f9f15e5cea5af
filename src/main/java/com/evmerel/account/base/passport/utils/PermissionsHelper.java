package com.evmerel.account.base.passport.utils;

/**
 * Runtime permissions of the account screens.
 */
public class PermissionsHelper {

    public interface PermissionListener {
        void onAllPermissionGranted();
    }
}
