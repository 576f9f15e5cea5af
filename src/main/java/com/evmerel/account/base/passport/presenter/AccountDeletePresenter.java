/*
 * Posts a delete-account form with the stored openid and vivotoken plus the caller's randomNum
 * through BasePresenter.request, and reports only failures to the view on the main thread. Any
 * non-zero code leads to deleteFailedResult, including the -1 that BasePresenter returns when the
 * reply cannot be read. Code 0 is only logged.
 */
package com.evmerel.account.base.passport.presenter;

import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.bean.DataRsp;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.mvp.AccountDeleteContract;
import com.vivo.utils.VALog;

/**
 * 帐号注销: asks the server to delete the stored account; the page goes on to jumpToLogin on success.
 */
public class AccountDeletePresenter extends BasePresenter<AccountDeleteContract.IView> {

    private static final String TAG = "AccountDeletePresenter";

    public AccountDeletePresenter(AccountDeleteContract.IView view) {
        super(view);
    }

    public void requestDeleteAccount(String randomNum, String jsGlobalCallbackName) {
        AccountPassportInfoImp info = AccountPassportInfoImp.getInstance();
        // params leaves out any pair whose value is null, so a missing openid or token is not sent
        // at all rather than sent as an empty field.
        request(RequestUrlConstants.DELETE_ACCOUNT_REQUEST, params("openid", info.getOpenid(),
                "vivotoken", info.getvivoToken(), "randomNum", randomNum), new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                VALog.i(TAG, "requestDeleteAccount code=" + rsp.getCode() + ", msg=" + rsp.getMsg());
                if (rsp.getCode() != 0) {
                    mView.deleteFailedResult();
                }
            }
        });
    }
}
