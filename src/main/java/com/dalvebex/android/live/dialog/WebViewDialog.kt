/*
 * Shows a web page in a dialog window using the Tencent X5 WebView. initViews builds the WebView,
 * puts it at index 0 of webview_layout, sets its options and adds a device header to the user
 * agent. loadUrl copies the app's network cookies into the WebView cookie store, then loads the
 * page. onDetachedFromWindow destroys the view and sets the field to null, so a later loadUrl does
 * nothing. If the WebView cannot be built, initViews returns early and loadUrl likewise does
 * nothing.
 */
package com.dalvebex.android.live.dialog

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dalvebex.android.common.framework.device.DeviceInfoManager
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.live.R
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WebViewDialog
internal constructor(context: Context) : BaseDialogWindow(context) {

    // Null until initViews succeeds and again after onDetachedFromWindow.
    private var webView: WebView? = null

    override fun getLayoutId(): Int = R.layout.dialog_webview


    override fun initViews() {
        try {
            webView = WebView(context)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // addView throws if the child already has a parent, so any parent is detached first.
        try {
            webView?.parent?.let {
                (it as? ViewGroup)?.removeView(webView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val view = webView
        if (view != null) {
            // Index 0 puts the WebView below any other children of the layout.
            findViewById<FrameLayout>(R.id.webview_layout).addView(webView, 0)
            val settings = view.settings
            settings?.builtInZoomControls = false
            settings?.loadWithOverviewMode = true
            settings?.useWideViewPort = true
            settings?.savePassword = false
            settings?.setJavaScriptEnabled(true)
            settings?.blockNetworkImage = false
            settings?.domStorageEnabled = true
            //设置webview的userAgentString
            settings?.userAgentString = view.settings.userAgentString + " " +
                    DeviceInfoManager.getInstance().buildHeader(null as String?)
            view.setWebChromeClient(WebChromeClient())
            view.webViewClient = WebViewClient()
        }

    }

    fun loadUrl(url: String) {
        // Cookies must be in the store before the request, or the first load goes out without
        // them.
        syncCookies(url)
        webView?.loadUrl(url)
    }


    /**
     * 在webcookies里面设置cookies
     *
     * @return cookiesHeader不为空的话，返回true，否则返回false
     */
    private fun syncCookies(url: String): Boolean {
        // Before Lollipop, CookieSyncManager has to exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context)
        }
        val cookieManager = CookieManager.getInstance()
        // Drops cookies that have no expiry, so old session cookies are not mixed with the fresh
        // ones.
        cookieManager.removeSessionCookie()
        val cookies = com.dalvebex.android.common.framework.network.CookieManager.getCookies()
        for (c in cookies) {
            // Each stored cookie gets a fixed domain and root path, e.g. "a=1" becomes "a=1;
            // domain=.app.example; path=/".
            val cookie = "$c; domain=.app.example; path=/"
            cookieManager.setCookie(url, cookie)
        }
        val cookiesHeader = cookieManager.getCookie(url)

        // True only if the store returns a cookie header for this URL.
        return !TextUtils.isEmpty(cookiesHeader)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        try {
            if (null != webView) {
                webView?.clearFocus()
                webView?.destroyDrawingCache()
                // Removed from its parent before destroy().
                val vp = webView?.parent
                if (vp != null) {
                    (vp as ViewGroup).removeView(webView)
                }
                // JavaScript is turned off before destroy.
                webView?.settings?.setJavaScriptEnabled(false)
                webView?.clearHistory()
                webView?.clearView()
                webView?.removeAllViews()
                webView?.destroy()
                webView = null
            }
            findViewById<FrameLayout>(R.id.webview_layout).removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
