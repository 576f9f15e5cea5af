/*
 * Posts the number, region code, SMS code, server randomNum and chosen password as one
 * registration form. On the main thread it hands the new account to registerSuccess or shows the
 * server's message, and it also sends the set-password page-entry trace event.
 */
package com.evmerel.account.base.passport.presenter;

import android.widget.Toast;

import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.bean.DataRsp;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.mvp.SetPwdMsgRegisterContract;

/**
 * 短信注册设置密码: registers the number with the SMS code, the server's randomNum and a password.
 */
public class SetPwdMsgRegisterPresenter extends BasePresenter<SetPwdMsgRegisterContract.IView>
        implements SetPwdMsgRegisterContract.IPresenter {

    public SetPwdMsgRegisterPresenter(SetPwdMsgRegisterContract.IView view) {
        super(view);
    }

    @Override
    public void register(String account, String regionPhoneCode, String verifyCode, String randomNum, String password) {
        request(RequestUrlConstants.REGISTER_WITH_PWD, params("phonenum", account, "regionPhoneCode", regionPhoneCode,
                "code", verifyCode, "randomNum", randomNum, "pwd", password), new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                // A zero code without account data counts as failure and shows the message, so
                // registerSuccess never receives null.
                if (rsp.getCode() == 0 && rsp.getData() != null) {
                    mView.registerSuccess(rsp.getData());
                } else {
                    mView.showToast(rsp.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void reportSmsLoginSetPwdPageIn() {
        report("sms_login_set_pwd_page_in");
    }
}
