package com.evmerel.account.base;

/** Account info as JSON with keys "openid", "vivotoken", "phonenum", "msg" and "stat". */
public interface OnAccountInfoRemouteResultListener {
    void onAccountInfoResult(String json);
}
