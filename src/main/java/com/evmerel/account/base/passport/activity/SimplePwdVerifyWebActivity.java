/*
 * Hosts a web page that checks the user's simple password and, on success, moves on to the
 * password change screen. Callers start it through startActivityForResult. Its random number and
 * page-source extras are read in onActivityCreate and placed into the URL that getLoadUrl builds.
 * The page reports back through the JavaScript handler registered in onCreateEnd: code 0 opens
 * ChangePassWordActivity for a result, and any other code closes this page. The change screen's
 * outcome is then passed on to this activity's own caller.
 */
package com.evmerel.account.base.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.Device;
import com.evmerel.account.base.passport.utils.JsonParser;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CallBack;
import com.vivo.utils.VALog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SimplePwdVerifyWebActivity extends BaseWebActivity {

    private static final String TAG = "SimplePwdVerifyWebActivity";
    private static final String PAGE_FROM = "page_from";
    /**
     * Request code for the password change screen; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUEST_CHANGE_PASSWORD = 1;
    /**
     * Starts as an empty string but becomes null if the intent lacks the extra, because
     * getStringExtra then returns null.
     */
    private String mRandomNum = "";
    private String mPageFrom;

    private void getDataFromIntent() {
        Intent intent = getIntent();
        // With no intent, both fields keep their initial values: an empty random number and a null
        // page source.
        if (intent == null) {
            return;
        }
        mRandomNum = intent.getStringExtra("randomNum");
        mPageFrom = intent.getStringExtra(PAGE_FROM);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        VALog.i(TAG, "onActivityCreate()  enter .............");
        super.onActivityCreate(savedInstanceState);
        getDataFromIntent();
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setTextRightToBack(R.string.accountsdk_verify_identify_num_label);
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
        addJavaHandler("simplePwdVerify", new CallBack() {
            @Override
            public void onCallBack(String json, String jsGlobalCallbackName) {
                VALog.d(TAG, "simplePwdVerify(), json:" + json);
                // An empty or null payload is ignored and the page stays open.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = JsonParser.getInt(jsonObject, "code");
                    String message = JsonParser.getString(jsonObject, "msg");
                    // This random number comes from the nested data object and is forwarded to the
                    // change password screen; it is not stored in mRandomNum.
                    String  randomNum = JsonParser
                            .getString(JsonParser.getJsonObject(jsonObject, "data"), "randomNum");
                    // A non-empty msg is shown as a toast before the code is acted on, whether the
                    // check passed or failed.
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(SimplePwdVerifyWebActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    if (code == 0) { //验证成功
                        ChangePassWordActivity.startActivityForResult(SimplePwdVerifyWebActivity.this, randomNum,
                                REQUEST_CHANGE_PASSWORD, ChangePassWordActivity.CHANGE_PWD_FROM_LOGIN_SIMPLE_PWD);
                    } else {
                        // Only code 20002 sets a result, using 20002 itself as the result code.
                        // Other non-zero codes close the page without setting one, so the caller
                        // gets the default RESULT_CANCELED.
                        if (code == 20002) { //弹接口返回message，关闭页面
                            setResult(20002);
                        }
                        finish();
                    }

                } catch (Exception e) {
                    // A payload that is not valid JSON is only logged, and the page stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CHANGE_PASSWORD == requestCode) {
            // On success the change screen's data Intent is passed up as it is; any other result
            // becomes RESULT_CANCELED with no data, and in both cases this page closes.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_CANCELED, null);
            }
            finish();
        }
    }

    public static void startActivityForResult(Activity from, String randomNum, int requestCode, String pageFrom) {
        Intent intent = new Intent(from, SimplePwdVerifyWebActivity.class);
        intent.putExtra("randomNum", randomNum);
        intent.putExtra(PAGE_FROM, pageFrom);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getLoadUrl() {
        // Builds the page URL by appending each parameter to the fixed fragment path through
        // UrlHelpers.addParamsAndEncoded; page_from and randomNum carry the values read from the
        // intent.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("country", Device.getRegionCode());
        parameters.put("deviceType", "app");
        parameters.put("lang", PassportUtils.getLanguage());
        parameters.put("verCode", "1.0.3.1");
        parameters.put("from", "com.evmerel.account");
        parameters.put(PAGE_FROM, mPageFrom);
        parameters.put("randomNum", mRandomNum);
        parameters.put("authRandomNum", null);
        String url = UrlHelpers.addParamsAndEncoded(RequestUrlConstants.USRSYS_DOMAIN + "/#/simplePasswordWay",
                parameters);
        VALog.d(TAG, "getLoadUrl() , url=" + url);
        return url;
    }

}
