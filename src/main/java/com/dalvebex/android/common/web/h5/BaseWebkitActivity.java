/*
 * Shows a web page in a platform WebView that the activity builds itself, copies the app's cookies
 * into it, and ties back navigation to the page's history. init() has ARouter fill url and title
 * from the intent, then reads the fullscreen, disableBack and backSameAsBackKey flags from url.
 * findViews() creates the WebView inside the layout container, and initViewData() configures it,
 * attaches the inner clients and loads url through loadUrl(), which syncs cookies first. Session
 * cookies are removed on finish and on a back press that leaves the page, and they are synced
 * again on every resume after the first. Subclasses can swap the clients through the two create
 * methods and skip the cookie steps in loadUrl, finish and onBackPressed by overriding
 * needsCookieSync().
 */
package com.dalvebex.android.common.web.h5;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.web.h5.js_bridge.BridgeImpl;
import com.dalvebex.android.common.web.h5.js_bridge.ZAJsBridge;
import android.webkit.CookieManager;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import java.util.List;

public class BaseWebkitActivity extends BaseWhiteTitleActivity {
    public String url;
    public String title;


    public WebView webView;
    /**
     * Lets onResume skip the first resume, because loadUrl has already synced cookies for the
     * initial page.
     */
    public boolean firstResume = true;
    public FrameLayout containerLayout;
    /**
     * When true, back goes through the page history before it leaves the activity; initViewData
     * sets it from the "intercept_go_back" extra, which defaults to true.
     */
    public boolean interceptGoBack = true;
    public boolean backEnabled = true;
    public boolean backSameAsBackKey = false;


    /**
     * 当url改变的时候
     */
    public void onUrlChange(String url) {
        // The web view client calls this for every top-level navigation and for every loaded
        // resource, so it also receives image and script URLs.
        LogUtils.info("[onUrlChange] url:" + url);
    }

    /**
     * 加载 url 。
     */
    public void loadUrl(String url) {
        // Stores the URL first so that later resumes re-sync cookies for the most recently loaded
        // address.
        this.url = url;
        if (needsCookieSync()) {
            syncCookies(url);
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     *  同步cookie
     */
    public boolean syncCookies(final String url) {
        // Returns false for a null or empty URL without touching the cookie store.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Before Lollipop, CookieManager requires a CookieSyncManager to exist, so one is created
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Drops existing session cookies so that only the app's current cookies remain for the
        // page.
        cookieManager.removeSessionCookie();

        List<String> cookies = com.dalvebex.android.common.framework.network.CookieManager.getCookies();
        // Each stored cookie gets the fixed domain and root path appended, so "a=1" becomes "a=1;
        // domain=…; path=/" and applies to every host and path under that domain.
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie + "; domain=.sample-site.example; path=/");
        }
        // Success means the WebView cookie store now returns some cookie for the URL.
        String cookieStr = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(cookieStr);
    }

    public void loadInitialUrl() {
        loadUrl(url);
    }


