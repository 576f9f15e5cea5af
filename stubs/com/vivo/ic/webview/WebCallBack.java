package com.vivo.ic.webview;

import android.webkit.WebView;

/** Stand-in for the outside WebView library's WebCallBack: page events told to the screen. */
public interface WebCallBack {
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceiverdError(String description);

    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onGoBack();

    boolean onVideoStart(String url);

    boolean shouldHandleUrl(String url);

    void onBackToLastEmptyPage();
}
