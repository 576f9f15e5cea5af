package com.evmerel.account.base;

/**
 * Account changes as JSON with key "stat": "-1" logged in, "1" logged out, "0" cancelled,
 * "-3" skipped.
 */
public interface OnAccountsChangeListener {
    void onAccountsChanged(String resultJson);
}
