package com.evmerel.account.base.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evmerel.account.base.passport.bean.AccountInfo;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account, kept on the device as AccountInfo JSON (its JSON keys) in
 * SharedPreferences. No stored account means logged out.
 */
public class AccountPassportInfoImp {

    private static final String PREFS_NAME = "accountsdk_account";
    private static final String KEY_ACCOUNT = "account_info";

    private static final AccountPassportInfoImp sInstance = new AccountPassportInfoImp();

    public static AccountPassportInfoImp getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AccountBaseLib.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private JSONObject load() {
        String json = prefs().getString(KEY_ACCOUNT, null);
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Stores the account of a login, replacing any earlier one. */
    public void saveAccount(AccountInfo info) {
        prefs().edit().putString(KEY_ACCOUNT, new Gson().toJson(info, AccountInfo.class)).apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getOpenid());
    }

    /** The stored value of one AccountInfo JSON key; "" when absent. */
    public String getAccountInfo(String key) {
        return load().optString(key);
    }

    public void updateAccountInfo(String key, String value) {
        JSONObject account = load();
        if (account.length() == 0) {
            return;
        }
        try {
            account.put(key, value);
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(KEY_ACCOUNT, account.toString()).apply();
    }

    public void removeAccount() {
        prefs().edit().remove(KEY_ACCOUNT).apply();
    }

    public String getOpenid() {
        return getAccountInfo("openid");
    }

    /** "vivotoken", or the older "vivoToken" (back-filled from authtoken) when that is empty. */
    public String getvivoToken() {
        String token = getAccountInfo("vivotoken");
        return TextUtils.isEmpty(token) ? getAccountInfo("vivoToken") : token;
    }

    public String getPhonenum() {
        return getAccountInfo("phonenum");
    }

    /** The account name; without one, the masked phone number (or the plain one). */
    public String getUserName(boolean masked) {
        AccountInfo info = AccountInfo.parseAccountInfo(prefs().getString(KEY_ACCOUNT, null));
        String name = info.getAccountName();
        if (TextUtils.isEmpty(name)) {
            name = masked ? info.getPhoneNumEncrypt() : info.getPhoneNum();
        }
        return name;
    }
}
