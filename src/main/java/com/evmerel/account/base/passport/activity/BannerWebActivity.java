/*
 * Web screen that shows a URL passed in the launching Intent and adjusts it in getLoadUrl. Policy
 * pages ending in regpro, privacy or queryPrivacy get region, locale and device parameters and are
 * marked as privacy pages. A URL ending in agree loses its /agree segment and gets the same
 * parameters plus scene=agreebook. On a privacy page the extra-cookie decision comes from the
 * checkbox flag passed at launch, links under the site address are reloaded with hideHeader=true,
 * and an OK result for REQUEST_CODE_LOAD_CHSI steps the WebView back or closes the screen.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evmerel.account.base.passport.utils.Device;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.utils.VALog;

public class BannerWebActivity extends BaseWebActivity {

    public static final int REQUEST_CODE_LOAD_CHSI = 3;

    private static final String TAG = "BannerWebActivity";

    private static final String WEBSITE_URL = "https://www.company.example/about/privacy-policy";

    private static final String KEY_LOAD_URL = "load_url";
    private static final String KEY_SELECTED_CHECKBOX = "selected_checkbox";

    private String mLoadUrl;
    /**
     * Set only inside getLoadUrl, so canAddExtraCookies sees it only after the URL has been built.
     */
    private boolean mIsPrivacyPage;
    /**
     * Boxed so it can be returned from canAddExtraCookies; it stays null without an Intent and is
     * true when the extra is absent.
     */
    private Boolean mIsSelectedCheckBox;


    /**
     * Opens the page without the checkbox extra, so mIsSelectedCheckBox is read as true.
     */
    public static void startActivity(Context context, String loadUrl) {
        Intent intent = new Intent(context, BannerWebActivity.class);
        intent.putExtra(KEY_LOAD_URL, loadUrl);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, boolean isSelectedCheckBox) {
        Intent intent = new Intent(context, BannerWebActivity.class);
        intent.putExtra(KEY_LOAD_URL, url);
        intent.putExtra(KEY_SELECTED_CHECKBOX, isSelectedCheckBox);
        context.startActivity(intent);
    }

    @Override
    public Boolean canAddExtraCookies() {
        if (mIsPrivacyPage) {
            return mIsSelectedCheckBox;
        } else {
            return super.canAddExtraCookies();
        }
    }

    @Override
    public String getLoadUrl() {
        String url = "about:blank";
        // A missing or empty URL loads about:blank.
        if (TextUtils.isEmpty(mLoadUrl)) {
            return url;
        } else if (mLoadUrl.endsWith("regpro") || mLoadUrl.endsWith("privacy") || mLoadUrl.endsWith("queryPrivacy")) {
            // Reached for URLs ending in regpro, privacy or queryPrivacy; for example .../privacy
            // becomes .../privacy?regionCode=..&locale=..&dt=phone.
            Uri.Builder builder = Uri.parse(mLoadUrl).buildUpon();
            builder.appendQueryParameter("regionCode", Device.getRegionCode());
            builder.appendQueryParameter("locale", PassportUtils.getPolicyLanguage());
            builder.appendQueryParameter("dt", "phone");
            url = builder.build().toString();
            mIsPrivacyPage = true;
            return url;
        } else if (mLoadUrl.endsWith("agree")) {
            // replace removes every "/agree" in the URL, so .../terms/agree becomes .../terms
            // before the parameters are added; unlike the branch above, this one does not mark a
            // privacy page.
            Uri.Builder builder = Uri.parse(mLoadUrl.replace("/agree", "")).buildUpon();
            builder.appendQueryParameter("regionCode", Device.getRegionCode());
            builder.appendQueryParameter("locale", PassportUtils.getPolicyLanguage());
            builder.appendQueryParameter("dt", "phone");
            builder.appendQueryParameter("scene", "agreebook");
            url = builder.build().toString();
            return url;
        } else {
            return mLoadUrl;
        }
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        VALog.d(TAG, "----- onActivityCreate() ------");
        super.onActivityCreate(savedInstanceState);
        try {
            Intent data = getIntent();
            if (data != null) {
                mLoadUrl = data.getStringExtra(KEY_LOAD_URL);
                // The checkbox flag defaults to true when the extra is absent.
                mIsSelectedCheckBox = data.getBooleanExtra(KEY_SELECTED_CHECKBOX, true);
            }
        } catch (Exception e) {
            VALog.e(TAG, "", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE_LOAD_CHSI acts: the WebView goes back in its history
        // when it can, otherwise the screen closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOAD_CHSI) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        setTextRightToBackColor(R.color.header_view_middle_title_color);
        setLeftCloseButton();
    }

    @Override
    public void onReceivedTitle(String title) {
        // The page title is shown on the left of the header.
        setTitleOnLeft(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        VALog.d(TAG, "---- shouldOverrideUrlLoading()------ ");
        // Links under the site address are loaded with hideHeader=true instead, so true tells the
        // WebView to drop its own navigation; any other link is left to the WebView.
        if (!TextUtils.isEmpty(url) && url.startsWith(WEBSITE_URL)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("hideHeader", "true").build().toString();
            view.loadUrl(url);
            return true;
        }
        return false;
    }
}
