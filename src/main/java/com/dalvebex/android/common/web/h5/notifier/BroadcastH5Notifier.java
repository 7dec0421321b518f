package com.dalvebex.android.common.web.h5.notifier;

import com.tencent.smtt.sdk.WebView;

/**
 * 通知H5页面刷新：调用页面的 ZAJsBridge(事件名, 参数)
 */
public class BroadcastH5Notifier {

    public static final String EVENT_FORMAT = "javascript:ZAJsBridge(%s, %s);";

    /**
     * 通知页面刷新
     */
    public static void notifyRefresh(WebView webView) {
        notifyEvent(webView, "event.refresh");
    }

    /**
     * 通知任务中心页面刷新
     */
    public static void notifyRefreshTaskCenter(WebView webView) {
        notifyEvent(webView, "event.refreshTaskCenter");
    }

    public static void notifyEvent(WebView webView, String eventName) {
        if (webView != null) {
            webView.loadUrl(String.format(EVENT_FORMAT, "'" + eventName + "'", "{}"));
        }
    }
}
