/*
 * Hosts a web page where a child account binds a phone number, and turns the page's messages into
 * an activity result for the caller. A caller starts it through startActivityForResult.
 * onActivityCreate copies the child ids and role from the intent into fields, and getLoadUrl puts
 * those fields into the page URL's query. Once the screen is built, onCreateEnd registers two
 * named handlers the page can call, and either may finish with RESULT_OK. The close button
 * finishes with RESULT_CANCELED.
 */
package com.evmerel.account.base.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.JsonParser;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.vivo.ic.webview.CallBack;
import com.vivo.utils.VALog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 子账号绑定手机号
 **/
public class ChildBindPhoneActivity extends BaseWebActivity {
    private static final String TAG = "ChildBindPhoneActivity";
    private String mChildOpenid;
    private String mChildVivoId;
    /**
     * Read from the "role" extra with 0 as the default; startActivityForResult below puts no role
     * extra, so launches through it always send role 0.
     */
    private int mRole;

    /**
     * Finishes with RESULT_OK only when the payload parses and its "code" is 0, for example
     * {"code":0}. An empty payload, any other code, or a parse error is at most logged and leaves
     * the page open with no result set.
     */
    private void doBindPhoneResult(String json) {
        VALog.d(TAG, "--------doBindPhoneResult()-------");
        if (TextUtils.isEmpty(json)) {
            VALog.e(TAG, "--------json is null !!!-------");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = JsonParser.getInt(jsonObject, "code");
            if (code == 0) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
    }

    /**
     * Fills the fields that getLoadUrl reads; if the URL were built before this ran, the child ids
     * would be null and the role 0.
     */
    private void getDataFromIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                mChildOpenid = intent.getStringExtra("childOpenid");
                mChildVivoId = intent.getStringExtra("childVivoId");
                mRole = intent.getIntExtra("role", 0);
                VALog.d(TAG, "mChildOpenid" + mChildOpenid + ",mChildVivoId=" + mChildVivoId);
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
    }

    public static void startActivityForResult(Activity activity, int requestCode, String childOpenid,
                                              String childVivoId) {
        Intent intent = new Intent(activity, ChildBindPhoneActivity.class);
        intent.putExtra("childOpenid", childOpenid);
        intent.putExtra("childVivoId", childVivoId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getLoadUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("country", AccountSystemProperties.getInstance().getCountryCode());
        params.put("deviceType", "app");
        params.put("lang", PassportUtils.getLanguage());
        params.put("from", "com.evmerel.account");
        params.put("familyMember", "2");
        params.put("bindType", "3");
        params.put("childOpenid", mChildOpenid);
        params.put("childVivoId", mChildVivoId);
        params.put("thirdApp", "1");
        params.put("role", String.valueOf(mRole));
        return UrlHelpers.addParamsAndEncoded(RequestUrlConstants.CHILD_BIND_PHONE_H5_URL, params);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        getDataFromIntent();
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setLeftCloseButton();
        // Handlers are matched by name with calls from the page; "childBindPhone" goes through the
        // code check in doBindPhoneResult.
        addJavaHandler("childBindPhone", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                VALog.i(TAG, "onCallBack");
                doBindPhoneResult(json);
            }
        });
        // Finishes with RESULT_OK without reading the payload, so the caller gets the same result
        // code as for a successful bind and cannot tell the two apart from the code alone.
        addJavaHandler("removeChildSuccess", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                VALog.i(TAG, "removeChildSuccess onCallBack");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onLeftButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onReceivedTitle(String title) {
        super.onReceivedTitle(title);
        // Passes the title the page reports on to setTextRightToBack, after the base class has
        // handled it.
        setTextRightToBack(title);
    }
}
