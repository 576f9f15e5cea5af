/*
 * A TextView that, once startTime runs, disables itself and shows a resend countdown updated each
 * second. It restores its former text and enabled state when the countdown ends or cancelTime is
 * called.
 */
package com.evmerel.account.base.passport.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.bbkaccountlib.passport.R;

/**
 * The "get code" button: after a tap it counts down 60 seconds, disabled, then is usable again.
 */
public class VerifyCodeTimerTextView extends TextView {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private CountDownTimer mTimer;
    private CharSequence mIdleText;

    public VerifyCodeTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTime() {
        // Cancelling first puts back the label of any running countdown, so the text saved next is
        // the real label and not a countdown string.
        cancelTime();
        mIdleText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division rounds up, so 59,001 ms left shows 60 and 1 ms left shows 1 rather
                // than 0.
                setText(getContext().getString(R.string.accountsdk_verify_code_resend_later,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                cancelTime();
            }
        };
        mTimer.start();
    }

    public void cancelTime() {
        if (mTimer == null) {
            return;
        }
        mTimer.cancel();
        mTimer = null;
        setText(mIdleText);
        setEnabled(true);
    }
}
