package com.evmerel.account.base.passport.activity;

/**
 * Login screens' shared types.
 */
public class BaseLoginActivity {

    /**
     * Answers of the simple-password dialog (BaseWhiteActivity.showSimplePwdDialog).
     */
    public interface OnSimplePwdListener {
        /** "modify next time": the login goes on with the simple password */
        void modifyNextTime();

        /** the dialog was cancelled: the login stops */
        void onCancelLogin();
    }
}
