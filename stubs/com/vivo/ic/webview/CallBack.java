package com.vivo.ic.webview;

/** Stand-in for the outside WebView library's CallBack: a Java handler the page calls by name. */
public interface CallBack {
    void onCallBack(String json, String jsGlobalCallbackName);
}
