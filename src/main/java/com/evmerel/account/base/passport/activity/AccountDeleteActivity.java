/*
 * Web page for deleting the account: getLoadUrl builds the page address, and the page calls back
 * into native code through the handlers registered in onCreateEnd. requestLogout takes randomNum
 * out of the page's JSON and hands it, together with the page's callback name, to
 * AccountDeletePresenter. jumpToLogin removes the stored account and returns RESULT_OK, while the
 * left button, the page's finish request and deleteFailedResult all return RESULT_CANCELED.
 * refreshToken treats code 10115 as a finished deletion and otherwise stores a new token for the
 * current openid.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.data.AccountPassportOperator;
import com.evmerel.account.base.passport.mvp.AccountDeleteContract;
import com.evmerel.account.base.passport.presenter.AccountDeletePresenter;
import com.evmerel.account.base.passport.utils.Device;
import com.evmerel.account.base.passport.utils.JsonParser;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CallBack;
import com.vivo.utils.VALog;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountDeleteActivity extends BaseWebActivity implements AccountDeleteContract.IView {

    private static final String TAG = "AccountDeleteActivity";
    /**
     * Holds 0, the same value as Activity.RESULT_CANCELED.
     */
    public static final int RESULT_CANCELED = 0;
    AccountDeletePresenter mPresenter;

    @Override
    public void deleteFailedResult() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public String getLoadUrl() {
        // Region, language and fixed page, device and source values are added to the deletion
        // address, which UrlHelpers then encodes.
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("country", Device.getRegionCode());
        params.put("pageType", "app");
        params.put("deviceType", "app");
        params.put("lang", PassportUtils.getLanguage());
        params.put("from", "com.evmerel.account");
        return UrlHelpers.addParamsAndEncoded(RequestUrlConstants.DELETE_ACCOUNT, params);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // The presenter has to exist before the page can reach requestLogout.
        mPresenter = new AccountDeletePresenter(this);
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        //设置右侧按钮文字
        setTextRightToBack("帐号注销");
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
        //注册 H5 调用的回调
        addJavaHandler("requestLogout", new CallBack() {

            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                VALog.d(TAG, "json : " + json + ", response :" + jsGlobalCallbackName);
                requestLogout(json, jsGlobalCallbackName);
            }
        });

        addJavaHandler("onDeleteSuccess", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                onDeleteSuccess();
            }
        });

        addJavaHandler("jumpToLogin", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                onDeleteSuccessHandle();
            }
        });
    }

    @Override
    protected void onLeftButtonClick() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    // h5 完成操作时调用
    private void onDeleteSuccess() {

    }

    /**
     * The account is removed locally before RESULT_OK is set, so the caller already finds it gone.
     */
    private void onDeleteSuccessHandle() {
        AccountPassportInfoImp.getInstance().removeAccount();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void requestLogout(String json, String jsGlobalCallbackName) {
        VALog.i(TAG, "requestLogout start");
        // randomNum is null when the JSON is empty or malformed or its code is not 0, and it is
        // passed on even then.
        mPresenter.requestDeleteAccount(getRandomNum(json), jsGlobalCallbackName);
    }

    private String getRandomNum(String json) {
        VALog.i(TAG, "---------getRandomNum()-------------");
        if (TextUtils.isEmpty(json)) {
            VALog.e(TAG, "--------json is null !!!-------");
            return null;
        }
        String randomNum = null;
        try {
            JSONObject dataJson = new JSONObject(json);
            int code = JsonParser.getInt(dataJson, "code");
            // data.randomNum is read only when code is 0, for example from
            // {"code":0,"data":{"randomNum":"..."}}.
            if (code == 0) {
                JSONObject jsonData = JsonParser.getJsonObject(dataJson, "data");
                randomNum = JsonParser.getString(jsonData, "randomNum");
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
        return randomNum;
    }

    @Override
    protected void operationBeforeFinishByH5(String json, String jsGlobalCallbackName) {
        super.operationBeforeFinishByH5(json, jsGlobalCallbackName);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void refreshToken(String json) {
        super.refreshToken(json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(json);
            int code = JsonParser.getInt(dataJson, "code");
            // Code 10115 ends the flow as a finished deletion; any other code goes to the token
            // check, which acts only on code 0.
            if (10115 == code) {
                onDeleteSuccessHandle();
            } else {
                checkAndUpdateToken(json);
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
    }

    private void checkAndUpdateToken(String data) {
        if (TextUtils.isEmpty(data)) {
            VALog.i(TAG, "---------------json is null-----------------");
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(data);
            int code = JsonParser.getInt(dataJson, "code");
            // Needs code 0 and a non-empty token, which is then stored against the openid
            // currently held in the account info.
            if (code == 0) {
                // 提取出token更新,账号信息不变
                JSONObject jsonData = JsonParser.getJsonObject(dataJson, "data");
                String vivoToken = JsonParser.getString(jsonData, "vivotoken");
                if (!TextUtils.isEmpty(vivoToken)) {
                    String openid = AccountPassportInfoImp.getInstance().getOpenid();
                    AccountPassportOperator.getInstance().updateAccounts(openid, vivoToken);
                }
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
    }
}
