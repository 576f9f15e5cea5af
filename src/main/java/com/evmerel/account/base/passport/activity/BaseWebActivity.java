/*
 * Hosts a CommonWebView for account pages inside an abstract activity. onActivityCreate inflates
 * the layout and init creates the web view; onCreateEnd then runs refreshView, which configures
 * it, attaches the nested client and loads getLoadUrl(), and registers four named Java handlers
 * the page can call. The nested client reaches the activity through a weak reference for extra
 * cookies and SSL errors. It strips the signature keys from those cookies and feeds the same keys,
 * blank-filled, into a signature computation. Page callbacks drive the progress bar, error layout
 * and visibility, and a static instance counter decides when onDestroy clears all WebView cookies.
 */
package com.evmerel.account.base.passport.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmerel.account.base.passport.AccountPassportInfoImp;
import com.evmerel.account.base.passport.utils.FunctionUtils;
import com.evmerel.account.base.passport.utils.JsonParser;
import com.evmerel.account.base.passport.utils.NetUtil;
import com.evmerel.account.base.passport.utils.PassportUtils;
import com.evmerel.account.base.passport.utils.UrlHelpers;
import com.evmerel.account.base.passport.widget.AccountAlertDialog;
import com.evmerel.account.base.passport.widget.WebProgressBar;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.AccountIdentifierHelper;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.vivo.bbkaccountlib.passport.R;
import com.vivo.ic.webview.CallBack;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.ic.webview.WebCallBack;
import com.vivo.md5.Wave;
import com.vivo.utils.VALog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vivo.util.VLog;

public abstract class BaseWebActivity extends BaseWhiteActivity implements WebCallBack {
    private static final String TAG = "BaseWebActivity";
    /**
     * Key list used both to remove keys from the extra cookies and to build the signing input;
     * SIGNATURE_PARAMS_Q replaces it when PassportUtils.isAboveAndroidP() is true and the build is
     * not overseas.
     */
    public static final String[] SIGNATURE_PARAMS = {"vvc_model", "vvc_elapsedtime", "vvc_imei", "vvc_u",
            "vvc_openid", "vvc_r"};

    /**
     * The same six keys followed by vvc_oaid, vvc_aaid and vvc_vaid.
     */
    public static final String[] SIGNATURE_PARAMS_Q = {"vvc_model", "vvc_elapsedtime", "vvc_imei", "vvc_u", "vvc_openid",
            "vvc_r", "vvc_oaid", "vvc_aaid", "vvc_vaid"};

    public final static String BLANK_URL = "about:blank"; //加载空白页

    protected RelativeLayout mWebviewLayout;
    protected CommonWebView mWebView;

    /**
     * Shared by every subclass: incremented in onActivityCreate and decremented in onDestroy, so
     * cookies are cleared only when the last open web activity is destroyed.
     */
    private static int sWebActivityCount = 0;

