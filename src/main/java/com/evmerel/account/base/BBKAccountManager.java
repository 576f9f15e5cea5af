/*
 * Fronts the account library for the host app through one shared instance. The local calls read or
 * clear the account stored by AccountPassportInfoImp, and accountLogin and deleteAccountForResult
 * open the library's own screens. The other calls go through ContentResolver.call to the provider
 * at SYSTEM_ACCOUNT_AUTHORITY and hand the answer to the matching listener list on the calling
 * thread. init must run first: it sets the library context these calls use and, on devices whose
 * Build.BRAND matches, registers for ACTION_ACCOUNTS_CHANGED, whose "stat" reaches the
 * OnAccountsChangeListeners as JSON.
 */
package com.evmerel.account.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.evmerel.account.base.listener.IAccountIdentifierCallback;
import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.activity.AccountDeleteActivity;
import com.evmerel.account.base.passport.activity.LoginMsgVerifyBaseActivity;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.AccountIdentifierHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's entry to the account library. Elsewhere the account is the one stored by this
 * library and its own screens log in and delete it; on vivo devices the system account app holds
 * the account: it is asked through its provider (ContentResolver.call) and reports account changes
 * by broadcast.
 */
public class BBKAccountManager {

    /** The system account app's provider, and the broadcast it sends with extra "stat". */
    public static final String SYSTEM_ACCOUNT_AUTHORITY = "com.evmerel.account.system";
    public static final String ACTION_ACCOUNTS_CHANGED = "com.evmerel.account.action.ACCOUNTS_CHANGED";


    /**
     * Created when the class loads, so getInstance never returns null and all three listener lists
     * are shared app-wide.
     */
    private static final BBKAccountManager sInstance = new BBKAccountManager();

    /**
     * Notifying loops over a snapshot, so a listener may unregister itself inside its callback
     * without disturbing the loop.
     */
    private final List<OnAccountsChangeListener> mAccountsChangeListeners = new CopyOnWriteArrayList<>();
    private final List<OnPasswordInfoVerifyListener> mPasswordInfoVerifyListeners = new CopyOnWriteArrayList<>();
    private final List<OnAccountInfoRemouteResultListener> mAccountInfoListeners = new CopyOnWriteArrayList<>();
    /**
     * Remembers the context the receiver is registered on, so calling init again with the same
     * application context does not register it a second time.
     */
    private Context mReceiverContext;

