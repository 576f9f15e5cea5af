/*
 * Shows a human-verification challenge in a transparent popup, inside a WebView that loads a
 * bundled HTML page. The caller supplies a script URL and a parameter string. The nested bridge
 * class hands these to the page on request and forwards the page's callbacks to this activity,
 * which acts as the VerifyListener. A successful check returns the token and constId in the result
 * Intent with RESULT_OK and closes the page. The page also closes if night mode changes after it
 * was created.
 */
package com.evmerel.account.base.passport.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evmerel.account.base.passport.mvp.VerifyPopupContract;
import com.evmerel.account.base.passport.utils.FunctionUtils;
import com.evmerel.account.base.passport.utils.MainThreadHandler;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.utils.VALog;

import vivo.util.VLog;

/**
 * 嵌入H5的人机验证页
 */
public class VerifyPopupActivity extends BaseWhiteActivity
        implements VerifyPopupContract.VerifyListener {
    private static final String TAG = "VerifyPopupActivity";
    // 携带Js加载的url
    public static final String SDK_URL = "jsurl";
    // 携带H5自行传入的数据字符串
    public static final String SDK_PARAMS = "paramString";

    /**
     * Extra keys under which verifySuccess returns constId and token to the caller.
     */
    public static final String PARAMS_CONST_ID = "constId";
    public static final String PARAMS_TOKEN = "token";
    public static final String TYPE = "type";

    /**
     * The bridge receives these values once, when getWebView creates it, so assigning these fields
     * later would not reach the page.
     */
    private String mJsUrl = "";
    private String mParamString = "";

    private ProgressBar mProgressBar;
    private FrameLayout mContainer;
    private WebView mWebView;
    /**
     * The night mode when the page was created. onConfigurationChanged closes the page whenever
     * the current night mode differs from this value.
     */
    protected boolean mIsNightMode = false;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // The night mode recorded here is the baseline that onConfigurationChanged compares
        // against.
        mIsNightMode = FunctionUtils.isNightMode();
        // we remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is chosen by the result of FunctionUtils.isAboveRom4.
        int layoutId = FunctionUtils.isAboveRom4() ? R.layout.accountsdk_activity_verify_popup_rom4
                : R.layout.accountsdk_activity_verify_popup;
        setContentView(layoutId);
        FunctionUtils.setPopupBackgroundTransparent(this);
        // getDataFromIntent must run before initView, because getWebView passes mJsUrl and
        // mParamString into the bridge when it creates it.
        getDataFromIntent();
        initView();

        if (isAllPermissionGranted()) {
            onAllPermissionGranted();
        }
    }

    @Override
    public void onAllPermissionGranted() {
        super.onAllPermissionGranted();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测深色模式的变化
        boolean curNightMode = FunctionUtils.isNightMode();
        VALog.i(TAG, "-----------onConfigurationChanged()----------");
        VALog.d(TAG, "mIsNightMode=" + mIsNightMode + ",curNightMode=" + curNightMode);
        // For example, a page created in day mode (false) that sees night mode (true) closes
        // without setting a result, so the caller receives RESULT_CANCELED.
        if (mIsNightMode != curNightMode) {
            // 如果前后不一致，则直接关闭本页面
            finish();
        }
    }

    private void getDataFromIntent() {
        try {
            Intent intent = getIntent();
            // The window is allowed to show over the lock screen only when the findphone extra is
            // true; startActivityForResult below never sets it, so on that path it stays false.
            boolean isFindPhone = intent.getBooleanExtra("findphone", false);
            if (isFindPhone) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

            // getStringExtra returns null for a missing extra, so the bridge may hand null to the
            // page.
            mJsUrl = intent.getStringExtra(SDK_URL);
            mParamString = intent.getStringExtra(SDK_PARAMS);
            VLog.d(TAG, " mJsUrl  = " + mJsUrl);
            VLog.d(TAG, "mParamString  = " + mParamString);
        } catch (Exception e) {
            // Any failure while reading extras is only logged; fields not yet assigned keep their
            // initial empty strings.
            VLog.e(TAG, "", e);
        }
    }

    private void initView() {

        mContainer = findViewById(R.id.vivo_verify_webview);
        mProgressBar = findViewById(R.id.progressBar);
        // The WebView is created in code and added to the container, and onDestroy detaches it
        // from this parent before destroying it.
        mWebView = getWebView();
        mContainer.addView(mWebView);
    }

    public static void startActivityForResult(Activity activity, String jsUrl,
                                              String paramString, int requestCode) {
        Intent intent = new Intent(activity, VerifyPopupActivity.class);
        // FLAG_ACTIVITY_NO_ANIMATION suppresses the launch transition for the popup.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(SDK_URL, jsUrl);
        intent.putExtra(SDK_PARAMS, paramString);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Turns on JavaScript and DOM storage, turns off caching and zoom, registers the bridge and
     * only then loads the bundled page, so the bridge is already in place for that load.
     */
    public WebView getWebView() {
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        // 绑定JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 设置 userAgent
        webSettings.setUserAgentString("android");
        // 不自动获取高亮焦点
        webSettings.setNeedInitialFocus(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置缩放 可以去除放大缩小控件
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // Only the bridge methods marked with JavascriptInterface can be called from the page's
        // scripts, under the name given here; the bridge keeps this activity as its listener.
        webView.addJavascriptInterface(new VivoCaptcha(mJsUrl, mParamString, this),
                "vivoCaptcha");
        webView.loadUrl("file:///android_asset/verify_dialog.html");
        // 焦点事件
        webView.requestFocus();
        // 刷新布局
        webView.forceLayout();
        return webView;
    }

    @Override
    public void loadSdkSuccess() {
        try {
            // 处于finishing状态，不再执行Ui操作
            if (isFinishing()) {
                return;
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            VLog.e(TAG, "", e);
        }
    }

    @Override
    public void loadSdkFail(String msg) {

    }

    @Override
    public void loadSdkFailTipOnShow(String msg) {

    }

    @Override
    public void verifySuccess(String token, String constId) {
        try {
            // 处于finishing状态，不再执行Ui操作
            if (isFinishing()) {
                return;
            }
            // 通过 Intent 将 token 以及 constId 带回给调用者
            Intent intent = new Intent();
            intent.putExtra(PARAMS_CONST_ID, constId);
            intent.putExtra(PARAMS_TOKEN, token);

            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            VLog.e(TAG, "", e);
        }
    }

    @Override
    public void verifyFail(String msg) {
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView's history and cache, detaches it from its parent, destroys it and
        // nulls the field, so the null checks in the callbacks above skip it afterwards.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.freeMemory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * The object exposed to the page's JavaScript. It holds the script URL and parameter string
     * for the page to fetch and relays page events to the listener. JavascriptInterface methods
     * run on a WebView background thread, so loadSdkSuccess and verifySuccess post to the main
     * thread through MainThreadHandler, while the two fail methods call the listener directly.
     */
    public static class VivoCaptcha {
        private String sdkUrl;
        private String sdkParams;
        private VerifyPopupContract.VerifyListener mVerifyListener;

        public VivoCaptcha(String url, String params, VerifyPopupContract.VerifyListener listener) {
            this.sdkUrl = url;
            this.sdkParams = params;
            this.mVerifyListener = listener;
        }

        @JavascriptInterface
        public String sdkUrl() {
            VLog.d(TAG, "sdkUrl()" + sdkUrl);
            return sdkUrl;
        }

        @JavascriptInterface
        public String sdkParams() {
            VLog.d(TAG, "sdkParams()" + sdkParams);
            return sdkParams;
        }

        @JavascriptInterface
        public void afterShow() {
            VLog.d(TAG, "afterShow");
        }

        @JavascriptInterface
        public void loadSdkSuccess() {
            VLog.d(TAG, "loadSdkSuccess");
            if (mVerifyListener != null) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mVerifyListener.loadSdkSuccess();
                    }
                });
            }
        }

        @JavascriptInterface
        public void loadSdkFail(String msg) {
            VLog.d(TAG, "loadSdkFail");
            if (mVerifyListener != null) {
                mVerifyListener.loadSdkFail(msg);
            }
        }

        @JavascriptInterface
        public void loadSdkFailTipOnShow(String msg) {
            VLog.d(TAG, "loadSdkFailTipOnShow");
            if (mVerifyListener != null) {
                mVerifyListener.loadSdkFailTipOnShow(msg);
            }
        }

        @JavascriptInterface
        public void verifySuccess(final String token, final String constId) {
            VLog.d(TAG, "verifySuccess ,constId = "
                    + constId);
            if (mVerifyListener != null) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mVerifyListener.verifySuccess(token, constId);
                    }
                });
            }
        }

        @JavascriptInterface
        public void verifyFail(String msg) {
            VLog.d(TAG, "verifyFail");
            if (mVerifyListener != null) {
                mVerifyListener.verifyFail(msg);
            }
        }
    }

}
