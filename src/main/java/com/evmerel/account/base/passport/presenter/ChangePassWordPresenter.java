/*
 * Sends the new simple password with the randomNum from the identity check, and passes the
 * server's code, message and account data to the view unchanged, so the view decides what counts
 * as success. It also sends the page-entry and result trace events.
 */
package com.evmerel.account.base.passport.presenter;

import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.bean.DataRsp;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.mvp.ChangePassWordContract;

/**
 * 修改简单密码: the randomNum from the identity check names the account whose password changes.
 */
public class ChangePassWordPresenter extends BasePresenter<ChangePassWordContract.IView> {

    public ChangePassWordPresenter(ChangePassWordContract.IView view) {
        super(view);
    }

    public void changeSimplePwd(String newPwd, String randomNum) {
        request(RequestUrlConstants.CHANGE_SIMPLE_PWD, params("randomNum", randomNum, "pwd", newPwd),
                new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                mView.updateSimplePwdResult(rsp.getCode(), rsp.getMsg(), rsp.getData());
            }
        });
    }

    public void reportChangePwdPageIn(String from) {
        report("change_pwd_page_in", "from", from);
    }

    public void reportChangePwdResult(boolean success, String errCode, String from) {
        // The result goes out as "1" or "0". A null errCode or from removes that key from the
        // event, because params skips null values.
        report("change_pwd_result", "result", success ? "1" : "0", "err_code", errCode, "from", from);
    }
}