    private final BroadcastReceiver mAccountsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "stat" extra passes null here.
            notifyAccountsChanged(intent.getStringExtra("stat"));
        }
    };

    public static BBKAccountManager getInstance() {
        return sInstance;
    }

    private static boolean isVivoBrand() {
        return "vivo".equals(Build.BRAND);
    }

    public void init(Context context) {
        AccountBaseLib.init(context);
        Context appContext = AccountBaseLib.getContext();
        if (isVivoBrand() && mReceiverContext != appContext) {
            mReceiverContext = appContext;
            IntentFilter filter = new IntentFilter(ACTION_ACCOUNTS_CHANGED);
            // From Android 13 the export flag can be passed; RECEIVER_EXPORTED lets the receiver
            // hear the broadcast sent by the other app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(mAccountsReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(mAccountsReceiver, filter);
            }
        }
    }

    public void registerIdentifierCallback(IAccountIdentifierCallback callback) {
        AccountIdentifierHelper.getInstance().setIdentifierCallback(callback);
    }

    /** Tells the OnAccountsChangeListeners {"stat": stat}. */
    public void notifyAccountsChanged(String stat) {
        String json;
        try {
            // For stat "-1" this gives {"stat":"-1"}; a null stat makes put drop the key, giving
            // "{}".
            json = new JSONObject().put("stat", stat).toString();
        } catch (JSONException e) {
            // On a JSON error no listener hears anything.
            return;
        }
        // Listeners run one by one in registration order on the calling thread; for a broadcast
        // that is the main thread.
        for (OnAccountsChangeListener listener : mAccountsChangeListeners) {
            listener.onAccountsChanged(json);
        }
    }

    public void registeOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        // Unlike the other two lists, this one ignores a listener already present (by equals), so
        // it is told once per change.
        if (!mAccountsChangeListeners.contains(listener)) {
            mAccountsChangeListeners.add(listener);
        }
    }

    public void unRegistOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        mAccountsChangeListeners.remove(listener);
    }

    public void registeOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        // Duplicates are kept here: a listener added twice hears each result twice and needs two
        // removals.
        mPasswordInfoVerifyListeners.add(listener);
    }

    public void unRegistOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        mPasswordInfoVerifyListeners.remove(listener);
    }

    public void registeonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        mAccountInfoListeners.add(listener);
    }

    public void unRegistonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        mAccountInfoListeners.remove(listener);
    }

    // ---- the account stored by this library ----

    public boolean isLogin() {
        // True when the stored account has a non-empty openid.
        return AccountPassportInfoImp.getInstance().isLogin();
    }

    public String getOpenid() {
        return AccountPassportInfoImp.getInstance().getOpenid();
    }

    public String getvivoToken() {
        return AccountPassportInfoImp.getInstance().getvivoToken();
    }

    public String getPhonenum() {
        return AccountPassportInfoImp.getInstance().getPhonenum();
    }

    public void removeAccount() {
        // Only clears the stored account; no OnAccountsChangeListener is told.
        AccountPassportInfoImp.getInstance().removeAccount();
    }

    /** Opens the SMS-code login screen; its result reaches the OnAccountsChangeListeners. */
    public void accountLogin(String appId, String fromDetail, String loginJumpPage, Activity activity) {
        // BaseWhiteActivity reads these three extras in onCreate; appId travels as "loginPkgName".
        Intent intent = new Intent(activity, LoginMsgVerifyBaseActivity.class);
        intent.putExtra("fromContext", activity.getClass().getName());
        intent.putExtra("loginPkgName", appId);
        intent.putExtra("fromDetail", fromDetail);
        activity.startActivity(intent);
    }

    /** Opens the account deletion page; RESULT_OK comes back when the account was deleted. */
    public void deleteAccountForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AccountDeleteActivity.class);
        // The result arrives in the caller's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- the system account app (vivo) ----

    private Bundle callSystemAccount(Context context, String method, Bundle extras) {
        // A null answer is replaced by an empty Bundle, so callers read defaults (0, false, null)
        // instead of failing.
        Bundle result = context.getContentResolver().call(
                Uri.parse("content://" + SYSTEM_ACCOUNT_AUTHORITY), method, null, extras);
        return result == null ? new Bundle() : result;
    }

    public void isLogin(OnAccountsLoginListener listener) {
        // Uses the library context, so init must have run; with an empty answer the listener gets
        // stat 0, isLogin false and msg null.
        Bundle result = callSystemAccount(AccountBaseLib.getContext(), "isLogin", null);
        listener.onAccountLogin(result.getInt("stat"), result.getBoolean("isLogin"), result.getString("msg"));
    }

    /** Asks the system account app to log in; the result comes as an account change. */
    public void accountLoginForExternalApp(String appId, String fromDetail, String loginJumpPage, Activity activity) {
        Bundle extras = new Bundle();
        extras.putString("appId", appId);
        extras.putString("fromDetail", fromDetail);
        extras.putString("loginJumpPage", loginJumpPage);
        // The returned Bundle is not read; the outcome comes later as an account change.
        callSystemAccount(activity, "login", extras);
    }

    /** Opens the system account app's account centre. */
    public void toSolraRix(Activity activity) {
        Bundle extras = new Bundle();
        // Here appId is the caller's own package name, not a value the caller passes.
        extras.putString("appId", activity.getPackageName());
        callSystemAccount(activity, "accountCenter", extras);
    }

    public void verifyPasswordInfo(int verifyType, String appId, Activity activity, Bundle options) {
        // Copies the options so the caller's Bundle is left unchanged; verifyType and appId
        // overwrite any same-named keys.
        Bundle extras = options == null ? new Bundle() : new Bundle(options);
        extras.putInt("verifyType", verifyType);
        extras.putString("appId", appId);
        // When the answer has no "result", every listener gets null.
        String json = callSystemAccount(activity, "verifyPassword", extras).getString("result");
        for (OnPasswordInfoVerifyListener listener : mPasswordInfoVerifyListeners) {
            listener.onPasswordInfoVerifyResult(json);
        }
    }

    public void getAccountInfoRemote(boolean isPay, Activity activity) {
        Bundle extras = new Bundle();
        extras.putBoolean("isPay", isPay);
        // Same pattern as verifyPasswordInfo: each listener gets the "result" string, or null.
        String json = callSystemAccount(activity, "getAccountInfo", extras).getString("result");
        for (OnAccountInfoRemouteResultListener listener : mAccountInfoListeners) {
            listener.onAccountInfoResult(json);
        }
    }
}
