/*
 * Shows one web page whose URL arrives as the load_url extra. The static startActivity puts the
 * URL into the intent, onActivityCreate reads it back, and getLoadUrl gives it to the base web
 * activity, falling back to about:blank when it is missing or empty. Each title the page reports
 * replaces the header text, and the left close button finishes the page.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.bbkaccountlib.passport.R;

import vivo.util.VLog;

public class OpenNewWebActivity extends BaseWebActivity {
    private static final String TAG = "OpenNewWebActivity";
    private static final String KEY_LOAD_URL = "load_url";
    private String mLoadUrl;

    public static void startActivity(Context context, String loadUrl) {
        Intent intent = new Intent(context, OpenNewWebActivity.class);
        intent.putExtra(KEY_LOAD_URL, loadUrl);
        context.startActivity(intent);
    }

    @Override
    public String getLoadUrl() {
        if (TextUtils.isEmpty(mLoadUrl)) {
            return "about:blank";
        }
        return mLoadUrl;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        VLog.d(TAG, "----- onActivityCreate() ------");
        super.onActivityCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // If the extra is absent, mLoadUrl stays null, which getLoadUrl treats like an
                // empty URL.
                mLoadUrl = intent.getStringExtra(KEY_LOAD_URL);
            }
        } catch (Exception e) {
            VLog.e(TAG, "", e);
        }
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onReceivedTitle(String title) {
        setTextRightToBack(title);
    }
}
