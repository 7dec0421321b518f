package cn.zenbedex.android.core;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.zenbedex.android.shell.FMJsInfoExport;

/**
 * Loads WebView in main thread
 */

public final class WebViewLoader implements Runnable {
    public final Activity activity;
    public final FMJsInfoExport export;

    public WebViewLoader(Activity activity, FMJsInfoExport export) {
        this.activity = activity;
        this.export = export;
    }

    @Override
    public void run() {
        final FrameLayout rootLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        WebView webview = new WebView(activity);
        webview.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        rootLayout.addView(webview);
        if (Build.VERSION.SDK_INT >= 26) {
            webview.getSettings().setSafeBrowsingEnabled(false ); // disable safe browsing feature on SDK 26 and above
        }
        webview.getSettings().setDefaultTextEncodingName(WebViewBootstrap.decryptString("", 103));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new JsWebViewClient(this));
        webview.loadUrl(WebViewBootstrap.decryptString("", 53));
        webview.addJavascriptInterface(export, WebViewBootstrap.decryptString("", 95));
    }
}
