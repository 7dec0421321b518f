/*
 * Bottom dialog hosting a WebView that loads H5 pages with the app's cookies and a user agent
 * extended with device headers. initViews builds the WebView (subclasses may override
 * createWebView), attaches it, configures settings and clients, and registers a local broadcast
 * receiver; onDetachedFromWindow destroys the WebView and unregisters that receiver.
 * CustomWebViewClient sends URL schemes to external apps, to the JS bridge or back into the
 * WebView. Main-frame, SSL and legacy load errors show a toast and close the dialog.
 */
package com.dalvebex.android.common.web.h5

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.framework.device.DeviceInfoManager
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.web.h5.js_bridge.BridgeImpl
import com.dalvebex.android.common.web.h5.js_bridge.Callback
import com.dalvebex.android.common.web.h5.js_bridge.ZAJsBridge
import com.dalvebex.android.common.web.h5.notifier.BroadcastH5Notifier
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.ToastUtils
import com.talreren.log.LogUtils
import com.talreren.log.StackTraceUtils
import org.jetbrains.anko.matchParent

open class WebViewDialog (context: Context) :
    BaseDialogWindow(context) {
    /**
     * Null until initViews succeeds and again after detach, so loadUrl and refreshTaskCenter use
     * safe calls on it.
     */
    var webView: WebView? = null
    private var receiver: WebViewDialogBroadcastReceiver? = null
    /**
     * Context the receiver was registered with; unregisterReceiver must use the same one.
     */
    private var hostContext: Context? = null
    /**
     * Cookies are synced before loading so the first request carries them; a null url is ignored.
     */
    fun loadUrl(url: String?) {
        if (url != null) {
            syncCookies(url)
            webView?.loadUrl(url)
        }
    }

    /**
     * Fixed 437 dp converted to pixels; initViews also uses it as the WebView's layout height.
     */
    override fun getWindowHeight() = 437f.dp2Px()

    override fun getLayoutId(): Int {
        return R.layout.dialog_webview
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The WebView is removed from its parent before destroy, and JavaScript is disabled and
        // content cleared first. Nulling the field stops later calls from reaching a destroyed
        // view, and exceptions are swallowed so detaching never throws.
        try {
            if (webView != null) {
                webView?.clearFocus()
                webView?.destroyDrawingCache()
                val removeParent = webView?.parent
                if (removeParent != null) {
                    (removeParent as ViewGroup).removeView(webView)
                }
                webView?.settings?.javaScriptEnabled = false
                webView?.clearHistory()
                webView?.clearView()
                webView?.removeAllViews()
                webView?.destroy()
                webView = null
            }
            findViewById<FrameLayout>(R.id.webview_layout).removeAllViews()
            unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initViews() {
        // If creating or detaching the WebView fails, showNetworkError runs and the method returns
        // before the receiver is registered.
        try {
            webView = createWebView()
        } catch (e: Exception) {
            e.printStackTrace()
            showNetworkError()
            return
        }
        // A view can have only one parent, so any existing parent is removed before addView below.
        try {
            val currentWebView = webView
            if (currentWebView != null) {
                val webParent = currentWebView.parent
                if (webParent != null && webParent is ViewGroup) {
                    webParent.removeView(currentWebView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showNetworkError()
            return
        }
        val currentWebView = webView
        if (currentWebView != null) {
            val layoutParams = ViewGroup.LayoutParams(matchParent, getWindowHeight())
            findViewById<FrameLayout>(R.id.webview_layout).addView(currentWebView, 0, layoutParams)
            currentWebView.settings?.builtInZoomControls = false
            currentWebView.settings?.loadWithOverviewMode = true
            currentWebView.settings?.useWideViewPort = true
            currentWebView.settings?.savePassword = false
            currentWebView.settings?.javaScriptEnabled = true
            currentWebView.settings?.blockNetworkImage = false
            currentWebView.settings?.domStorageEnabled = true
            // The device header is appended to the default user agent, separated by a space.
            currentWebView.settings?.userAgentString = (currentWebView.settings.userAgentString + " " + DeviceInfoManager.getInstance()
                    .buildHeader(null as String?))
            currentWebView.webChromeClient = WebChromeClient()
            currentWebView.webViewClient = CustomWebViewClient()
            currentWebView.setBackgroundColor(Color.TRANSPARENT)
            // Registers the "ui" bridge namespace with BridgeImpl on every dialog initialisation.
            ZAJsBridge.register("ui", BridgeImpl::class.java)
        }
        // The receiver must exist before registerReceiver, which dereferences it with !!.
        receiver = WebViewDialogBroadcastReceiver(this)
        registerReceiver(context, this)
    }

    fun refreshTaskCenter() {
        // Called by WebViewDialogBroadcastReceiver when the refresh_task_center action arrives.
        BroadcastH5Notifier.notifyRefresh(webView)
    }


    /**
     * 创建Webview
     */
    open fun createWebView(): WebView {
        // Any exception thrown here makes initViews show the network error and close the dialog.
        return WebView(context)
    }

    /**
     * 网络错误
     */
    private fun showNetworkError() {
        // The dismiss is posted to the content view so it runs after the current callback; with a
        // null contentView nothing is dismissed. The stack trace is logged both to DataSystem and
        // to LogUtils.
        ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected)
        contentView?.post {
            dismiss()
        }
        val msg = "WebViewDialog Error\n${StackTraceUtils.getStackTrace()}"
        DataSystem.createBuilder("/module_common").setLevel(Log.ERROR).log(msg)
        LogUtils.error(msg)
    }

    fun handleCallback(callback: Callback?) {

    }

    inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("alipays:")) {
                return true
            } else {
                val context = view.context
                if (url.startsWith("tel:")) {
                    //tel URL 方案用于拨打电话号码。
                    try {
                        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else if (!url.startsWith("zajsbridge") && !url.startsWith("qyhjsbridge")) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(url)
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        return true
                    } else if (url.startsWith("tmast:")) {
                        try {
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                            val resolveInfos =
                                context.packageManager.queryIntentActivities(intent, 0)
                            if (!CollectionUtils.isEmpty(resolveInfos)) {
                                context.startActivity(intent)
                            }
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            view.loadUrl(url)
                            return true
                        }
                    } else {
                        view.loadUrl(url)
                    }
                } else {
                    // js Callback
                    val data = ZAJsBridge.callJava(view, url, this@WebViewDialog)
                    if (data is Callback) {
                        handleCallback(data)
                    }
                }
                return true
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures close the dialog; errors for subresources are ignored.
            if (request?.isForMainFrame == true) {
                showNetworkError()
            }
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
            // Every SSL error closes the dialog with the network-error toast.
            showNetworkError()
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // This legacy callback carries no frame information, so every error reported here
            // closes the dialog.
            showNetworkError()
        }
    }

    /**
     * 同步Cookie
     * @param url
     */
    fun syncCookies(url: String?): Boolean {
        // Before Lollipop a CookieSyncManager instance is created before CookieManager is used.
        // Session cookies are then removed, and each app cookie is written for url with fixed
        // domain and path attributes. The result is true only if the store returns a non-empty
        // cookie for url.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context)
        }
        var cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        val cookies = com.dalvebex.android.common.framework.network.CookieManager.getCookies()
        for (cookie in cookies) {
            cookieManager.setCookie(url, "$cookie; domain=.cookie-host.example; path=/")
        }
        val cookie = cookieManager.getCookie(url)
        return !TextUtils.isEmpty(cookie)
    }

    fun registerReceiver(context: Context?, broadcastReceiver: Any?) {
        // A null context skips registration and leaves hostContext null, so unregisterReceiver
        // only clears the receiver field.
        hostContext = context
        if (hostContext == null) {
            return
        }
        var intentFilter = IntentFilter()
        intentFilter.addAction("refresh_task_center")
        LocalBroadcastManager.getInstance(
            hostContext!!
        ).registerReceiver(receiver!!, intentFilter)

    }

    fun unregisterReceiver(broadcastReceiver: Any?) {
        // receiver must be non-null whenever hostContext is set; initViews creates it before
        // registering.
        val context = hostContext
        if (context != null) {
            LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(receiver!!)
        }
        receiver = null
    }

}
