package com.vivo.ic.webview;

/** Stand-in for the outside WebView library's CommonJsBridge: the app's answers to common page requests. */
public interface CommonJsBridge {
    void webViewFull(String desc, String from);

    void share(String title, String content);

    void login(String callBack, String from);
}
