package com.evmerel.account.base.passport.utils;

import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.utils.AccountIdentifierHelper;

import java.util.Locale;

public class PassportUtils {
    private static final String DEFAULT_REGION_PHONE_CODE = "86";

    /**
     * @return the system language as the H5 pages take it, e.g. "zh_CN"
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * @return the system language as the policy pages take it, e.g. "zh-CN"
     */
    public static String getPolicyLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isAboveAndroidP() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static String getImei() {
        return AccountIdentifierHelper.getInstance().getImei();
    }

    /**
     * @param label a region label such as "+86"; null or empty gives the default "86"
     * @return the dialling code without "+"
     */
    public static String getRegionPhoneCode(String label) {
        if (TextUtils.isEmpty(label)) {
            return DEFAULT_REGION_PHONE_CODE;
        }
        String code = label.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        return TextUtils.isEmpty(code) ? DEFAULT_REGION_PHONE_CODE : code;
    }
}
