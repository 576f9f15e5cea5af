/*
 * Runs an SMS verification-code login screen. init binds the views, and onCreateEnd then calls
 * updateTitleView and refreshView, which creates the presenter and wires the focus and click
 * listeners. User actions go to the presenter, which answers through the IView callbacks in this
 * class. The slide-verification popup, the simple-password dialog and the registration page report
 * back through onActivityResult, keyed by request code. mCallbackState is shared by loginSuccess,
 * onUserLogin, onBackPressed and onStop, and decides whether closing the page reports a cancel.
 * mPresenter stays null until refreshView runs, so every handler that uses it depends on that
 * order.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.account.base.passport.bean.AccountInfo;
import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.manager.SolraRixManager;
import com.evmerel.account.base.passport.mvp.LoginMsgVerifyContract;
import com.evmerel.account.base.passport.presenter.LoginMsgVerifyPresenter;
import com.evmerel.account.base.passport.utils.CheckFormatUtil;
import com.evmerel.account.base.passport.utils.FunctionUtils;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.widget.CustomEditView;
import com.evmerel.account.base.passport.widget.VerifyCodeTimerTextView;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.utils.VALog;

import java.io.Serializable;

/**
 * @Description 验证码登录Activity
 **/
public class LoginMsgVerifyBaseActivity extends BaseWhiteActivity implements LoginMsgVerifyContract.IView {

    private static final String TAG = "LoginMsgVerifyActivity";

    /**
     * Request code for the slide-verification popup. Its OK result carries a token and constId,
     * which are used to request the SMS code again.
     */
    private static final int REQUEST_VERIFY = 1;

    /**
     * Request code for the simple-password dialog. Its OK result may carry an AccountInfoEx under
     * resultData, and that completes the login.
     */
    private static final int REQUEST_SIMPLE_PWD = 2;

    /**
     * Request code for the registration web page. Its OK result carries an openid and a token that
     * the presenter uses to log in.
     */
    private static final int REQUEST_REGISTER = 3;

    private static final int MSG_START_LISTEN_KEYBOARD = 1;

    private static final int MSG_HIDE_KEYBOARD = 2;

    private static final int DELAY_LISTEN = 800;

    private static final int DELAY_HIDE = 300;

    protected static final int MIN_TIME_SWITCH_INPUT = 500;

    protected TextView mTitle;

    /**
     * 回调的状态，0代表没回调，1代表登录成功
     */
    public int mCallbackState = 0;

    protected VerifyCodeTimerTextView mTvGetVerificationCode;

    protected LoginMsgVerifyContract.IPresenter mPresenter;

    protected ImageView mLoginAvatar;

    protected TextView mAccLoginTips;

    protected CustomEditView mCetLoginAccountInput;

    protected CustomEditView mCetLoginVerifyInput;

    protected Button mBtnLogin;

    protected Button mBtnReg;

    protected ViewGroup mContentMainLayout;

    protected TextView mAccLoginTipsMore;

    protected LinearLayout mLoginTipsNormal;

    protected TextView mTipsTitle;

    protected TextView mTvRegionPhoneCode;

    protected TextView mTvLoginVerifyInputLabel;

    protected TextView mLoginByPwd;

    /**
     * Wall-clock time in milliseconds when either input field last gained focus. The focus
     * listeners set in refreshView write it.
     */
    protected long mInputFocusTime;

    protected ViewGroup mContentTipsLayout;

    private boolean mIsKeyboardShowing = false;

    /**
     * Read from the login_type extra and may be null when the extra is absent, which
     * TextUtils.isEmpty treats as empty. A non-empty value stops both onStop and onBackPressed
     * from sending the cancel callback.
     */
    protected String mOneKeyLoginJumpType = "";

    /**
     * Night mode as sampled in init. onConfigurationChanged compares the current mode against it.
     */
    protected boolean mIsNightMode = false;

    private Intent mIntent;

    /**
     * Copied from the logged-in account in loginSuccess, or in onUserLogin when the result is -1.
     */
    private String mAuthToken;

    private String mAccountID;

    /**
     * Layout passed to setContentView in onActivityCreate. An override must keep every view id
     * that init looks up, because a missing id gives a null field and later calls fail.
     */
    public int getContentLayout() {
        return R.layout.accountsdk_activity_login_msg_verify;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // The layout must be set before init, because init finds views by id. The intent is read
        // before init so mOneKeyLoginJumpType is already set.
        setContentView(getContentLayout());
        getDataFromIntent();
        init();
    }

