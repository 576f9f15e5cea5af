package com.evmerel.account.base.passport.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The account screens' alert dialog (title, message, two buttons, cancel listener).
 */
public class AccountAlertDialog extends AlertDialog.Builder {

    public AccountAlertDialog(Context context) {
        super(context);
    }
}
