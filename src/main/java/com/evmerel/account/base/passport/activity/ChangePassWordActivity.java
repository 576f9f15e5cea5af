/*
 * Collects a new password twice and submits it through ChangePassWordPresenter with the randomNum
 * the caller passed to startActivityForResult. onActivityCreate reads the extras and builds the
 * views, and when all permissions are granted it reports a page-in event tagged with the
 * change_pwd_from value. requestCommitPwd checks the network, the password format, an empty
 * confirmation and equality before calling the presenter. The presenter answers through
 * updateSimplePwdResult, and success codes return account info, code and password to the caller
 * with RESULT_OK. The presenter is detached in onDestroy.
 */
package com.evmerel.account.base.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.mvp.ChangePassWordContract;
import com.evmerel.account.base.passport.presenter.ChangePassWordPresenter;
import com.evmerel.account.base.passport.utils.CheckFormatUtil;
import com.evmerel.account.base.passport.widget.CustomEditView;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.utils.VALog;

/**
 * 修改简单密码
 */

public class ChangePassWordActivity extends BaseWhiteActivity  implements ChangePassWordContract.IView {
    private static final String TAG = "ChangePassWordActivity";
	/**
	 * Values a caller may pass as from; here they are only forwarded to the report calls.
	 */
	public static final String CHANGE_PWD_FROM_NOTIFICATION = "1";
    public static final String CHANGE_PWD_FROM_LOGIN_SIMPLE_PWD = "2";

	private CustomEditView mNewPasswordInput;        // 新密码输入框
    private CustomEditView mConfirmPasswordInput;    // 确认密码输入框

    private TextView mNewPasswordInputLabel;
    private TextView mConfirmPasswordInputLabel;

    private String mNewPassword;
    private String mConfirmPassword;
    /**
     * Taken from the "randomNum" extra and passed unchanged to changeSimplePwd; null if the extra
     * is absent.
     */
    private String mRandomNum;

    private Button mCommitBtn;
    /**
     * Starts as "", but getDataFromIntent overwrites it with getStringExtra, which gives null when
     * the extra is absent.
     */
    private String mChangePwdFrom = "";

    private ChangePassWordPresenter mChangePassWordPresenter;