    /**
     * 从intent中获取相关数据
     */
    private void getDataFromIntent() {
        mIntent = getIntent();
        // With no intent, mOneKeyLoginJumpType keeps its empty default and cancel reports stay
        // enabled.
        if (mIntent == null) {
            return;
        }
        mOneKeyLoginJumpType = mIntent.getStringExtra("login_type");
    }

    @Override
    protected void onStart() {
        super.onStart();
        VALog.i(TAG, "onstart");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTvGetVerificationCode != null) {
            // Cancels the code countdown that the get-code click started.
            mTvGetVerificationCode.cancelTime();
        }
        // Detaches this view from the presenter that refreshView created.
        mPresenter.detachView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports a cancel (0) only when the page is really closing, no login or login callback has changed
        // mCallbackState, and this is not a one-key jump. onBackPressed sets the state to 3 first,
        // so a back press is not reported twice.
        if (isFinishing()
                && mCallbackState == 0 && TextUtils.isEmpty(mOneKeyLoginJumpType)) {
            SolraRixManager.getInstance().loginRemoteCallBack(
                    0, mFromContext);
        }
    }

    protected void init() {
        // Night mode is sampled only once, here. It is the baseline for onConfigurationChanged.
        mIsNightMode = FunctionUtils.isNightMode();
        mTvRegionPhoneCode = (TextView) findViewById(R.id.tv_region_phone_code);
        mCetLoginAccountInput = (CustomEditView)findViewById(R.id.cet_login_account_input);
        mCetLoginVerifyInput = (CustomEditView)findViewById(R.id.cet_login_verify_input);
        mTvGetVerificationCode = (VerifyCodeTimerTextView)findViewById(R.id.tv_get_verification_code);
        mTvLoginVerifyInputLabel = (TextView)findViewById(R.id.tv_login_verify_input_label);
        mBtnLogin = (Button)findViewById(R.id.btn_login);
        mContentMainLayout = (ViewGroup)findViewById(R.id.content_main_layout);
        mBtnReg = (Button)findViewById(R.id.btn_register);
        mLoginByPwd = (TextView) findViewById(R.id.login_by_account_pwd);
    }

    /**
     * 刷新界面
     */
    protected void refreshView() {
        // The presenter is created here, not in init, so it exists only after onCreateEnd has run.
        mPresenter = new LoginMsgVerifyPresenter(this);
        mCetLoginVerifyInput.setHintText(getString(R.string.accountsdk_register_account_verify_input));
        mCetLoginAccountInput.setHintText(getString(R.string.accountsdk_phone_number_hint));
        mCetLoginVerifyInput.addCustomFocusChangeListener(new CustomEditView.OnCustomFoucsChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The verify label and the get-code text are highlighted together while the code
                // field has focus.
                mTvLoginVerifyInputLabel.setSelected(hasFocus);
                mTvGetVerificationCode.setSelected(hasFocus);
                if (hasFocus) {
                    mInputFocusTime =   System.currentTimeMillis();
                }
            }
        });
        mCetLoginAccountInput.addCustomFocusChangeListener(new CustomEditView.OnCustomFoucsChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mInputFocusTime = System.currentTimeMillis();
                }
            }
        });

        mTvGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This hook runs before any validation. It is empty in this class.
                makeAndPageIn();
                String account = mCetLoginAccountInput.getText();
                // An invalid number ends the click with no request sent and no countdown started.
                if (!CheckFormatUtil.checkPhoneNumber(
                        LoginMsgVerifyBaseActivity.this, account)) {
                    return;
                }
                // With no network, checkNetWorkShowDialog returns false and nothing starts.
                // Otherwise the countdown and the loading dialog start before the request is sent.
                if (checkNetWorkShowDialog()) {
                    mTvGetVerificationCode.startTime();
                    showLoadingDialog(null);
                    String regionPhoneCode = mTvRegionPhoneCode.getText().toString();
                    // The two null arguments are the slide-verification token and constId. The
                    // retry after REQUEST_VERIFY fills them in with the popup's values.
                    mPresenter.getVerifyCode(account, PassportUtils.getRegionPhoneCode(regionPhoneCode), null, null);
                }
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeAndPageIn();
                String account = mCetLoginAccountInput.getText();
                String verifyCode = mCetLoginVerifyInput.getText();
                // The checks run in order: first the phone format, then a non-empty code. The
                // first failure stops the click before the loading dialog appears.
                if (!CheckFormatUtil.checkPhoneNumber(
                        LoginMsgVerifyBaseActivity.this, account)) {
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.accountsdk_register_account_verify_input, 0);
                    return;
                }
                String regionPhoneCode = mTvRegionPhoneCode.getText().toString();
                showLoadingDialog(null);
                // The outcome comes back later through the IView callbacks, for example
                // loginSuccess, showSlideVerifyView or showSimplePwdDialog.
                mPresenter.login(account, PassportUtils.getRegionPhoneCode(regionPhoneCode), verifyCode);
            }
        });

        mBtnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginMsgVerifyBaseActivity.this, RegisterActivity.class);
                // Started for result, so the openid and token it returns arrive in
                // onActivityResult under REQUEST_REGISTER.
                startActivityForResult(intent, REQUEST_REGISTER);
            }
        });
    }

    /**
     * Called at the start of both the get-code click and the login click. It is empty here.
     */
    public void makeAndPageIn() {

    }

    /**
     * This auth-icon callback and the next do nothing in this class.
     */
    @Override
    public void displayAllAuthIcon(boolean isDisplay) {

    }

    @Override
    public void displayAuthIconByType(int loginType, boolean isDisplay) {

    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        // The order is title, then presenter and listeners, then the page-in report. That report
        // needs the presenter, so it must come last.
        updateTitleView();
        refreshView();
        // If the permissions are not yet granted, the page-in report runs later, whenever
        // onAllPermissionGranted is called.
        if (isAllPermissionGranted()) {
            onAllPermissionGranted();
        }
    }

    @Override
    public void startAuthLoginActivity(String loginPkgName, final int type) {
    }

    @Override
    public void fillVerificationCode(String verificationCode) {
        // An empty or null code leaves the field as it was.
        if (!TextUtils.isEmpty(verificationCode)) {
            mCetLoginVerifyInput.setText(verificationCode);
        }
    }

    @Override
    public void showSimplePwdDialog(boolean isHint, final AccountInfoEx accountInfoEx) {
        // The dialog's result comes back through onActivityResult under REQUEST_SIMPLE_PWD.
        // Choosing "modify next time" sends the account's random number to the presenter, and
        // cancelling reports a failed SMS login with reason "2".
        showSimplePwdDialog(isHint, accountInfoEx, REQUEST_SIMPLE_PWD, new BaseLoginActivity.OnSimplePwdListener() {
            @Override
            public void modifyNextTime() {
                mPresenter.modifyPwdNextTime(accountInfoEx.getRandomNum());
            }
            @Override
            public void onCancelLogin() {
                mPresenter.reportSmsLoginClickLoginBtn(false, String.valueOf(2));
            }
        });
    }

    @Override
    public void showSlideVerifyView(String sessionId, String token) {
        // No popup opens once the page is closing, for example after loginSuccess has called
        // finish.
        if (isFinishing()) {
            return;
        }
        VerifyPopupActivity.startActivityForResult(LoginMsgVerifyBaseActivity.this, sessionId, token, REQUEST_VERIFY);
    }

    @Override
    public void setUpPassword(String token) {
        // Passes the token together with the current phone, code and region text to the
        // password-setup page. This page stays open.
        Intent intent = new Intent(LoginMsgVerifyBaseActivity.this, SetPwdMsgRegisterActivity.class);
        intent.putExtra("randomNum", token);
        intent.putExtra("account", mCetLoginAccountInput.getText());
        intent.putExtra("code", mCetLoginVerifyInput.getText());
        intent.putExtra("regionPhoneCode", mTvRegionPhoneCode.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VALog.d(TAG, "requestCode" + requestCode + "resultCode" + resultCode);
        // Any other result, including a cancelled popup, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VERIFY:
                    // 验证码短信登录
                    String token = data.getStringExtra("token");
                    String constId = data.getStringExtra("constId");
                    String phoneNumber = mCetLoginAccountInput.getText();
                    String regionCode = mTvRegionPhoneCode.getText().toString();
                    // The code is requested again only when the popup returned a token and constId
                    // and the phone field is non-empty. Otherwise nothing happens and no loading
                    // dialog appears.
                    if (!TextUtils.isEmpty(token)
                            && !TextUtils.isEmpty(phoneNumber)
                            && !TextUtils.isEmpty(constId)) {
                        showLoadingDialog(null);
                        mPresenter.getVerifyCode(phoneNumber, PassportUtils.getRegionPhoneCode(regionCode), token, constId);
                    }
                    break;
                case REQUEST_SIMPLE_PWD:
                    if (data != null) {
                        // Only an AccountInfoEx stored under resultData finishes the login. A
                        // missing extra or one of another type is ignored.
                        Serializable extra = data.getSerializableExtra("resultData");
                        if (extra != null && extra instanceof AccountInfoEx) {
                            loginSuccess((AccountInfoEx) extra);
                        }
                    }
                    break;
                case REQUEST_REGISTER:
                    String openid = data.getStringExtra("openid");
                    String vivoToken = data.getStringExtra("vivotoken");
                    if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(vivoToken)) {
                        // The presenter logs in with the credentials that the registration page
                        // read from its cookies.
                        mPresenter.registerForLogin(openid, vivoToken);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void loginSuccess(AccountInfoEx accountInfo) {
        // The state is set to 1 before finish, so the onStop that follows sees a nonzero state and
        // sends no cancel.
        mCallbackState = 1;
        SolraRixManager.getInstance().removeUserLoginStateListener(this);
        // Announces the login through the manager with result -1, the same code that onUserLogin
        // treats as success. It passes this class's simple name and the caller's context, package
        // name and detail.
        SolraRixManager.getInstance().onUserLogin(this.getClass().getSimpleName(),
                -1,
                accountInfo, mFromContext, mLoginPkgName, mFromDetail);
        mPresenter.reportSmsLoginClickLoginBtn(true, null);
        // A null account still completes the login and finishes the page. Only the token and id
        // copies are skipped.
        if (accountInfo != null) {
            mAuthToken = accountInfo.getAuthtoken();
            mAccountID = accountInfo.getId();
        }
        finish();
    }

    @Override
    public void oAuthLoginSuccess(AccountInfoEx accountInfo) {
        // An OAuth login ends on the same path as an SMS login.
        loginSuccess(accountInfo);
    }

    @Override
    public void onSimplePwdNextTimeLoginFailed(int errCode) {
        // Reports the failed login with the error code as the reason. The page stays open.
        mPresenter.reportSmsLoginClickLoginBtn(false, String.valueOf(errCode));
    }

    @Override
    public void onSimplePwdNextTimeLoginSuc(boolean isHint, AccountInfoEx accountInfo) {
        loginSuccess(accountInfo);
    }

    @Override
    protected void onRightButtonClick() {
        // Skip is handled only when the calling package is the setup wizard. For any other caller
        // the right button does nothing.
        if ("com.vivo.setupwizard".equals(mLoginPkgName)) {
            mPresenter.reportSmsLoginSkipClick();
            showStopDialog();
        }
    }

    protected void showStopDialog() {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the page. State 3 then marks a back-press close, and the
        // cancel with result 0 is sent here unless this is a one-key jump.
        super.onBackPressed();
        VALog.d(TAG, "---------onBackPressed-----");
        mCallbackState = 3;
        if (TextUtils.isEmpty(mOneKeyLoginJumpType)) {
            SolraRixManager.getInstance().loginRemoteCallBack(0, mFromContext);
        }
    }

    @Override
    public void onAllPermissionGranted() {
        super.onAllPermissionGranted();
        // The page-in report includes whether the phone field already holds text.
        mPresenter.reportSmsLoginPageIn(!TextUtils.isEmpty(mCetLoginAccountInput.getText()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean curNightMode =  FunctionUtils.isNightMode();
        VALog.i(TAG, "-----------onConfigurationChanged()----------");
        VALog.d(TAG, "mIsNightMode=" + mIsNightMode + ",curNightMode=" + curNightMode);
        // When night mode differs from the value sampled in init, the page is closed instead of
        // redrawn. Other configuration changes keep it open.
        if (mIsNightMode != curNightMode) {
            finish();
        }
    }

    protected void updateTitleView() {

    }

    @Override
    public void onUserLogin(int result, AccountInfo accountInfo) {
        // Result -1 (success) sets state 1 and copies the token and id, so accountInfo must be
        // non-null for it. Result -3 sets state 2. Any other result leaves the state as it is, so
        // a state of 0 still lets onStop report a cancel.
        switch (result) {
            case -1:
                mCallbackState = 1;
                mAuthToken = accountInfo.getAuthtoken();
                mAccountID = accountInfo.getId();
                break;
            case -3:
                mCallbackState = 2;
                break;
            default:
                break;
        }
        super.onUserLogin(result, accountInfo);
    }

}