    /**
     * Removes only session cookies; persistent cookies stay in the store.
     */
    public void clearCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }

    public void setBackClickListener() {
        getBaseTitleBar().setLeftListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
    }

    public WebChromeClient createWebChromeClient() {
        return new BaseWebkitActivity.CustomWebChromeClient();
    }

    public WebViewClient createWebViewClient() {
        return new BaseWebkitActivity.CustomWebViewClient();
    }

    /**
     * 初始化布局组件
     */
    @Override
    public void findViews() {
        // Adding at index 0 puts the WebView beneath any other children of the container.
        containerLayout = find(R.id.webview_layout);

        // If the WebView cannot be constructed, the activity finishes and the WebView stays null.
        try {
            webView = new WebView(this);
        } catch (Exception e) {
            e.printStackTrace();
            super.finish();
            return;
        }


        containerLayout.addView(webView, 0);
    }

    @Override
    public void finish() {
        if (needsCookieSync()) {
            clearCookies();
        }
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_html;
    }


    /**
     * 初始化操作(数据、方法)
     */
    @Override
    public void init() {
        super.init();
        // This fills url and title from the intent, so the URL checks below run on the injected
        // value.
        ARouter.getInstance().inject(this);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            boolean fullscreen = false;
            try {
                // Parsing a non-hierarchical URI such as "mailto:x" throws here; the exception is
                // caught and fullscreen stays false.
                fullscreen = uri.getBooleanQueryParameter("fullscreen", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fullscreen) {
                setTitleBarVisible(false);
            }
            // These are substring tests over the whole URL, so "disableBack=1" also matches inside
            // "disableBack=10" or in a fragment.
            backEnabled = !url.contains("disableBack=1");
            backSameAsBackKey = url.contains("backSameAsBackKey=1");
        }
    }

    @Override
    public void initViewData() {
        if (!backEnabled) {
            // With back disabled, the title bar's left button is hidden so the page cannot be left
            // from there.
            getBaseTitleBar().hideLeftButton();
        }

        if (backSameAsBackKey) {
            setBackClickListener();
        }

        interceptGoBack = getIntent().getBooleanExtra("intercept_go_back", true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Appends a space and the device info string to the WebView's default user agent, so the
        // server can read the app's device details.
        webView.getSettings().setUserAgentString(new StringBuilder().append(webView.getSettings().getUserAgentString()).append(" ").append(DeviceInfoManager.getInstance().buildInfoString(null, false)).toString());

        // Mixed HTTP content on HTTPS pages is allowed only in debug network builds on Lollipop
        // and later.
        if (ZANetwork.getConfig().isDebugMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        webView.setWebChromeClient(createWebChromeClient());
        webView.setWebViewClient(createWebViewClient());
        webView.setDownloadListener(new WebViewDownLoadListener());
        // Registers BridgeImpl under the "ui" name before the first page loads.
        ZAJsBridge.register("ui", BridgeImpl.class);
        loadInitialUrl();

    }

    /**
     * 绑定监听事件
     */
    @Override
    public void bindListener() {

    }

    @Override
    public boolean isImmersionBarEnable() {
        return super.isImmersionBarEnable();
    }

    @Override
    public boolean isIntercept() {
        // Returns true when the intent carries no non-empty "url" extra.
        return StringUtils.isEmpty(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Example: after the page navigates from A to B, the first back press returns to A, and
        // the next one falls through to the else branch.
        if (interceptGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (needsCookieSync()) {
                clearCookies();
            }
            // With disableBack=1 in the URL, back does nothing once the page history is exhausted,
            // although the cookies are still cleared.
            if (backEnabled) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The WebView is detached from its parent before destroy(), and any exception is
            // caught so that super.onDestroy() still runs.
            if (webView != null) {
                webView.clearFocus();
                webView.destroyDrawingCache();
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs even when needsCookieSync() returns false, so cookies changed while the activity
        // was paused reach the page on return.
        if (!firstResume) {
            syncCookies(url);
        }
        firstResume = false;
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            onUrlChange(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sets the title from the page unless the title is empty or looks like an address;
            // unlike the chrome client, this also replaces a title passed in the intent.
            if (view != null && !TextUtils.isEmpty(view.getTitle()) && !view.getTitle().startsWith("https://") && !view.getTitle().startsWith("http://") && !view.getTitle().startsWith("m.sample-site.example")) {
                setTitle(view.getTitle());
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is reported before the scheme checks, including URLs that are consumed.
            onUrlChange(url);
            // Returning true here consumes the URL, so the WebView does not navigate and no app is
            // opened.
            if (url.startsWith("alipays:")) {
                return true;
            }
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Bridge-scheme URLs are consumed so the WebView never tries to navigate to them.
            if (url.startsWith("zajsbridge") || url.startsWith("qyhjsbridge")) {
                return true;
            }
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            if (url.startsWith("tmast:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The app is launched only when some activity resolves the intent; otherwise
                    // the URL is silently consumed.
                    List<ResolveInfo> tmast = getPackageManager().queryIntentActivities(intent, 0);
                    if (!CollectionUtils.isEmpty(tmast)) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the query or launch throws, the WebView tries the URL itself.
                    view.loadUrl(url);
                }
                return true;
            }
            // Any other URL is loaded in this same WebView, so links never open an outside
            // browser.
            view.loadUrl(url);
            return true;
        }

    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Applies the received title only when the intent gave none and the title is not an
            // address.
            if (TextUtils.isEmpty(BaseWebkitActivity.this.title) && !TextUtils.isEmpty(title) && !title.startsWith("https://") && !title.startsWith("http://") && !title.startsWith("m.sample-site.example")) {
                setTitle(title);
            }
        }
    }

    public class WebViewDownLoadListener implements DownloadListener {

        private WebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The download URL is handed to any app that handles ACTION_VIEW for it; if no app
            // does, the failure is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning true turns on the cookie steps in loadUrl, finish and onBackPressed.
     */
    public boolean needsCookieSync() {
        return true;
    }

}
