package com.vivo.ic.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside WebView library's CommonWebView: keeps the named Java handlers and gives
 * the page one entry, {@code AppWebClient.invokeLocal(name, json, callbackName)}, that calls a
 * handler on the main thread; loadUrl first puts the client's cookies for the page's domain.
 */
public class CommonWebView extends WebView implements IBridge {
    public static final String JS_ENTRY = "AppWebClient";

    private final Map<String, CallBack> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebCallBack mWebCallBack;
    private HtmlWebViewClient mHtmlClient;

    public CommonWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Entry(), JS_ENTRY);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mWebCallBack != null) {
                    mWebCallBack.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebCallBack != null) {
                    mWebCallBack.onReceivedTitle(title);
                }
            }
        });
    }

    /** The page's entry: runs the handler registered under name. */
    public class Entry {
        @JavascriptInterface
        public void invokeLocal(final String name, final String json, final String callbackName) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBack callBack = mHandlers.get(name);
                    if (callBack != null) {
                        callBack.onCallBack(json, callbackName);
                    }
                }
            });
        }
    }

    public void enableCookie(boolean enable) {
        CookieManager.getInstance().setAcceptCookie(enable);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enable);
    }

    public void setWebCallBack(WebCallBack webCallBack) {
        mWebCallBack = webCallBack;
    }

    WebCallBack getWebCallBack() {
        return mWebCallBack;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        mHtmlClient = client instanceof HtmlWebViewClient ? (HtmlWebViewClient) client : null;
    }

    @Override
    public void loadUrl(String url) {
        if (mHtmlClient != null) {
            mHtmlClient.setCookies(url);
        }
        super.loadUrl(url);
    }

    /** No file chooser or other page-started activity here: nothing to hand a result to. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void addJavaHandler(String name, CallBack callBack) {
        mHandlers.put(name, callBack);
    }

    /** Calls the page's function with params; callBack hears the value it returns. */
    public void callJs(final String functionName, final CallBack callBack, String params) {
        evaluateJavascript(functionName + "(" + JSONObject.quote(params) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callBack != null) {
                    callBack.onCallBack(value, functionName);
                }
            }
        });
    }
}
