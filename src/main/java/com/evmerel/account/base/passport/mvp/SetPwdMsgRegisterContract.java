/*
 * Pairs the screen that sets a password during SMS registration with its presenter, which answers
 * through registerSuccess or showToast.
 */
package com.evmerel.account.base.passport.mvp;

import com.evmerel.account.base.passport.bean.AccountInfoEx;

/**
 * 短信注册设置密码
 */
public interface SetPwdMsgRegisterContract {

    interface IView {
        void registerSuccess(AccountInfoEx accountInfoEx);

        /**
         * Matches BaseWhiteActivity.showToast(String, int), so a screen extending it already has
         * this method.
         */
        void showToast(String msg, int duration);
    }

    interface IPresenter {
        void register(String account, String regionPhoneCode, String verifyCode, String randomNum, String password);

        void reportSmsLoginSetPwdPageIn();
    }
}
