/*
 * Listener for a verification popup: how its SDK loads, and the verification result.
 */
package com.evmerel.account.base.passport.mvp;

/**
 * 人机验证页
 */
public interface VerifyPopupContract {

    interface VerifyListener {
        void loadSdkSuccess();

        void loadSdkFail(String msg);

        void loadSdkFailTipOnShow(String msg);

        /**
         * Hands over a token and constId, the same parameter names that the login presenter's
         * getVerifyCode takes.
         */
        void verifySuccess(String token, String constId);

        void verifyFail(String msg);
    }
}
