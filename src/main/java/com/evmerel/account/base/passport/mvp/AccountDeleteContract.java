/*
 * View callback for a failed account deletion.
 */
package com.evmerel.account.base.passport.mvp;

/**
 * 帐号注销
 */
public interface AccountDeleteContract {

    interface IView {
        void deleteFailedResult();
    }
}
