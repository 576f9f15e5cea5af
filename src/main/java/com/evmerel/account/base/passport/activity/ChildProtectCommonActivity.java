/*
 * Hosts a family or child-guard web page and hands what it produces back to the caller in one of
 * two forms. onActivityCreate reads the guard value, optional device info and role from the
 * intent, and getLoadUrl builds the page URL from them. When the page reports an account
 * registration, doAccountRegister pulls an open id and token out of the WebView cookies and
 * returns them as extras. When the page reports a created child, the handler returns its randomNum
 * instead. The close button finishes without setting any result.
 */
package com.evmerel.account.base.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.Device;
import com.evmerel.account.base.passport.utils.JsonParser;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CallBack;
import com.vivo.utils.VALog;

import java.util.HashMap;

import org.json.JSONObject;

public class ChildProtectCommonActivity extends BaseWebActivity {
    private static final String TAG = "ChildProtectCommonActivity";

    /**
     * These three are filled in onActivityCreate and read by getLoadUrl.
     */
    String mChildguard;
    String mDeviceInfo;
    int mRole;

    /**
     * Every path ends in finish. Besides the success exit and the missing-value exit, the call
     * after the try also closes the page for a non-zero code or a parse error, and in those cases
     * no result is set.
     */
    private void doAccountRegister(String json) {
        VALog.i(TAG, "-----doAccountRegister()-----");
        VALog.i(TAG, json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = JsonParser.getInt(jsonObject, "code");
            if (code == 0) {
                // Only logs whether a cookie exists for the mainland domain, whatever domain is
                // chosen below.
                VALog.i(TAG, "Cookie:" + (CookieManager.getInstance()
                        .getCookie(".passport-cn.example") != null));

                // Device.isOverSea decides which passport domain's cookies are read.
                String domain = Device.isOverSea() ? ".passport.example" : ".passport-cn.example";
                // If no cookies exist for the domain this is null, the split below throws, and the
                // catch logs it before the final finish.
                String cookieStr = CookieManager.getInstance().getCookie(domain);
                String[] cookies = cookieStr.split("; ");
                String vivoToken = "";
                String openId = "";
                for (String cookie : cookies) {
                    // Only entries that split into exactly two parts count, so a value holding
                    // another "=" is skipped: in "a=b; c=d=e" only a=b is kept.
                    String[] temp = cookie.split("=");
                    if (temp.length == 2) {
                        if ("vivo_account_cookie_iqoo_openid".equals(temp[0])) {
                            openId = temp[1];
                        } else if ("vivo_account_cookie_iqoo_vivotoken".equals(temp[0])) {
                            vivoToken = temp[1];
                        }
                    }
                }
                // Both values are needed; if either is missing the page closes without a result.
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(vivoToken)) {
                    finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("openid", openId);
                intent.putExtra("vivotoken", vivoToken);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
        finish();
    }

    @Override
    public String getLoadUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("country", AccountSystemProperties.getInstance().getCountryCode());
        params.put("pageType", "app");
        params.put("deviceType", "app");
        params.put("lang", PassportUtils.getLanguage());
        params.put("from", "com.evmerel.account");
        params.put("childguard", mChildguard);
        params.put("thirdApp", "1");

        // deviceInfo is sent only when the extra was non-empty; the other parameters are always
        // put, even when their values are null.
        if (!TextUtils.isEmpty(mDeviceInfo)) {
            params.put("deviceInfo", mDeviceInfo);
        }

        params.put("role", String.valueOf(mRole));
        return UrlHelpers.addParamsAndEncoded(RequestUrlConstants.ACCOUNT_FAMILY_H5_URL, params);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        VALog.i(TAG, "onActivityCreate");
        setContentView(R.layout.accountsdk_account_register_activity);
        Intent intent = getIntent();
        mChildguard = intent.getStringExtra("childguard");
        mDeviceInfo = intent.getStringExtra("device_info");
        mRole = intent.getIntExtra("role", 0);
        init();
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
        addJavaHandler("accountRegister", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                doAccountRegister(json);
            }
        });
        // Returns the page's randomNum as an extra. optString gives "" when the key is absent, and
        // a payload that fails to parse leaves the page open with no result.
        addJavaHandler("createChildComplete", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String randomNum = jsonObject.optString("randomNum");
                    Intent intent = new Intent();
                    intent.putExtra("randomNum", randomNum);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    VALog.e(TAG, "", e);
                }
            }
        });
    }

    @Override
    protected void onLeftButtonClick() {
        // Closes without setResult, so the caller receives RESULT_CANCELED, Android's default.
        finish();
    }

    @Override
    public void onReceivedTitle(String title) {
        super.onReceivedTitle(title);
        setTextRightToBack(title);
    }
}
