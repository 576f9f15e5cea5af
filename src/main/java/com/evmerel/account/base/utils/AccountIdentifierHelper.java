/*
 * One shared instance passes identifier lookups to the callback set last. A later
 * setIdentifierCallback replaces the earlier callback, and setting null brings back the empty
 * answers.
 */
package com.evmerel.account.base.utils;

import com.evmerel.account.base.listener.IAccountIdentifierCallback;

/** Device identifiers, answered by the callback the host registered; "" when none is registered. */
public class AccountIdentifierHelper {

    private static final AccountIdentifierHelper sInstance = new AccountIdentifierHelper();

    private IAccountIdentifierCallback mCallback;

    public static AccountIdentifierHelper getInstance() {
        return sInstance;
    }

    public void setIdentifierCallback(IAccountIdentifierCallback callback) {
        mCallback = callback;
    }

    public String getImei() {
        // Returns whatever the callback returns, which may itself be null.
        return mCallback == null ? "" : mCallback.getImei();
    }

    public String getVaid() {
        return mCallback == null ? "" : mCallback.getVaid();
    }
}
