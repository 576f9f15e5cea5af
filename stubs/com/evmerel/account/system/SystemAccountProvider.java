package com.evmerel.account.system;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.evmerel.account.base.BBKAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device's system account app (vivo devices), which can't be had here.
 * BBKAccountManager asks it through this provider (authority
 * BBKAccountManager.SYSTEM_ACCOUNT_AUTHORITY, ContentResolver.call) and hears its account changes
 * through the broadcast BBKAccountManager.ACTION_ACCOUNTS_CHANGED (extra "stat").
 * It holds one account (AccountInfo JSON with openid, vivotoken, phonenum) and its password. The
 * host registers it (e.g. Robolectric.setupContentProvider) and plays the user: setAccount,
 * signIn/signOut, and the password typed into the verification dialog.
 */
public class SystemAccountProvider extends ContentProvider {

    private JSONObject mAccount;
    private String mPassword;
    private String mTypedPassword;
    private boolean mLoggedIn;

    public void setAccount(String accountJson, String password) throws JSONException {
        mAccount = new JSONObject(accountJson);
        mPassword = password;
    }

    public void setTypedPassword(String typedPassword) {
        mTypedPassword = typedPassword;
    }

    public void signIn() {
        mLoggedIn = true;
        report("-1");
    }

    public void signOut() {
        mLoggedIn = false;
        report("1");
    }

    private void report(String stat) {
        getContext().sendBroadcast(new Intent(BBKAccountManager.ACTION_ACCOUNTS_CHANGED).putExtra("stat", stat));
    }

    private static String result(String stat, String msg) throws JSONException {
        return new JSONObject().put("stat", stat).put("msg", msg).toString();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        try {
            switch (method) {
                case "isLogin":
                    reply.putBoolean("isLogin", mLoggedIn);
                    break;
                case "getAccountInfo":
                    reply.putString("result", mLoggedIn
                            ? new JSONObject(mAccount.toString()).put("stat", "-1").toString()
                            : result("-2", "未登录"));
                    break;
                case "verifyPassword":
                    boolean ok = mLoggedIn && mPassword != null && mPassword.equals(mTypedPassword);
                    reply.putString("result", ok ? result("-1", "验证成功") : result("-2", "密码错误"));
                    break;
                case "login":
                    // the user logs in with the account the app holds, or backs out without one
                    if (mAccount != null) {
                        signIn();
                    } else {
                        report("0");
                    }
                    break;
                default:
                    // "accountCenter": the app's own screen; nothing comes back
                    break;
            }
        } catch (JSONException e) {
            reply.putString("result", "{}");
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
