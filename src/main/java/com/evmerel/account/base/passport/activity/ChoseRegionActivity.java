/*
 * Hosts a web picker for either a phone calling code or a country or region, chosen by the
 * choseType extra, and returns the pick as extras. onActivityCreate reads the type, which then
 * drives three things: the page URL in getLoadUrl, the header title, and the single JavaScript
 * handler onCreateEnd registers. Each handler parses the page payload with Gson and finishes with
 * RESULT_OK only when its code is 200. The close button finishes with no result set.
 */
package com.evmerel.account.base.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evmerel.account.base.passport.bean.RegionModeH5;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.utils.Device;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.google.gson.Gson;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CallBack;

import java.util.HashMap;

public class ChoseRegionActivity extends BaseWebActivity {
    public static final String KEY_CHOSE_TYPE = "choseType";

    /**
     * 选择手机区号
     */

    public static final int CHOSE_REGION_PHONE_CODE = 1;

    /**
     * 选择地区（国家或地区）
     */

    public static final int CHOSE_REGION_CODE = 2;

    /**
     * H5返回数据状态码
     */
    public static final int H5_RESPONSE_SUCCESS_CODE = 200;

    private int mChoseType;

    Gson mGson;

    /**
     * Takes a PermissionCheckActivity, so only that kind of screen can start the picker this way.
     */
    public static void startActivityForResult(PermissionCheckActivity activity, int choseType, int requestCode) {
        Intent intent = new Intent(activity, ChoseRegionActivity.class);
        intent.putExtra(KEY_CHOSE_TYPE, choseType);
        activity.startActivityForResult(intent, requestCode);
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
        params.put("backAndroid", "1");
        String url;
        // Any type except CHOSE_REGION_CODE loads the phone-code page, unknown values included.
        if (mChoseType == CHOSE_REGION_CODE) {
            url = RequestUrlConstants.ACCOUNT_CHOOSE_COUNTRY;
        } else {
            url = RequestUrlConstants.ACCOUNT_CHOOSE_PHONE;
        }
        return UrlHelpers.addParamsAndEncoded(url, params);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra defaults to the phone-code picker.
        mChoseType = intent.getIntExtra(KEY_CHOSE_TYPE, CHOSE_REGION_PHONE_CODE);
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setTextRightToBack((mChoseType == CHOSE_REGION_CODE) ?
                R.string.accountsdk_chose_region_name : R.string.accountsdk_chose_region_phone);
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
        // Created before the handlers are registered, since both callbacks read it when the page
        // calls them.
        mGson = new Gson();
        String method;
        CallBack callback = null;
        switch (mChoseType) {
            case CHOSE_REGION_PHONE_CODE:
                callback = new CallBack() {
                    @Override
                    public void onCallBack(final String json, String jsGlobalCallbackName) {
                        RegionModeH5 regionModeH5 = mGson.fromJson(json, RegionModeH5.class);
                        // Any code but 200 leaves the picker open with nothing returned.
                        if (regionModeH5.getCode() == H5_RESPONSE_SUCCESS_CODE) {
                            Intent intent = new Intent();
                            String regionPhoneCode = regionModeH5.getRegionPhoneCode().trim();
                            // Adds a leading plus when it is absent: "86" becomes "+86", "+86"
                            // stays as it is, and an empty code stays empty.
                            if (!TextUtils.isEmpty(regionPhoneCode)
                                    && !regionPhoneCode.startsWith("+")) {
                                regionPhoneCode = "+" + regionPhoneCode;
                            }
                            intent.putExtra("regionPhoneCode", regionPhoneCode);
                            setResult(Activity.RESULT_OK, intent);

                            finish();
                        }
                    }
                };
                method = "selectPhoneCode";
                break;
            case CHOSE_REGION_CODE:
                callback = new CallBack() {
                    @Override
                    public void onCallBack(String json, String jsGlobalCallbackName) {
                        RegionModeH5 regionModeH5 = mGson.fromJson(json, RegionModeH5.class);
                        if (regionModeH5.getCode() == H5_RESPONSE_SUCCESS_CODE) {
                            Intent intent = new Intent();
                            // Code and name come straight from the payload, with no trimming or
                            // checks.
                            intent.putExtra("regionCode", regionModeH5.getRegionCode());
                            intent.putExtra("regionName", regionModeH5.getRegionName());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                };
                method = "selectCountry";

                break;
            // A type other than 1 or 2 returns before any handler is registered, so its page,
            // loaded as the phone picker, has no handler here that could set a result.
            default:
                return;
        }
        addJavaHandler(method, callback);
    }

    @Override
    protected void onLeftButtonClick() {
        // Finishes without a result, so the caller gets RESULT_CANCELED.
        finish();
    }
}
