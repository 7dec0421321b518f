/*
 * Static front end for the IM layer: each call forwards to the IMManager singleton or to the
 * application context. init hands IMManager the IConfig that later calls read back. login starts a
 * session for a user id and logout releases it. The listener methods add or remove re-login and
 * notification observers on the same manager. getPlatform copes with a missing config, so it can
 * be called before init.
 */
package com.dalvebex.android.common.framework.im;

import android.content.Context;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.im.config.IConfig;
import com.dalvebex.android.common.framework.im.listener.OnReLoginListener;
import com.dalvebex.android.common.framework.im.listener.OnReceiveNotificationListener;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;

/**
 * 对外暴露统一的接口
 *
 */

public class ZAIM {

    /**
     * Only stores the config; no connection is started here.
     */
    public static void init(IConfig config) {
        LogUtils.info("ZAIM init");
        IMManager.getInstance().setConfig(config);
    }

    /**
     * 获取当前的配置信息
     */
    public static IConfig getConfig() {
        return IMManager.getInstance().getConfig();
    }

    /**
     * 获取当前的用户id
     */
    public static long getUserId() {
        // The id comes from IMManager, not from the config's getUserId.
        return IMManager.getLoginUserId();
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static int getPlatform() {
        // Falls back to 17 when no config has been set.
        return getConfig() == null ? 17 : getConfig().getPlatform();
    }

    /**
     * 登录IM
     */
    public static void login(long userId) {
        // The user id is logged to the "im" file before start runs, so the attempt is recorded
        // even if start throws.
        Log2File.create("im").write("ZAIM login, userId:" + userId);
        IMManager.getInstance().start(userId);
    }

    /**
     * 离开IM
     */
    public static void logout() {
        IMManager.getInstance().release();
    }

    public static void addReLoginListener(OnReLoginListener listener) {
        IMManager.getInstance().addReLoginListener(listener);
    }

    public static void removeReLoginListener(OnReLoginListener listener) {
        IMManager.getInstance().removeReLoginListener(listener);
    }

    public static void addNotificationListener(OnReceiveNotificationListener listener) {
        IMManager.getInstance().addNotificationListener(listener);
    }

    public static void removeNotificationListener(OnReceiveNotificationListener listener) {
        IMManager.getInstance().removeNotificationListener(listener);
    }

    /**
     * 发送消息
     * @param isResend 是否重发
     */
    public static void sendMessage(ZAIMMessage message, boolean isResend) {
        // isResend is passed through unchanged.
        IMManager.getInstance().sendMessage(message, isResend);
    }

}
