package com.vivo.ic.webview;

/** Stand-in for the outside WebView library's IBridge: the page's named Java handlers and JS calls. */
public interface IBridge {
}
