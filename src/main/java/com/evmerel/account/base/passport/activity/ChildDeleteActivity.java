/*
 * Hosts a web page for removing a child account and reports success to the caller as RESULT_OK.
 * startActivityForResult packs the source type, child ids and role into the intent, and
 * onActivityCreate copies them into fields. getLoadUrl sends those fields as query parameters,
 * with the source type as "familyMember". The page reports through the "childDelete" handler,
 * whose payload is checked for code 0, and the close button returns RESULT_CANCELED.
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
 * 子账号删除
 **/
public class ChildDeleteActivity extends BaseWebActivity {
    /**
     * A value callers may pass as fromType; it reaches the page as the "familyMember" parameter.
     */
    public static final String FROM_DELETE_CHILD = "1";
    private static final String TAG = "ChildDeleteActivity";
    private String mFromType;
    private String mChildOpenid;
    private String mChildVivoId;
    private int mRole;

    /**
     * Finishes with RESULT_OK only when the payload parses and "code" is 0. An empty payload, a
     * non-zero code or a parse error keeps the page open with no result set.
     */
    private void doChildDeleteResult(String json) {
        VALog.d(TAG, "--------doChildDeleteResult()-------");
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
     * Missing extras leave the strings null and the role 0, and getLoadUrl then sends those values
     * as they are.
     */
    private void getDataFromIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                mFromType = intent.getStringExtra("fromType");
                mChildOpenid = intent.getStringExtra("childOpenid");
                mChildVivoId = intent.getStringExtra("childVivoId");
                mRole = intent.getIntExtra("role", 0);
                VALog.d(TAG, "mFromType=" + mFromType);
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
    }

    public static void startActivityForResult(Activity activity, int requestCode, String fromType,
                                              String childOpenid, String childVivoId, String role) {
        Intent intent = new Intent(activity, ChildDeleteActivity.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("childOpenid", childOpenid);
        intent.putExtra("childVivoId", childVivoId);
        // An empty or null role becomes 0 and "2" becomes 2; a non-numeric string makes
        // Integer.parseInt throw NumberFormatException here, in the caller, before anything is
        // started.
        intent.putExtra("role", TextUtils.isEmpty(role) ? 0 : Integer.parseInt(role));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getLoadUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("country", AccountSystemProperties.getInstance().getCountryCode());
        params.put("deviceType", "app");
        params.put("lang", PassportUtils.getLanguage());
        params.put("from", "com.evmerel.account");
        // Null when the intent had no fromType extra.
        params.put("familyMember", mFromType);
        params.put("childOpenid", mChildOpenid);
        params.put("childVivoId", mChildVivoId);
        params.put("role", String.valueOf(mRole));
        return UrlHelpers.addParamsAndEncoded(RequestUrlConstants.CHILD_DELETE_H5_URL, params);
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
        addJavaHandler("childDelete", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                // Logs the whole payload and the page's callback name before checking the payload.
                VALog.i(TAG, "json : " + json + ", response :" + jsGlobalCallbackName);
                doChildDeleteResult(json);
            }
        });
    }

    @Override
    protected void onLeftButtonClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
