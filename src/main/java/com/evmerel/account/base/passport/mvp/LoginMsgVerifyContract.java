/*
 * Pairs the SMS-code login screen with its presenter: the view calls the IPresenter requests, and
 * the presenter answers through the IView methods.
 */
package com.evmerel.account.base.passport.mvp;

import com.evmerel.account.base.passport.bean.AccountInfoEx;

/**
 * 验证码登录
 */
public interface LoginMsgVerifyContract {

    interface IView {
        void displayAllAuthIcon(boolean isDisplay);

        void displayAuthIconByType(int loginType, boolean isDisplay);

        void startAuthLoginActivity(String loginPkgName, int type);

        void fillVerificationCode(String verificationCode);

        /**
         * Takes the same isHint flag as BaseWhiteActivity.showSimplePwdDialog, which takes the
         * account too.
         */
        void showSimplePwdDialog(boolean isHint, AccountInfoEx accountInfoEx);

        void showSlideVerifyView(String sessionId, String token);

        void setUpPassword(String token);

        void loginSuccess(AccountInfoEx accountInfo);

        void oAuthLoginSuccess(AccountInfoEx accountInfo);

        void onSimplePwdNextTimeLoginFailed(int errCode);

        void onSimplePwdNextTimeLoginSuc(boolean isHint, AccountInfoEx accountInfo);

        /**
         * BaseWhiteActivity has public methods with the same signatures as showToast and
         * dismissLoadingDialog, so a screen extending it satisfies these two without more code.
         */
        void showToast(String msg, int duration);

        void dismissLoadingDialog();
    }

    interface IPresenter {
        void detachView(IView view);

        /**
         * token and constId have the same names as the values
         * VerifyPopupContract.VerifyListener.verifySuccess delivers.
         */
        void getVerifyCode(String account, String regionPhoneCode, String token, String constId);

        void login(String account, String regionPhoneCode, String verifyCode);

        void modifyPwdNextTime(String randomNum);

        void registerForLogin(String openid, String vivoToken);

        void reportSmsLoginClickLoginBtn(boolean success, String errCode);

        void reportSmsLoginSkipClick();

        void reportSmsLoginPageIn(boolean accountPrefilled);
    }
}
