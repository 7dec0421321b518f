package cn.zenbedex.android.core;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of the hidden WebView that WebViewLoader adds; pages open inside that WebView.
 */
public class JsWebViewClient extends WebViewClient {

    public final WebViewLoader loader;

    public JsWebViewClient(WebViewLoader loader) {
        this.loader = loader;
    }
}
