/*
 * Hosts the password recovery web page. onActivityCreate records where the user came from and may
 * let the window show over the lock screen. getLoadUrl adds that source as "page_from" to the
 * recovery route. operationBeforeFinishByH5 turns the page's final payload into RESULT_OK when it
 * reports success, while the close button returns RESULT_CANCELED.
 */
package com.evmerel.account.base.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.Device;
import com.evmerel.account.base.passport.utils.JsonParser;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.utils.VALog;

import java.util.HashMap;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseWebActivity {
    private static final String TAG = "FindPwdWebActivity";
    public static final String FROM_LOGIN = "1";
    public static final String FROM_PWD_DIALOG = "2";
    private static final String FROM_OTHER = "0";
    /**
     * Holds FROM_OTHER unless onActivityCreate finds a "pageFrom" extra.
     */
    private String mPageFrom = FROM_OTHER;

    /**
     * Launches with startActivity rather than for a result, so results set by this screen are not
     * delivered to this caller.
     */
    public static void jumpToFindPwdWebActivity(Activity activity, String pageFrom) {
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        intent.putExtra("pageFrom", pageFrom);
        activity.startActivity(intent);
    }

    @Override
    public String getLoadUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        String countryCode = Device.getRegionCode();
        params.put("country", countryCode);
        params.put("deviceType", "app");
        params.put("lang", PassportUtils.getLanguage());
        params.put("verCode", "1.0.3.1");
        params.put("from", "com.evmerel.account");
        params.put("page_from", mPageFrom);
        // The recovery route is a "#/retrievePassword" fragment on USRSYS_DOMAIN, and the
        // parameters are then added by UrlHelpers.
        final String url = UrlHelpers.addParamsAndEncoded(RequestUrlConstants.USRSYS_DOMAIN + "/#/retrievePassword", params);
        VALog.d(TAG, "getLoadUrl() , url=" + url);
        return url;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only an explicit true "findphone" extra adds FLAG_SHOW_WHEN_LOCKED, which lets this
        // window appear above the lock screen.
        boolean isFromFindPhone = intent.getBooleanExtra("findphone", false);
        if (isFromFindPhone) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // Any non-null value, even an empty string, replaces the default.
        if (intent.getStringExtra("pageFrom") != null) {
            mPageFrom = intent.getStringExtra("pageFrom");
        }
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setTextRightToBack(R.string.accountsdk_account_findpassword);
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
    }

    @Override
    protected void onLeftButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void operationBeforeFinishByH5(String json, String jsGlobalCallbackName) {
        // Runs the base handling first and then only adds a result; it does not call finish
        // itself.
        super.operationBeforeFinishByH5(json, jsGlobalCallbackName);
        VALog.i(TAG, "------------operationBeforeFinishByH5()---------------");
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = JsonParser.getString(jsonObject, "type");
            boolean result = JsonParser.getBoolean(jsonObject, "res");
            VALog.i(TAG, "type=" + type + ",result=" + result);
            // Only a true "res" sets RESULT_OK; otherwise the result is left as it was, and "type"
            // is only logged.
            if (result) {
                setResult(Activity.RESULT_OK);
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
    }

}
