package com.evmerel.account.base;

/** Answer of BBKAccountManager.isLogin(listener): the login state of the device's account. */
public interface OnAccountsLoginListener {
    void onAccountLogin(int stat, boolean isLogin, String msg);
}
