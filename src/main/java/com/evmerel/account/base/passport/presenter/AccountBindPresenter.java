/*
 * Binds a phone number in two steps. getVercode saves the number, randomNum, region phone code,
 * openid and token, then requests a code; commintVercode sends those saved values together with
 * the entered code. Each server answer goes back through the view.
 */
package com.evmerel.account.base.passport.presenter;

import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.bean.DataRsp;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.mvp.AccountBindContract;

/**
 * 绑定手机号: the number and the account it goes to are kept from getVercode for the commit.
 */
public class AccountBindPresenter extends BasePresenter<AccountBindContract.IView> {

    /**
     * Set only by getVercode; commintVercode sends whatever these hold, so getVercode must run
     * first.
     */
    private String mPhonenum;
    private String mRandomNum;
    private String mRegionPhoneCode;
    private String mOpenid;
    private String mVivoToken;

    public AccountBindPresenter(AccountBindContract.IView view) {
        super(view);
    }

    public void getVercode(String phonenum, String randomNum, String regionCode, String regionPhoneCode,
                           String openid, String vivoToken) {
        mPhonenum = phonenum;
        mRandomNum = randomNum;
        mRegionPhoneCode = regionPhoneCode;
        mOpenid = openid;
        mVivoToken = vivoToken;
        // Sends the token under the key "vivotoken".
        request(RequestUrlConstants.BIND_PHONE_CODE, params("phonenum", phonenum, "randomNum", randomNum,
                "regionCode", regionCode, "regionPhoneCode", regionPhoneCode, "openid", openid,
                "vivotoken", vivoToken), new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                // Only the code and message reach the view; the response data is not passed on.
                mView.updateGetVercode(rsp.getCode(), rsp.getMsg());
            }
        });
    }

    public void commintVercode(boolean forceBind, String verifyCode, String regionCode) {
        // regionCode is not saved; the caller passes it again here.
        request(RequestUrlConstants.BIND_PHONE_COMMIT, params("phonenum", mPhonenum, "code", verifyCode,
                "randomNum", mRandomNum, "regionCode", regionCode, "regionPhoneCode", mRegionPhoneCode,
                "openid", mOpenid, "vivotoken", mVivoToken, "forceBind", forceBind ? "1" : "0"),
                new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                // Passes the response data as the bind result, together with its code and message.
                mView.updateCommitVercode(rsp.getCode(), rsp.getMsg(), rsp.getData());
            }
        });
    }

    public void reportFinishAccountInfoPageIn() {
        report("bind_phone_page_in");
    }

    public void reportCancelBtnClick(String openid) {
        report("bind_phone_click_cancel", "openid", openid);
    }

    public void reportCommitBtnClick(boolean isSuccess, String code, String openId) {
        // Sends result "1" or "0" with the error code and openid.
        report("bind_phone_click_commit", "result", isSuccess ? "1" : "0", "err_code", code, "openid", openId);
    }
}
