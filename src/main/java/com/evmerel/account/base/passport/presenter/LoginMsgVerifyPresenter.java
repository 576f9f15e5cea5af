/*
 * Drives the SMS-code login screen: each action posts one form through BasePresenter.request and,
 * on the main thread, sends the reply to a view callback chosen by its code. getVerifyCode either
 * opens the slide check or shows a toast. login branches four ways: the simple-password dialog,
 * direct success, password setup for an unregistered number, or a toast plus a failure trace.
 * modifyPwdNextTime and registerForLogin finish a login that began elsewhere.
 */
package com.evmerel.account.base.passport.presenter;

import android.widget.Toast;

import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.bean.DataRsp;
import com.evmerel.account.base.passport.constant.RequestUrlConstants;
import com.evmerel.account.base.passport.mvp.LoginMsgVerifyContract;

/**
 * 验证码登录: get the SMS code, log in by it, finish a login after the simple-password hint or after
 * registration.
 */
public class LoginMsgVerifyPresenter extends BasePresenter<LoginMsgVerifyContract.IView>
        implements LoginMsgVerifyContract.IPresenter {

    /**
     * The server wants a slide check first; data.secretUUID and data.authtoken open it.
     */
    private static final int CODE_SLIDE_VERIFY = 10118;
    /**
     * The number has no account yet; data.randomNum lets it register with a password.
     */
    private static final int CODE_NOT_REGISTERED = 10103;

    public LoginMsgVerifyPresenter(LoginMsgVerifyContract.IView view) {
        super(view);
    }

    @Override
    public void getVerifyCode(String account, String regionPhoneCode, String token, String constId) {
        request(RequestUrlConstants.SEND_SMS_CODE, params("phonenum", account, "regionPhoneCode", regionPhoneCode,
                "token", token, "constId", constId), new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                // The loading dialog is dismissed before any branch, so every reply closes it,
                // including the -1 network-error reply.
                mView.dismissLoadingDialog();
                AccountInfoEx data = rsp.getData();
                // A slide-check code that arrives without data falls through to the toast, because
                // the view needs both secretUUID and authtoken.
                if (rsp.getCode() == CODE_SLIDE_VERIFY && data != null) {
                    mView.showSlideVerifyView(data.getSecretUUID(), data.getAuthtoken());
                    return;
                }
                // Every other code ends here, 0 included, with the server's message shown as a
                // short toast.
                mView.showToast(rsp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void login(String account, String regionPhoneCode, String verifyCode) {
        request(RequestUrlConstants.LOGIN_BY_SMS, params("phonenum", account, "regionPhoneCode", regionPhoneCode,
                "code", verifyCode), new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                mView.dismissLoadingDialog();
                AccountInfoEx data = rsp.getData();
                int code = rsp.getCode();
                if (code == 0 && data != null) {
                    // A flagged account sees the dialog instead of loginSuccess. Only a
                    // simplePwdNoteBox of exactly 1 is passed as true.
                    if (data.getSimplePwdFlag()) {
                        mView.showSimplePwdDialog(data.getSimplePwdNoteBox() == 1, data);
                    } else {
                        mView.loginSuccess(data);
                    }
                } else if (code == CODE_NOT_REGISTERED && data != null) {
                    // Only the randomNum is handed on, and no failure trace is sent for this code.
                    mView.setUpPassword(data.getRandomNum());
                } else {
                    mView.showToast(rsp.getMsg(), Toast.LENGTH_SHORT);
                    // Only this catch-all branch reports a failed login. The code is sent as text,
                    // e.g. -1 becomes "-1" when no reply could be read.
                    reportSmsLoginClickLoginBtn(false, String.valueOf(code));
                }
            }
        });
    }

    @Override
    public void modifyPwdNextTime(String randomNum) {
        request(RequestUrlConstants.LOGIN_NEXT_TIME, params("randomNum", randomNum), new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                AccountInfoEx data = rsp.getData();
                if (rsp.getCode() == 0 && data != null) {
                    // As in login, only a simplePwdNoteBox of exactly 1 counts as true.
                    mView.onSimplePwdNextTimeLoginSuc(data.getSimplePwdNoteBox() == 1, data);
                } else {
                    // The view gets only the code, not the message, so a network failure arrives
                    // as -1.
                    mView.onSimplePwdNextTimeLoginFailed(rsp.getCode());
                }
            }
        });
    }

    /**
     * Reads the account that RegisterActivity's page has just created and logs it in.
     */
    @Override
    public void registerForLogin(String openid, String vivoToken) {
        request(RequestUrlConstants.ACCOUNT_INFO, params("openid", openid, "vivotoken", vivoToken),
                new ResponseCallback() {
            @Override
            public void onResponse(DataRsp<AccountInfoEx> rsp) {
                // Success needs both a zero code and account data. A zero code with no data falls
                // to the toast.
                if (rsp.getCode() == 0 && rsp.getData() != null) {
                    mView.loginSuccess(rsp.getData());
                } else {
                    mView.showToast(rsp.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void reportSmsLoginClickLoginBtn(boolean success, String errCode) {
        report("sms_login_click_login", "result", success ? "1" : "0", "err_code", errCode);
    }

    @Override
    public void reportSmsLoginSkipClick() {
        report("sms_login_click_skip");
    }

    @Override
    public void reportSmsLoginPageIn(boolean accountPrefilled) {
        report("sms_login_page_in", "prefilled", accountPrefilled ? "1" : "0");
    }
}
