package com.evmerel.account.base;

/** Password verification result as JSON with keys "stat" ("-1" = success) and "msg". */
public interface OnPasswordInfoVerifyListener {
    void onPasswordInfoVerifyResult(String json);
}
