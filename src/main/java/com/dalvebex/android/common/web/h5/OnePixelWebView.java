package com.dalvebex.android.common.web.h5;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A process-wide X5 WebView, built lazily on the application context, that records whether its
 * page finished loading and whether an error occurred. The constructor applies the settings and
 * installs the client, which sets loaded on finish or error and also sets hasError on error.
 * Callers poll these flags, and reset() clears them and drops the shared instance so the next
 * getInstance() builds a fresh one.
 */
public class OnePixelWebView extends WebView {

    public OnePixelWebView(Context context) {
        this(context, null, 0);
    }

    public static OnePixelWebView instance;
    public boolean hasError = false;
    public boolean loaded = false;

    /**
     * Double-checked locking, so only the first caller pays for the lock and the construction.
     */
    public static OnePixelWebView getInstance() {
        if (instance == null) {
            synchronized (OnePixelWebView.class) {
                if (instance == null) {
                    instance = new OnePixelWebView(BaseApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance.hasError = false;
            instance.loaded = false;
            // Only the static reference is cleared; the dropped view itself is not destroyed here.
            instance = null;
        }
    }

    public final void initWebSettings() {
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setSavePassword(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);
        getSettings().setDomStorageEnabled(true);
        // Appends a space and the device header string to the default user agent.
        getSettings().setUserAgentString(
                new StringBuilder().append(getSettings().getUserAgentString()).append(" ")
                        .append(DeviceInfoManager.getInstance().buildHeader(null)).toString());
        setWebViewClient(createWebViewClient());
    }

    public WebViewClient createWebViewClient() {
        return new OnePixelWebView.CustomWebViewClient();
    }

    public OnePixelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebSettings();
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Written on the client's callback, so readers of loaded only see it change once the
            // page has finished or failed.
            loaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;
            // An error also counts as loaded, so code waiting on loaded stops waiting and then
            // checks hasError.
            loaded = true;
        }
    }
}
