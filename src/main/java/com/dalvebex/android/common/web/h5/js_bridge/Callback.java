/*
 * Holds the JavaScript callback name for one bridge call and delivers a JSON result to the page by
 * loading a javascript: URL that calls ZAJsBridge with that name and the result. The WebView is
 * held weakly, and the load is posted to the main thread through one shared Handler, so apply may
 * be called from any thread and does nothing once the WebView is gone. An optional page number
 * marks the callback as waiting for a later reply.
 */
package com.dalvebex.android.common.web.h5.js_bridge;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class Callback {
    public WeakReference<WebView> mWebViewRef;
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public static final String CALLBACK_JS_FORMAT = "javascript:ZAJsBridge(%s, %s);";
    public int mAsyncCallbackPage = -1;
    public String callBack;

    public Callback(WebView mWebView, String callBack) {
        mWebViewRef = new WeakReference<>(mWebView);
        this.callBack = callBack;
    }

    public void apply(JSONObject arguments) {
        // Example: name cb1 and {"code":0} give javascript:ZAJsBridge('cb1', {"code":0});.
        String execJs = String.format(CALLBACK_JS_FORMAT, "'" + callBack + "'", String.valueOf(arguments));
        if (mWebViewRef != null && mWebViewRef.get() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebView webView = mWebViewRef.get();
                    if (webView != null) {
                        webView.loadUrl(execJs);
                    }
                }
            });
        }
    }

    public boolean isAsyncWaitingFor(int page) {
        // Zero and negative values, including the default -1, never match.
        return mAsyncCallbackPage > 0 && mAsyncCallbackPage == page;
    }

    public void setAsyncCallbackPage(int mAsyncCallbackPage) {
        this.mAsyncCallbackPage = mAsyncCallbackPage;
    }

}
