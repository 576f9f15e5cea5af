/*
 * View side of phone binding; AccountBindPresenter reports each server answer through these two
 * methods.
 */
package com.evmerel.account.base.passport.mvp;

import com.evmerel.account.base.passport.bean.AccountInfoEx;

/**
 * 绑定手机号
 */
public interface AccountBindContract {

    interface IView {
        void updateGetVercode(int resultCode, String showMsg);

        void updateCommitVercode(int resultCode, String showMsg, AccountInfoEx bindResult);
    }
}
