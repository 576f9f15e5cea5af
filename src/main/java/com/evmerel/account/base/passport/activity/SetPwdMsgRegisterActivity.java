/*
 * Collects a new password for an account that arrived here after SMS verification, then submits
 * the registration. The account name, verification code, random number and region phone code come
 * in as Intent extras, read in refreshView after init has bound the views. The register button
 * checks the password locally and hands all five values to the presenter. When the presenter
 * reports success through registerSuccess, the login is passed to SolraRixManager and the screen
 * closes.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.manager.SolraRixManager;
import com.evmerel.account.base.passport.mvp.SetPwdMsgRegisterContract;
import com.evmerel.account.base.passport.presenter.SetPwdMsgRegisterPresenter;
import com.evmerel.account.base.passport.utils.CheckFormatUtil;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.widget.CustomEditView;
import com.vivo.bbkaccountlib.passport.R;

public class SetPwdMsgRegisterActivity extends BaseWhiteActivity implements SetPwdMsgRegisterContract.IView {

    private TextView mTvAccountName;
    private CustomEditView mCetPassword;
    private Button mBtnRegister;
    private TextView mTvUserAgreement;
    private SetPwdMsgRegisterContract.IPresenter mPresenter;
    private String mAccountName;
    private TextView mTvPasswordLabel;
    private String mVerifyCode;
    private String mRandomNum;
    private String mRegionPhoneCode;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_setpwd_msg_register_activity);
        init();
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        // refreshView must run after init because it writes into the views that init looks up, and
        // it also creates mPresenter.
        refreshView();
        // onAllPermissionGranted calls into mPresenter, so it is triggered only here, after
        // refreshView has created the presenter.
        if (isAllPermissionGranted()) {
            onAllPermissionGranted();
        }
    }

    private void init() {
        mTvAccountName = findViewById(R.id.tv_account_name);
        mCetPassword = findViewById(R.id.cet_password);
        mBtnRegister = findViewById(R.id.btn_register);
        mTvUserAgreement = findViewById(R.id.tv_user_agreement);
        mTvPasswordLabel = findViewById(R.id.tv_password_label);
    }

    private void refreshView() {
        setMiddleText(R.string.accountsdk_set_password_label);
        mPresenter = new SetPwdMsgRegisterPresenter(this);
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller left out, and those nulls are
        // passed unchanged to register.
        mAccountName = intent.getStringExtra("account");
        mVerifyCode = intent.getStringExtra("code");
        mRandomNum = intent.getStringExtra("randomNum");
        mRegionPhoneCode = intent.getStringExtra("regionPhoneCode");
        mCetPassword.setPwdEditView(true);
        mCetPassword.showSwitchPwdBtnVisible(true);
        mCetPassword.setHintText(getString(R.string.accountsdk_toast_input_password));
        mTvAccountName.setText(mAccountName);
        String userAgreement = getString(R.string.accountsdk_register_user_agreement);
        // Swaps one hex colour in the agreement HTML for another before Html.fromHtml renders it;
        // if the first colour is absent, the string is left as it was.
        userAgreement = userAgreement.replace("#009bfd", "#456fff");
        mTvUserAgreement.setText(Html.fromHtml(userAgreement));
        mCetPassword.addCustomFocusChangeListener(new CustomEditView.OnCustomFoucsChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The label's selected state follows the password field's focus, so its selected
                // styling shows only while the field is focused.
                mTvPasswordLabel.setSelected(hasFocus);
            }
        });
        mTvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetPwdMsgRegisterActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mCetPassword.getText();
                // register is called only when checkPassword returns true; otherwise the click
                // sends nothing.
                if (CheckFormatUtil.checkPassword(SetPwdMsgRegisterActivity.this, password)) {
                    // The region phone code extra goes through PassportUtils.getRegionPhoneCode
                    // instead of being sent as received.
                    mPresenter.register(mAccountName, PassportUtils.getRegionPhoneCode(mRegionPhoneCode),
                            mVerifyCode, mRandomNum, password);
                }
            }
        });
    }

    @Override
    public void onAllPermissionGranted() {
        super.onAllPermissionGranted();
        mPresenter.reportSmsLoginSetPwdPageIn();
    }

    @Override
    public void registerSuccess(AccountInfoEx accountInfoEx) {
        // Removes this activity from the login-state listeners first, then onUserLogin receives
        // the new account together with the source fields inherited from the base class, and the
        // page closes.
        SolraRixManager.getInstance().removeUserLoginStateListener(this);
        SolraRixManager.getInstance().onUserLogin(getClass().getSimpleName(), -1, accountInfoEx,
            mFromContext, mLoginPkgName, mFromDetail);
        finish();
    }

}
