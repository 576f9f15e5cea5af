/*
 * Screen that binds a phone number to an account: it reads the account's identifiers from the
 * launching Intent, lets the user pick a region dialing code through ChoseRegionActivity, request
 * a verification code and submit it, while AccountBindPresenter sends the requests and answers
 * through updateGetVercode and updateCommitVercode. onActivityCreate reads the Intent before
 * initView builds the presenter and views, and both happen before setListener wires the clicks
 * that use them. In forced mode the cancel button is hidden and a successful bind goes back to the
 * caller through setResult. Otherwise the stored account info is updated directly.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.mvp.AccountBindContract;
import com.evmerel.account.base.passport.presenter.AccountBindPresenter;
import com.evmerel.account.base.passport.utils.CheckFormatUtil;
import com.evmerel.account.base.passport.widget.CustomEditView;
import com.evmerel.account.base.passport.widget.VerifyCodeTimerTextView;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.utils.VALog;

public class AccountBindPhoneActivity extends BaseWhiteActivity implements AccountBindContract.IView {
    private static final String TAG = "AccountBindPhoneActivity";
    /**
     * Request code passed to ChoseRegionActivity and matched in onActivityResult so that only the
     * region picker's answer changes the dialing code.
     */
    private static final int REQUEST_CODE_REGION_PHONE_CODE = 10000;

    /**
     * Keys of the extras in the result Intent built by updateCommitVercode when mForceBind is
     * true.
     */
    public static final String PARAM_RESULT_CODE = "resultCode";
    public static final String PARAM_BIND_RESULT = "bindResult";
    /**
     * Intent extra that turns on forced binding, which hides the cancel button and returns the
     * bind result to the caller instead of storing it here.
     */
    public static final String PARAM_FORCE_BIND = "forcebind";
    // 邮箱或者手机号
    private CustomEditView mPhoneNumInput;
    // 验证码
    private CustomEditView mVerifyNumInput;
    // 输入手机号对应的地区号
    private TextView mRegionPhoneCodeText;
    // 获取验证码
    private VerifyCodeTimerTextView mGetVerifyCode;
    private Button mCommitBtn;
    private Button mCancelBtn;
    private TextView mVerifyInputLabel;
    private ImageView mAreaCodeArrowBtn;

    /**
     * Created in initView and detached in onDestroy.
     */
    private AccountBindPresenter mAccountBindPresenter = null;
    /**
     * Random number, region code, openid and token come from the launching Intent, stay null when
     * it lacks them, and are passed unchanged to the presenter's requests.
     */
    private String mRandomNum;
    private String mRegionCode;
    /**
     * Phone number from the Intent, used only to prefill the phone input.
     */
    private String mPhoneNum;
    private String mAreaCode;
    private String mOpenid;
    private String mVivoToken;

    /**
     * Read from PARAM_FORCE_BIND and false by default, so the cancel button shows and success
     * updates the local account info.
     */
    private boolean mForceBind = false;
    /**
     * Set to true in updateCommitVercode once a non-forced bind succeeds, just before the screen
     * finishes.
     */
    private boolean mBindSuccess = false;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        VALog.i(TAG, "***********************onCreate");
        setContentView(R.layout.accountsdk_activity_bind_phone_layout);
        // The Intent must be read before initView, because initView prefills the phone number and
        // picks the cancel button's visibility from these fields.
        getDataFromIntent();
        initView();
        setListener();
        // Reports entry to the page at once when every permission is already held.
        if (isAllPermissionGranted()) {
            onAllPermissionGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the region picker is used; its code replaces the text that
        // the get-code click later reads from mRegionPhoneCodeText.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_REGION_PHONE_CODE) {
                String regionPhoneCode = data.getStringExtra("regionPhoneCode");
                VALog.d(TAG, "onActivityResult() , mAreaCode=" + regionPhoneCode);
                mRegionPhoneCodeText.setText(regionPhoneCode);
            }
        }
    }

    @Override
    public void onAllPermissionGranted() {
        super.onAllPermissionGranted();
        // The presenter exists only after initView, so a call that comes before it skips the
        // report.
        if (mAccountBindPresenter != null) {
            mAccountBindPresenter.reportFinishAccountInfoPageIn();
        }
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        hideTitleLine();
        // refreshView needs mVerifyNumInput and mVerifyInputLabel, which initView has already
        // looked up.
        refreshView();
        setMiddleText(R.string.accountsdk_bind_phone_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAccountBindPresenter != null) {
            // Detaches this view from the presenter and cancels the timer started by startTime so
            // nothing is left running for a closed screen.
            mAccountBindPresenter.detachView(AccountBindPhoneActivity.this);
        }
        if (mGetVerifyCode != null) {
            mGetVerifyCode.cancelTime();
        }
    }

    private void getDataFromIntent() {
        Intent data = getIntent();
        // Without an Intent every field keeps its default: the strings stay null and mForceBind
        // stays false.
        if (data == null) {
            return;
        }
        mPhoneNum = data.getStringExtra("phonenum");
        mRandomNum = data.getStringExtra("randomNum");
        mRegionCode = data.getStringExtra("regionCode");
        mOpenid = data.getStringExtra("openid");
        mVivoToken = data.getStringExtra("vivotoken");
        mForceBind = data.getBooleanExtra(AccountBindPhoneActivity.PARAM_FORCE_BIND, false);
    }

    private void initView() {
        mAccountBindPresenter = new AccountBindPresenter(this);
        mPhoneNumInput = (CustomEditView) findViewById(R.id.bind_phone_number_input);
        mPhoneNumInput.setHintText(getResources().getString(R.string.accountsdk_msg_login_phone_hint));
        mVerifyNumInput = (CustomEditView) findViewById(R.id.bind_verify_code_input);
        mVerifyNumInput.setHintText(getResources().getString(R.string.accountsdk_register_account_verify_input));
        mGetVerifyCode = (VerifyCodeTimerTextView) findViewById(R.id.bind_get_verify_code_btn);
        mVerifyInputLabel = (TextView) findViewById(R.id.verify_code_input_label);
        mRegionPhoneCodeText = (TextView) findViewById(R.id.bind_region_phone_code_text);
        mAreaCodeArrowBtn = (ImageView) findViewById(R.id.bind_down_arrow);
        mCommitBtn = (Button) findViewById(R.id.bind_commit_verify_code_btn);
        mCancelBtn = (Button) findViewById(R.id.bind_cancel_btn);

        if (!TextUtils.isEmpty(mPhoneNum)) {
            mPhoneNumInput.setText(mPhoneNum);
            // Moves the cursor to the end of the prefilled number, for example to position 11 for
            // an 11-digit number.
            mPhoneNumInput.getEditText().setSelection(mPhoneNum.length());
        }
        // Forced binding offers no cancel button.
        mCancelBtn.setVisibility(mForceBind ? View.GONE : View.VISIBLE);
    }

    private void refreshView() {
        // 输入验证码焦点监听
        mVerifyNumInput.addCustomFocusChangeListener(new CustomEditView.OnCustomFoucsChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Highlights the verification label while its input has focus.
                mVerifyInputLabel.setSelected(hasFocus);
            }
        });
    }

    private void setListener() {
        // The dialing-code text and the arrow beside it open the same region picker with the same
        // request code.
        mRegionPhoneCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ChoseRegionActivity.startActivityForResult(AccountBindPhoneActivity.this,
                        ChoseRegionActivity.CHOSE_REGION_PHONE_CODE, REQUEST_CODE_REGION_PHONE_CODE);
            }
        });

        mAreaCodeArrowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ChoseRegionActivity.startActivityForResult(AccountBindPhoneActivity.this,
                        ChoseRegionActivity.CHOSE_REGION_PHONE_CODE, REQUEST_CODE_REGION_PHONE_CODE);
            }
        });

        // 获取验证码
        mGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Network and phone-format checks run before the timer starts, so a rejected tap
                // does not start the timer.
                if (!checkNetWorkShowDialog()) {
                    return;
                }
                if (!checkPhonenum()) {
                    return;
                }
                // The timer starts before the request is sent; updateGetVercode also disables the
                // button when the result code is 0.
                mGetVerifyCode.startTime();
                String phonenum = mPhoneNumInput.getText().trim();
                String regionPhoneCode = mRegionPhoneCodeText.getText().toString().trim();
                // The dialing code is read from the screen at click time, so a code just picked in
                // the region picker is the one sent with the trimmed number.
                mAccountBindPresenter.getVercode(phonenum, mRandomNum, mRegionCode, regionPhoneCode, mOpenid, mVivoToken);
            }
        });

        // 提交验证码点击事件
        mCommitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkNetWorkShowDialog()) {
                    return;
                }
                if (!checkPhonenum()) {
                    return;
                }
                // Submitting needs a network, a valid phone number and a non-empty, well-formed
                // code, checked in that order; each failed check shows its own message and stops
                // the click.
                if (!checkVerifyCode()) {
                    return;
                }
                String verifyCode = mVerifyNumInput.getText().trim();
                // The phone number is checked but not passed here; only the force flag, the
                // trimmed code and mRegionCode go to the presenter.
                mAccountBindPresenter.commintVercode(mForceBind, verifyCode, mRegionCode);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Toggles the soft keyboard once the code has been submitted.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the cancel with the openid held in the stored account info rather than
                // mOpenid from the Intent, then closes without setting a result.
                mAccountBindPresenter.reportCancelBtnClick(AccountPassportInfoImp.getInstance().getAccountInfo("openid"));
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                finish();
            }
        });

    }

    /**
     * 检查输入的手机号格式
     */
    private boolean checkPhonenum() {
        String phonenum = mPhoneNumInput.getText().trim();
        // Passes the trimmed text and this activity as the context to CheckFormatUtil and returns
        // its answer unchanged.
        return CheckFormatUtil.checkPhoneNumber(AccountBindPhoneActivity.this, phonenum);
    }

    /**
     * 检查输入的验证码格式
     */
    public boolean checkVerifyCode() {
        String verifyCode = mVerifyNumInput.getText().trim();
        int msgId;
        // An empty code and a badly formed code get different toasts; only a well-formed code
        // returns true, and it shows no toast.
        if (TextUtils.isEmpty(verifyCode)) {
            msgId = R.string.accountsdk_account_vsb_verify_code_empty_toast;
        } else {
            if (CheckFormatUtil.checkVerifyCode(verifyCode)) {
                return true;
            } else {
                msgId = R.string.accountsdk_account_vsb_verify_code_toast;
            }
        }
        showToast(msgId, Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public void updateGetVercode(int resultCode, String showMsg) {
        showToast(showMsg, Toast.LENGTH_SHORT);
        // The server message is shown first; code 0 disables the get-code button, 10104 closes the
        // screen, and any other code leaves the screen as it is.
        switch (resultCode) {
            case 0:
                mGetVerifyCode.setEnabled(false);
                break;
            case 10104:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateCommitVercode(int resultCode, String showMsg, AccountInfoEx bindResult) {
        VALog.d(TAG, "mForceBind=" + mForceBind + ",code=" + resultCode + ",msg=" + showMsg + ",accountInfoEx=" + bindResult);
        showToast(showMsg, Toast.LENGTH_SHORT);
        // Codes 0 and 10111 are handled the same way, as a successful bind.
        switch (resultCode) {
            case 0:
            case 10111:
                // In forced mode the caller receives both the bind result and the code, and the
                // account info here is left untouched.
                if (mForceBind) {
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_BIND_RESULT, bindResult);
                    intent.putExtra(PARAM_RESULT_CODE, resultCode);
                    setResult(RESULT_OK, intent);
                } else {
                    // Without a bind result the method returns here, before finish and before the
                    // commit report at the end.
                    if (bindResult == null) {
                        return;
                    }
                    String account = bindResult.getAccount();
                    String encryptAccount = bindResult.getEncryptAccount();
                    VALog.d(TAG, "encryptAccount=" + encryptAccount);
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(encryptAccount)) {
                        // Both values must be non-empty; an account containing '@' is stored as
                        // email with upemail set to "1", while any other value, such as a plain
                        // digit string, updates phonenum and encryptPhone.
                        if (account.contains("@")) {
                            AccountPassportInfoImp.getInstance().updateAccountInfo("email", account);
                            AccountPassportInfoImp.getInstance().updateAccountInfo("encryptEmail", encryptAccount);
                            AccountPassportInfoImp.getInstance().updateAccountInfo("upemail", "1");
                        } else {
                            AccountPassportInfoImp.getInstance().updateAccountInfo("phonenum", account);
                            AccountPassportInfoImp.getInstance().updateAccountInfo("encryptPhone", encryptAccount);
                        }
                    }
                    mBindSuccess = true;
                }
                // Both modes finish after success; in non-forced mode no result is set for the
                // caller.
                finish();
                break;
            case 10104:
                finish();
                break;
            default:
                break;
        }
        // Every code that reaches here is reported, including failures and 10104; success means 0
        // or 10111, and the openid comes from the bind result when there is one.
        boolean isSuccess = (resultCode == 0 || resultCode == 10111);
        String openId = null;
        if (null != bindResult) {
            openId = bindResult.getOpenid();
        }
        mAccountBindPresenter.reportCommitBtnClick(isSuccess, String.valueOf(resultCode), openId);
    }
}
