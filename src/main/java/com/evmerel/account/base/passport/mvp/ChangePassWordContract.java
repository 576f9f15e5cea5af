/*
 * View callback carrying the code, message and account of a simple-password change.
 */
package com.evmerel.account.base.passport.mvp;

import com.evmerel.account.base.passport.bean.AccountInfoEx;

/**
 * 修改简单密码
 */
public interface ChangePassWordContract {

    interface IView {
        void updateSimplePwdResult(int code, String msg, AccountInfoEx info);
    }
}