    protected RelativeLayout mLayoutErrorPage;
    protected TextView mRetryBtn;
    protected WebProgressBar mWebProgressBar;
    protected CommonWebClient mCommonWebClient;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        sWebActivityCount++;
        setContentView(R.layout.accountsdk_activity_common_web);
        // Must follow setContentView because init looks up ids from that layout; the mWebView it
        // creates is used by onCreateEnd.
        init();
    }

    /**
     * 获取cookies时剔除签名参数
     */
    private static class CommonWebClient extends HtmlWebViewClient {
        /**
         * Weak so the client does not hold a finished activity; it stays null when the context is
         * not a BaseWebActivity, and then extra cookies are null and SSL errors are not forwarded.
         */
        private WeakReference<BaseWebActivity> mActivityWeakReference;
        private CommonWebView mWebView;

        CommonWebClient(Context context, IBridge iBridge, CommonWebView webView) {
            // The page-facing bridge has empty webViewFull, share and login methods, so those
            // requests do nothing here.
            super(context, iBridge, webView, new CommonJsBridge() {
                @Override
                public void webViewFull(String desc, String from) {

                }

                @Override
                public void share(String title, String content) {
                }

                @Override
                public void login(String callBack, String from) {
                }
            });
            if (context instanceof BaseWebActivity) {
                mActivityWeakReference = new WeakReference<>((BaseWebActivity) context);
            }
            mWebView = webView;
        }

        @Override
        protected Map<String, String> getExtraCookies() {
            // With a reference, the result is never null: a gone, finishing or null-returning
            // activity yields an empty map. Example: {vvc_model, vvc_fromSdk} comes back as
            // {vvc_fromSdk}.
            if (null == mActivityWeakReference) {
                return null;
            }
            BaseWebActivity webActivity = mActivityWeakReference.get();
            Map<String, String> result = null;
            if (null != webActivity && !webActivity.isFinishing()) {
                result = webActivity.addExtraCookies();
            }

            if (null == result) {
                result = new HashMap<>();
            }

            String[] signatureParams = SIGNATURE_PARAMS;
            if (PassportUtils.isAboveAndroidP() && !AccountSystemProperties.getInstance().isOverseas()) {
                signatureParams = BaseWebActivity.SIGNATURE_PARAMS_Q;
            }
            // Signature keys are removed from the cookie map because getValueForCookies handles
            // them separately.
            for (String key : signatureParams) {
                result.remove(key);
            }

            return result;
        }

        @Override
        public String getValueForCookies(HashMap<String, String> paramsMap) {
            // Builds a map with exactly one entry per signature key, using "" where paramsMap
            // lacks the key or holds an empty value. It passes that map as a list to
            // Wave.getM2ForPost. Example with the six-key list: {vvc_model: X} gives vvc_model=X
            // plus five blank keys. Any throwable, including from a null paramsMap, is printed and
            // null is returned.
            String m2 = null;
            try {

                HashMap<String, String> tmpMap = new HashMap<>();
                String[] signatureParams = SIGNATURE_PARAMS;
                if (PassportUtils.isAboveAndroidP() && !AccountSystemProperties.getInstance().isOverseas()) {
                    signatureParams = BaseWebActivity.SIGNATURE_PARAMS_Q;
                }
                for (String key : signatureParams) {
                    String value = "";
                    if (paramsMap.containsKey(key) && !TextUtils.isEmpty(paramsMap.get(key))) {
                        value = paramsMap.get(key);
                    }
                    tmpMap.put(key, value);
                }

                //getM2ForPost 传入签名参数列表
                List<String> paramList = FunctionUtils.getParamsList(tmpMap);
                m2 = Wave.getM2ForPost(AccountBaseLib.getContext(), paramList);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return m2;
        }

        @Override
        public String getOpenId() {
            return AccountPassportInfoImp.getInstance().getOpenid();
        }

        @Override
        public String getToken() {
            return AccountPassportInfoImp.getInstance().getvivoToken();
        }

        @Override
        public String getImei() {
            return PassportUtils.getImei();
        }

        @Override
        public String getElapsedtime() {
            return String.valueOf(SystemClock.elapsedRealtime());
        }

        @Override
        public boolean isLogin() {
            // Reports logged in unconditionally, whatever the account state.
            return true;
        }

        @Override
        public String getUserName() {
            return AccountPassportInfoImp.getInstance().getUserName(true);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            if (null == mActivityWeakReference) {
                return;
            }
            BaseWebActivity webActivity = mActivityWeakReference.get();
            if (null != webActivity && !webActivity.isFinishing()) {
                webActivity.onReceivedSslError(handler, view);
            }
        }

        @Override
        public String getUfsid() {
            // getUfsid, getOaid and getAaid all return empty strings; getVaid queries
            // AccountIdentifierHelper only outside overseas builds.
            return "";
        }

        @Override
        public String getOaid() {
            return "";
        }

        @Override
        public String getVaid() {
            String vaidStr = "";
            if (!(AccountSystemProperties.getInstance().isOverseas())) {
                vaidStr = AccountIdentifierHelper.getInstance().getVaid();
            }
            return vaidStr;
        }

        @Override
        public String getAaid() {
            return "";
        }
    }

    /**
     * 添加android 端的cookies
     */
    public Map<String, String> addExtraCookies() {
        // Collects detail params and common params, adds fromSdk=1, then prefixes and encodes
        // them. Subclasses may override this to change what getExtraCookies receives.
        HashMap<String, String> cookies = new HashMap<String, String>();
        appendFromDetailParams(cookies);
        UrlHelpers.appendCommonParams(cookies);
        // Put after both append calls, so it overwrites any fromSdk value they added.
        cookies.put("fromSdk", "1");
        return convertVVCParamsCookies(cookies);
    }

    public Boolean canAddExtraCookies() {
        return true;
    }

    /**
     * 为参数添加vvc_前缀并编码
     *
     * @param cookies
     * @return
     */
    private HashMap<String, String> convertVVCParamsCookies(HashMap<String, String> cookies) {
        // A null map gives null. Otherwise every key gains the vvc_ prefix with its value
        // unchanged, e.g. {fromSdk: 1} becomes {vvc_fromSdk: 1}, and then UrlHelpers encodes the
        // map.
        if (null == cookies) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            params.put("vvc_" + key, value);
        }

        return UrlHelpers.getEncodedParams(params);
    }

    @Override
    protected void onCreateEnd() {
        super.onCreateEnd();
        // Starts loading the page; the handlers below are registered afterwards through
        // addJavaHandler, which skips silently if mWebView is null.
        refreshView();

        // Delegates to a hook that only logs in this class.
        addJavaHandler("operationBeforeFinish", new CallBack() {
            @Override
            public void onCallBack(final String params, final String jsGlobalCallbackName) {
                operationBeforeFinishByH5(params, jsGlobalCallbackName);
            }
        });

        // Closes the activity and ignores params.
        addJavaHandler("finishActivity", new CallBack() {
            @Override
            public void onCallBack(final String params, final String jsGlobalCallbackName) {
                finish();
            }
        });

        // 打开新页面
        addJavaHandler("openNewLink", new CallBack() {
            // params must be a JSON object with a non-empty "newLink" string; empty params or link
            // do nothing, and malformed JSON is only logged.
            @Override
            public void onCallBack(final String params, final String jsGlobalCallbackName) {
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JSONObject paramsJson = new JSONObject(params);
                        String newLink = JsonParser.getString(paramsJson, "newLink");
                        VLog.d(TAG, "new link url is: " + newLink);
                        if (!TextUtils.isEmpty(newLink)) {
                            OpenNewWebActivity.startActivity(BaseWebActivity.this, newLink);
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, "", e);
                    }
                }
            }
        });

        // h5刷新token
        addJavaHandler("refreshToken", new CallBack() {
            @Override
            public void onCallBack(final String params, final String jsGlobalCallbackName) {
                // Passes the raw params to the refreshToken hook, which is empty here.
                refreshToken(params);
            }
        });
    }

    protected void operationBeforeFinishByH5(String params, String jsGlobalCallbackName) {
        VALog.i(TAG, "---------operationBeforeFinishByH5()-------------");
    }

    protected void refreshToken(String params) {
    }

    /**
     * Read once, by refreshView, for the initial load.
     */
    public abstract String getLoadUrl();

    protected void init() {
        // The window resizes for the keyboard so page inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mWebviewLayout = findViewById(R.id.webview_layout);
        // Built in code and added to fill webview_layout; onDestroy removes it from this parent
        // before destroying it.
        mWebView = new CommonWebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebviewLayout.addView(mWebView, params);
        mWebProgressBar = findViewById(R.id.web_progress);
        mLayoutErrorPage = findViewById(R.id.layout_error_page);
        //重新加载
        mRetryBtn = findViewById(R.id.comm_retry_btn);
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Does nothing while offline. Otherwise it reloads with the web view hidden until
                // onPageFinished makes it visible again.
                if (NetUtil.isNetConnected(AccountBaseLib.getContext())) {
                    mLayoutErrorPage.setVisibility(View.GONE);
                    mWebView.reload();
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (null != mWebView) {
            // Forwards every activity result to the web view when it exists.
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refreshView() {
        mLayoutErrorPage.setVisibility(View.GONE);
        // All configuration, the client and the callback are set before loadUrl so the first load
        // uses them.
        mWebView.enableCookie(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // The web view is passed both as the IBridge and as the view.
        mCommonWebClient = new CommonWebClient(this, mWebView, mWebView);
        mWebView.setWebViewClient(mCommonWebClient);

        // Routes page events to this activity's onPageFinished, onReceiverdError and
        // onProgressChanged.
        mWebView.setWebCallBack(this);
        mWebView.loadUrl(getLoadUrl());
        mWebView.requestFocus();
        mWebView.forceLayout();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
        // False lets the web view load every URL itself.
        return false;
    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onPageFinished(String url) {
        // Restores visibility after the retry click set it to INVISIBLE.
        if (mWebView.getVisibility() != View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiverdError(String description) {
        if (isFinishing()) {
            return;
        }

        // The error page stays shown until retry or refreshView hides it.
        mLayoutErrorPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(int progress) {
        if (mWebProgressBar != null){
        	mWebProgressBar.startProgress(progress);	
        }
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only from the first page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGoBack() {

    }

    @Override
    public boolean onVideoStart(String url) {
        return false;
    }

    @Override
    public boolean shouldHandleUrl(String url) {
        return false;
    }

    @Override
    public void onBackToLastEmptyPage() {

    }

    public void callJs(String functionName, CallBack callBack, String params) {
        if (mWebView != null) {
            mWebView.callJs(functionName, callBack, params);
        }
    }

    public void addJavaHandler(String functionName, CallBack callBack) {
        if (mWebView != null) {
            mWebView.addJavaHandler(functionName, callBack);
        }
    }

    // h5页面https证书校验失败时提示用户
    private void onReceivedSslError(final SslErrorHandler handler, final WebView view) {
        final AccountAlertDialog builder = new AccountAlertDialog(this);
        builder.setTitle(getResources().getString(R.string.accountsdk_vivo_account_web_ssl_error_title));

        builder.setMessage(getResources().getString(R.string.accountsdk_vivo_account_web_ssl_error_content));

        builder.setPositiveButton(getResources().getString(R.string.accountsdk_vivo_account_web_ssl_error_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        VALog.d(TAG, "PositiveButton");
                        handleSSLErrorCancel(handler, view);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.accountsdk_vivo_account_web_ssl_error_exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        VALog.d(TAG, "NegativeButton");
                        handleSSLErrorCancel(handler, view);
                        dialog.dismiss();
                        BaseWebActivity.this.finish();
                    }
                });
        builder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        VALog.d(TAG, "onCancel");
                        handleSSLErrorCancel(handler, view);
                        BaseWebActivity.this.finish();
                    }
                });
        builder.show();
    }

    private void handleSSLErrorCancel(final SslErrorHandler handler, final WebView view) {
        if (null != handler) {
            handler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reaching zero or below clears every cookie in the shared CookieManager and clamps the
        // counter so it cannot go negative.
        sWebActivityCount--;
        if (sWebActivityCount <= 0) {
            CookieManager.getInstance().removeAllCookie();
            sWebActivityCount = 0;
        }

        if (null != mWebView) {
            // Detached from its parent before removeAllViews and destroy.
            ViewParent parent = mWebView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideInputMode();
    }
}
