/*
 * Builds a horizontal input line in code: an EditText that takes the free width, followed by a
 * text button, hidden at first, that toggles password visibility. Focus changes on the EditText
 * and taps on the button are passed to every registered listener in the order they were added.
 * setPwdEditView sets the starting mode and switchPwdVisible flips it; both keep mShowPassword
 * matching the field's input type.
 */
package com.evmerel.account.base.passport.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.bbkaccountlib.passport.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An input line: an EditText and, for passwords, a button that shows or hides the password.
 */
public class CustomEditView extends LinearLayout {

    public interface OnCustomFoucsChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface OnSwtichPwdBtnClickListener {
        void onPwdStatusChanged(boolean showPassword);
    }

    private final EditText mEditText;
    private final TextView mSwitchPwdBtn;
    private final List<OnCustomFoucsChangeListener> mFocusListeners = new ArrayList<>();
    private final List<OnSwtichPwdBtnClickListener> mSwitchListeners = new ArrayList<>();
    /**
     * True while a password is shown as plain text; a non-password field also keeps it true.
     */
    private boolean mShowPassword;

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        // Width 0 with weight 1 lets the field fill whatever width the button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mSwitchPwdBtn = new TextView(context);
        mSwitchPwdBtn.setText(R.string.accountsdk_show_password);
        mSwitchPwdBtn.setVisibility(GONE);
        addView(mSwitchPwdBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                for (OnCustomFoucsChangeListener listener : mFocusListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });
        mSwitchPwdBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listeners run, so each listener receives the new
                // value.
                switchPwdVisible(!mShowPassword);
                for (OnSwtichPwdBtnClickListener listener : mSwitchListeners) {
                    listener.onPwdStatusChanged(mShowPassword);
                }
            }
        });
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * @return the input, never null
     */
    public String getText() {
        return mEditText.getText().toString();
    }

    public void addCustomFocusChangeListener(OnCustomFoucsChangeListener listener) {
        mFocusListeners.add(listener);
    }

    public void setPwdEditView(boolean isPassword) {
        // A plain field counts as already shown, so a first tap on the button switches it to a
        // hidden password.
        mShowPassword = !isPassword;
        // Only the starting mode is set here; the button's label and visibility stay as they were.
        mEditText.setInputType(isPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
    }

    public void showSwitchPwdBtnVisible(boolean visible) {
        mSwitchPwdBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addSwitchPwdBtnClickListener(OnSwtichPwdBtnClickListener listener) {
        mSwitchListeners.add(listener);
    }

    public void switchPwdVisible(boolean showPassword) {
        mShowPassword = showPassword;
        // Both modes stay TYPE_CLASS_TEXT; only the variation switches between visible and hidden
        // password.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | (showPassword
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        mSwitchPwdBtn.setText(showPassword ? R.string.accountsdk_hide_password : R.string.accountsdk_show_password);
        // Puts the cursor after the last character, so typing continues at the end after the
        // toggle.
        mEditText.setSelection(mEditText.length());
    }
}
