package com.evmerel.account.base.passport.manager;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.bean.AccountInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the result of the login screens on: the open screens hear it through
 * UserLoginStateListener, the app through BBKAccountManager's OnAccountsChangeListeners
 * (stat -1 logged in, -3 skipped, 0 cancelled).
 */
public class SolraRixManager {

    public interface UserLoginStateListener {
        void onUserLogin(int result, AccountInfo info);
    }

    private static final SolraRixManager sInstance = new SolraRixManager();

    private final List<UserLoginStateListener> mListeners = new CopyOnWriteArrayList<>();

    public static SolraRixManager getInstance() {
        return sInstance;
    }

    public void addUserLoginStateListener(UserLoginStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeUserLoginStateListener(UserLoginStateListener listener) {
        mListeners.remove(listener);
    }

    /** result -1: the account logged in (and is stored); -3: the login was skipped. */
    public void onUserLogin(String className, int result, AccountInfo info, String fromContext,
            String loginPkgName, String fromDetail) {
        if (result == -1) {
            AccountPassportInfoImp.getInstance().saveAccount(info);
        }
        for (UserLoginStateListener listener : mListeners) {
            listener.onUserLogin(result, info);
        }
        BBKAccountManager.getInstance().notifyAccountsChanged(String.valueOf(result));
    }

    /** Reports a login flow that ended without an account (0 = cancelled) to the caller. */
    public void loginRemoteCallBack(int code, String fromContext) {
        BBKAccountManager.getInstance().notifyAccountsChanged(String.valueOf(code));
    }
}