    @Override protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.accountsdk_activity_change_password);
        getDataFromIntent();
        initView();
        // initView must run first because onAllPermissionGranted uses the presenter it creates;
        // the page-in report is sent here only if permissions are already granted.
        if (isAllPermissionGranted()) {
            onAllPermissionGranted();
        }
    }

    @Override public void onAllPermissionGranted() {
        super.onAllPermissionGranted();
        mChangePassWordPresenter.reportChangePwdPageIn(mChangePwdFrom);
    }

    @Override protected void onCreateEnd() {
        super.onCreateEnd();
        setMiddleText(R.string.accountsdk_set_password_label);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        // A null intent leaves both fields at their defaults.
        if (null == intent) {
            return;
        }
        mRandomNum = intent.getStringExtra("randomNum");
        mChangePwdFrom = intent.getStringExtra("change_pwd_from");
    }

    private void initView() {
        mNewPasswordInput = (CustomEditView) findViewById(R.id.new_password_input);
        mNewPasswordInput.setPwdEditView(true);
        mNewPasswordInput.showSwitchPwdBtnVisible(true);
        mNewPasswordInput.setHintText(getString(R.string.accountsdk_toast_input_password));

        mConfirmPasswordInput = (CustomEditView) findViewById(R.id.confirm_password_input);
        mNewPasswordInputLabel = (TextView) findViewById(R.id.new_password_input_label);
        mConfirmPasswordInputLabel = (TextView) findViewById(R.id.confirm_password_input_label);

        // 确认密码输入框
        mConfirmPasswordInput.setPwdEditView(true);
        // Only the new-password field shows the toggle; the listener below mirrors its state onto
        // the confirm field so both show or hide together.
        mConfirmPasswordInput.showSwitchPwdBtnVisible(false);
        mConfirmPasswordInput.setHintText(getString(R.string.accountsdk_toast_input_password));

        mChangePassWordPresenter = new ChangePassWordPresenter(this);
        mCommitBtn = (Button) findViewById(R.id.commit_pwd_btn);
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCommitPwd();
            }
        });

        // Each label is drawn selected while its field has focus.
        mNewPasswordInput.addCustomFocusChangeListener(new CustomEditView.OnCustomFoucsChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gainFocus) {
            	mNewPasswordInputLabel.setSelected(gainFocus);
            }
        });

        mConfirmPasswordInput.addCustomFocusChangeListener(new CustomEditView.OnCustomFoucsChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gainFocus) {
                mConfirmPasswordInputLabel.setSelected(gainFocus);
            }
        });

	mNewPasswordInput.addSwitchPwdBtnClickListener(new CustomEditView.OnSwtichPwdBtnClickListener() {
            @Override
            public void onPwdStatusChanged(boolean showPassword) {
               mConfirmPasswordInput.switchPwdVisible(showPassword);
	    }
	});
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (null != mChangePassWordPresenter) {
            mChangePassWordPresenter.detachView(this);
        }
    }

    private void requestCommitPwd() {
        if (!checkNetWorkShowDialog()) {
            return;
        }
        // Both inputs are trimmed, so "abc123 " and "abc123" count as equal.
        mNewPassword = mNewPasswordInput.getText().trim();
        mConfirmPassword = mConfirmPasswordInput.getText().trim();

        // Order is format, then empty confirmation, then equality; any failure stops before a
        // request is sent.
        if (!CheckFormatUtil.checkPassword(this, mNewPassword)) {// 检查输入密码合法性
            return;
        }
        if (TextUtils.isEmpty(mConfirmPassword)) {
            showToast(R.string.accountsdk_confim_pwd_is_null,Toast.LENGTH_SHORT);
            return;
        }
        if (!mNewPassword.equals(mConfirmPassword)) {
            showToast(R.string.accountsdk_pwd_is_not_same,Toast.LENGTH_SHORT);
            return;
        }
        mChangePassWordPresenter.changeSimplePwd(mNewPassword, mRandomNum);

    }

    public static final String CHANGE_PWD_RESULT_CODE = "resultCode";
    public static final String CHANGE_PWD_RESULT_DATA = "resultData";
    public static final String CHANGE_PWD_RESULT_PWD = "resultPWD";

    public static final String CHANGE_PWD_FROM = "change_pwd_from";
    /**
     * msg is toasted for every code. Codes 0 and 10232 count as success and return the result.
     * Code 10104 is reported as a failure and closes without setting a result. Any other code is
     * reported as a failure and keeps the page open for another try.
     */
    @Override public void updateSimplePwdResult(int code, String msg, AccountInfoEx simAccountInfo) {
        VALog.i(TAG, "updateSimplePwdResult(), code=" + code
                + ",msg=" + msg + " , simAccountInfo= " + simAccountInfo);
        showToast(msg,Toast.LENGTH_SHORT);
        switch (code) {
            case 0:
            case 10232:
                mChangePassWordPresenter.reportChangePwdResult(true,null,mChangePwdFrom);
                checkAndSaveAccountInfo(simAccountInfo);
			    //把结果返回给调用方
                Intent resultIntent = new Intent();
                resultIntent.putExtra(CHANGE_PWD_RESULT_DATA, simAccountInfo);
                resultIntent.putExtra(CHANGE_PWD_RESULT_CODE, code);
                // Re-reads the trimmed confirm field and falls back to "" if reading throws.
                String password = "";
                try{
                 password = mConfirmPasswordInput.getText().trim();
                }catch (Exception e){
                 VALog.e(TAG,"",e);
                }
                resultIntent.putExtra(CHANGE_PWD_RESULT_PWD,password);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            case 10104:
                mChangePassWordPresenter.reportChangePwdResult(false,String.valueOf(code),mChangePwdFrom);
                finish();
                break;
            default:
                mChangePassWordPresenter.reportChangePwdResult(false,String.valueOf(code),mChangePwdFrom);
                break;
        }
    }

    private void checkAndSaveAccountInfo(AccountInfoEx accountInfo) {
    }


    /**
     * 启动本界面
     *
     * @param activity
     * @param randomNum 随机数
     * @param requestCode  启动请求码
     */
    public static void startActivityForResult(Activity activity, String randomNum, int requestCode, String from) {
        // These extra keys match the ones getDataFromIntent reads; requestCode comes back to the
        // caller's onActivityResult with the result extras.
        Intent intent = new Intent(activity,ChangePassWordActivity.class);
        intent.putExtra("randomNum", randomNum);
        intent.putExtra(CHANGE_PWD_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }
}
