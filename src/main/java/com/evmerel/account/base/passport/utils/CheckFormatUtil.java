package com.evmerel.account.base.passport.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.bbkaccountlib.passport.R;

/**
 * Input checks; the Context overloads tell the user what is wrong.
 */
public class CheckFormatUtil {

    /**
     * 5 to 15 digits (E.164 without the region code)
     */
    public static boolean checkPhoneNumber(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.accountsdk_msg_login_phone_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!phone.matches("\\d{5,15}")) {
            Toast.makeText(context, R.string.accountsdk_phone_number_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 4 to 6 digits
     */
    public static boolean checkVerifyCode(String code) {
        return code != null && code.trim().matches("\\d{4,6}");
    }

    /**
     * 8 to 16 characters holding both letters and digits
     */
    public static boolean checkPassword(Context context, String password) {
        if (password == null || !password.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{8,16}")) {
            Toast.makeText(context, R.string.accountsdk_password_rule, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
