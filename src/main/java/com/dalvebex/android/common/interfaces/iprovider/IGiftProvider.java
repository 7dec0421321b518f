package com.dalvebex.android.common.interfaces.iprovider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * ARouter provider for gift features. The web variants take the calling X5 WebView and the JSON
 * arguments sent from the page's JS.
 */
public interface IGiftProvider extends IProvider {

    void setGiftEnabled(boolean isIntimacyOpen);

    /**
     * 是否已开通
     */
    boolean isGiftEnabled();

    /**
     * 显示礼物面板
     */
    void showGiftPanel(Context context);

    /**
     * 显示外部H5礼物面板
     *
     * @param data     js 传来的数据
     */
    void showGiftPanelFromWeb(Context context, WebView webView, JSONObject data);

    /**
     * 外部H5 发送礼物
     *
     * @param data     js 传来参数
     */
    void sendGift(Context context, WebView webView, JSONObject data);

    /**
     * 处理外部H5 礼物调用
     *
     * @param data     js 传来参数
     */
    void handleGiftJs(WebView webView, JSONObject data);
}
