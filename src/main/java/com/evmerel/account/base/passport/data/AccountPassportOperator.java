package com.evmerel.account.base.passport.data;

import android.text.TextUtils;

import com.evmerel.account.base.passport.AccountPassportInfoImp;

/** Changes to the stored account. */
public class AccountPassportOperator {

    private static final AccountPassportOperator sInstance = new AccountPassportOperator();

    public static AccountPassportOperator getInstance() {
        return sInstance;
    }

    /** Replaces the token of the stored account when it is the account of this openid. */
    public void updateAccounts(String openid, String vivoToken) {
        AccountPassportInfoImp info = AccountPassportInfoImp.getInstance();
        if (!TextUtils.isEmpty(openid) && openid.equals(info.getOpenid())) {
            info.updateAccountInfo("vivotoken", vivoToken);
        }
    }
}
