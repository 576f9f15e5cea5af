/*
 * Base of the account screens, fixing one creation order: set the library context, read the launch
 * extras, join SolraRixManager's listeners, then call onActivityCreate, where a subclass sets its
 * layout, and onCreateEnd, which binds the header. The header helpers look views up by id and do
 * nothing when the layout lacks them. A login result of -1 or -3 closes the screen, and the
 * listener is removed again in onDestroy.
 */
package com.evmerel.account.base.passport.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.account.base.passport.bean.AccountInfo;
import com.evmerel.account.base.passport.bean.AccountInfoEx;
import com.evmerel.account.base.passport.manager.SolraRixManager;
import com.evmerel.account.base.passport.utils.NetUtil;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.vivo.bbkaccountlib.passport.R;

import java.util.HashMap;

/**
 * Base of the account screens: runs onActivityCreate then onCreateEnd, drives the header
 * (accountsdk_header_view, included by each layout that shows one), toasts and dialogs, and hears
 * login results as SolraRixManager's login-state listener.
 */
public class BaseWhiteActivity extends PermissionCheckActivity implements SolraRixManager.UserLoginStateListener {

    /**
     * Launch extras set by BBKAccountManager.accountLogin; null when the screen was started
     * without them.
     */
    protected String mFromContext;
    protected String mLoginPkgName;
    protected String mFromDetail;

    /**
     * Made on the first showLoadingDialog and reused afterwards.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // a screen started straight from an Intent works without BBKAccountManager.init
        AccountBaseLib.init(this);
        // super.onCreate runs only after the library context is set.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before onActivityCreate so subclasses can use these fields there.
            mFromContext = intent.getStringExtra("fromContext");
            mLoginPkgName = intent.getStringExtra("loginPkgName");
            mFromDetail = intent.getStringExtra("fromDetail");
        }
        // Stays registered until onDestroy, so a login finished elsewhere can close this screen
        // even while it is in the background.
        SolraRixManager.getInstance().addUserLoginStateListener(this);
        // the account screens ask for no runtime permission
        mHasAllPermission = true;
        // Subclasses set their content view here; onCreateEnd must follow it, because it looks up
        // header views.
        onActivityCreate(savedInstanceState);
        onCreateEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the shared listener list would keep a destroyed activity and call
        // finish on it.
        SolraRixManager.getInstance().removeUserLoginStateListener(this);
    }

    protected void onActivityCreate(Bundle savedInstanceState) {
    }

    /**
     * Runs after onActivityCreate has set the content view: binds the header's back button.
     */
    protected void onCreateEnd() {
        // Null when the layout does not include the header; a subclass overriding onCreateEnd must
        // call super to keep the back binding.
        View left = findViewById(R.id.header_left_btn);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftButtonClick();
                }
            });
        }
    }

    /**
     * Default back behaviour; override to do more than close the screen.
     */
    protected void onLeftButtonClick() {
        finish();
    }

    protected void onRightButtonClick() {
    }

    private TextView headerText(int id) {
        View view = findViewById(id);
        // Returns null for a missing view or one that is not a TextView, so the setters below do
        // nothing quietly.
        return view instanceof TextView ? (TextView) view : null;
    }

    public void setTextRightToBack(String text) {
        TextView title = headerText(R.id.header_left_title);
        if (title != null) {
            title.setText(text);
        }
    }

    public void setTextRightToBack(int resId) {
        setTextRightToBack(getString(resId));
    }

    public void setTextRightToBackColor(int colorResId) {
        TextView title = headerText(R.id.header_left_title);
        if (title != null) {
            // Takes a color resource id, not a color value; it is resolved here.
            title.setTextColor(getResources().getColor(colorResId));
        }
    }

    public void setLeftCloseButton() {
        // Only changes the label; a click still goes to onLeftButtonClick.
        TextView left = headerText(R.id.header_left_btn);
        if (left != null) {
            left.setText(R.string.accountsdk_header_close);
        }
    }

    public void setTitleOnLeft(String title) {
        setTextRightToBack(title);
    }

    public void setMiddleText(int resId) {
        TextView middle = headerText(R.id.header_middle_title);
        if (middle != null) {
            middle.setText(resId);
        }
    }

    public void hideTitleLine() {
        View line = findViewById(R.id.header_title_line);
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    /**
     * @return true when online; otherwise shows the no-network dialog
     */
    public boolean checkNetWorkShowDialog() {
        if (NetUtil.isNetConnected(this)) {
            return true;
        }
        // The OK button has no listener and only dismisses; the caller must stop its action when
        // this returns false.
        new AlertDialog.Builder(this).setMessage(R.string.accountsdk_network_unavailable)
                .setPositiveButton(android.R.string.ok, null).show();
        return false;
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * Shows the loading dialog with the default text (the callers pass msg null).
     */
    public void showLoadingDialog(String msg) {
        // Skips showing a window for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            // Not cancelable, so back does not close it; only dismissLoadingDialog does.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setMessage(getString(R.string.accountsdk_loading));
        }
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never made or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The password is too simple: "modify" opens the identity check for a new password with
     * requestCode (its result carries "resultData"); "next time" (only when isHint) goes on
     * logging in; the cancel button or back stops the login.
     */
    public void showSimplePwdDialog(boolean isHint, final AccountInfoEx info, final int requestCode,
                                    final BaseLoginActivity.OnSimplePwdListener listener) {
        // The cancel listener fires when the dialog is cancelled (back), not when a button is
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.accountsdk_simple_pwd_title)
                .setMessage(isHint ? R.string.accountsdk_simple_pwd_hint : R.string.accountsdk_simple_pwd_must_change)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancelLogin();
                    }
                })
                .setPositiveButton(R.string.accountsdk_simple_pwd_modify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No listener call here; the flow goes on in onActivityResult under
                        // requestCode.
                        SimplePwdVerifyWebActivity.startActivityForResult(BaseWhiteActivity.this,
                                info.getRandomNum(), requestCode, FindPasswordActivity.FROM_PWD_DIALOG);
                    }
                });
        // With isHint false there is no "next time" button, so the user must change the password
        // or stop.
        if (isHint) {
            builder.setNegativeButton(R.string.accountsdk_simple_pwd_next_time, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.modifyNextTime();
                }
            });
        } else {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancelLogin();
                }
            });
        }
        builder.show();
    }

    /**
     * A login that succeeded (-1) or was skipped (-3) ends the flow: the screen closes.
     */
    @Override
    public void onUserLogin(int result, AccountInfo info) {
        // Result 0 (cancelled) leaves the screen open; -1 and -3 close it.
        if (result == -1 || result == -3) {
            finish();
        }
    }

    /**
     * Adds the caller's origin (the "fromDetail" extra) to the page's cookies.
     */
    public HashMap<String, String> appendFromDetailParams(HashMap<String, String> map) {
        // Changes and returns the same map; a null or empty fromDetail leaves it untouched.
        if (!TextUtils.isEmpty(mFromDetail)) {
            map.put("fromDetail", mFromDetail);
        }
        return map;
    }
}
