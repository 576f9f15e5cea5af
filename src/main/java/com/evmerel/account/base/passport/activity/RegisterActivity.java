/*
 * Hosts the web registration page and turns its success message into login credentials for the
 * caller. getLoadUrl builds the page URL with region, language and source parameters. onCreateEnd
 * sets up the header and registers the accountRegister JavaScript handler. When the page calls
 * that handler with JSON whose code is 0, doAccountRegister reads the openid and token from the
 * cookies of the region's domain and returns them with RESULT_OK. Every path through the handler
 * closes the page.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.Device;
import com.evmerel.account.base.passport.utils.JsonParser;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CallBack;
import com.vivo.utils.VALog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseWebActivity {

    private static final String TAG = "RegisterActivity";

    private void doAccountRegister(String content) {
        // Cookie domain for the mainland region. Overseas devices read their cookies from the
        // other domain chosen below.
        final String cookieDomain = ".account-cn.example";
        VALog.i(TAG, "-----doAccountRegister()-----");
        VALog.i(TAG, content);
        try {
            JSONObject object = new JSONObject(content);
            // Code 0 means success. Any other code skips to the final finish with no result set,
            // so the caller gets RESULT_CANCELED.
            int regStatus = JsonParser.getInt(object, "code");
            // 注册成功
            if (regStatus == 0) {
                VALog.i(TAG, "Cookie present:" + (CookieManager.getInstance().getCookie(cookieDomain) != null));
                String overSeaDomain = ".account.example";
                String domain = Device.isOverSea() ? overSeaDomain : cookieDomain;
                // CookieManager returns all cookies for the domain as one string of name=value
                // pairs joined by "; ", so splitting on that separator gives one pair per item.
                String[] cookie = CookieManager.getInstance().getCookie(domain).split("; ");
                String openid = "";
                String vivotoken = "";
                for (String item : cookie) {
                    String[] kv = item.split("=", 2);
                    // Split at the first "=" only, so a value keeps its own "=" (e.g. "k=a=b" gives
                    // "a=b"); an item without "=" is skipped.
                    if (kv.length == 2) {
                        if ("vivo_account_cookie_iqoo_openid".equals(kv[0])) {
                            openid = kv[1];
                        } else if ("vivo_account_cookie_iqoo_vivotoken".equals(kv[0])) {
                            vivotoken = kv[1];
                        }
                    }
                }
                // If either value is missing, the page closes without a result, and the caller
                // sees a cancel.
                if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(vivotoken)) {
                    finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("openid", openid);
                intent.putExtra("vivotoken", vivotoken);
                // The result is set before finish, so the login page receives it under its
                // register request code.
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
        // Runs on every path, including after the finish calls above and after a JSON or cookie
        // error, so the page always closes once the handler has run.
        finish();
    }


    @Override
    public String getLoadUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("country", Device.getRegionCode());
        params.put("pageType", "app");
        params.put("deviceType", "app");
        params.put("lang", PassportUtils.getLanguage());
        params.put("from", "com.evmerel.account");
        // UrlHelpers appends and encodes the parameters. Country comes from the device region code
        // and lang from the passport language helper.
        String url =  UrlHelpers.addParamsAndEncoded(RequestUrlConstants.ACCOUNT_REGISTER_H5_URL, params);
        VALog.i(TAG, "URL is " + url);
        return url;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        VALog.i(TAG, "onActivityCreate");
        // The layout is set after super and before init.
        setContentView(R.layout.accountsdk_account_register_activity);
        init();
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setTextRightToBack(R.string.accountsdk_register_title);
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
        // The page's script calls the handler named accountRegister with a JSON string as the
        // first argument. The global callback name is not used.
        addJavaHandler("accountRegister", new CallBack() {
                @Override
                public void onCallBack(String content, String jsGlobalCallbackName) { //前一个参数是json数据
                    doAccountRegister(content);
                }
            }
        );
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }
}
