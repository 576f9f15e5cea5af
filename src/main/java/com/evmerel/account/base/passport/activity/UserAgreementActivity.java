/*
 * Shows the user agreement layout with its title in the header's middle text.
 */
package com.evmerel.account.base.passport.activity;

import android.os.Bundle;

import com.vivo.bbkaccountlib.passport.R;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseWhiteActivity {

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // Set here so that onCreateEnd, which runs next, finds the header views.
        setContentView(R.layout.accountsdk_activity_user_agreement);
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        // Runs after super so the back button is already bound.
        setMiddleText(R.string.accountsdk_user_agreement_title);
    }
}
