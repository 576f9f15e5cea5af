package com.vivo.ic.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside WebView library's HtmlWebViewClient: before a page loads it puts the
 * account cookies for the page's domain (vvc_model, vvc_elapsedtime, vvc_imei, vvc_u, vvc_openid,
 * vvc_r, vvc_oaid, vvc_aaid, vvc_vaid from the getters, vvc_s = getValueForCookies over them, then
 * getExtraCookies), and tells the page's events to the view's WebCallBack.
 */
public abstract class HtmlWebViewClient extends WebViewClient {
    private final CommonWebView mWebView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView, CommonJsBridge jsBridge) {
        mWebView = webView;
    }

    protected abstract Map<String, String> getExtraCookies();

    public abstract String getValueForCookies(HashMap<String, String> paramsMap);

    public abstract String getOpenId();

    public abstract String getToken();

    public abstract String getImei();

    public abstract String getElapsedtime();

    public abstract boolean isLogin();

    public abstract String getUserName();

    public abstract String getUfsid();

    public abstract String getOaid();

    public abstract String getVaid();

    public abstract String getAaid();

    void setCookies(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return;
        }
        boolean login = isLogin();
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("vvc_model", Build.MODEL);
        cookies.put("vvc_elapsedtime", getElapsedtime());
        cookies.put("vvc_imei", getImei());
        cookies.put("vvc_u", getUfsid());
        cookies.put("vvc_openid", login ? getOpenId() : "");
        cookies.put("vvc_r", login ? getToken() : "");
        cookies.put("vvc_oaid", getOaid());
        cookies.put("vvc_aaid", getAaid());
        cookies.put("vvc_vaid", getVaid());
        cookies.put("vvc_s", getValueForCookies(new HashMap<>(cookies)));
        cookies.put("vvc_username", login ? getUserName() : "");
        Map<String, String> extra = getExtraCookies();
        if (extra != null) {
            cookies.putAll(extra);
        }
        CookieManager manager = CookieManager.getInstance();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            manager.setCookie(url, entry.getKey() + "=" + value + "; domain=" + host + "; path=/");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack callBack = mWebView.getWebCallBack();
        return callBack != null && callBack.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onPageFinished(url);
        }
    }

    /** Also reached for main-frame errors of the newer overload (WebViewClient's default). */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebCallBack callBack = mWebView.getWebCallBack();
        if (callBack != null) {
            callBack.onReceiverdError(description);
        }
    }
}
