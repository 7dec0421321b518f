package com.dalvebex.android.common.push.config;

import android.content.Context;

/**
 * 推送配置
 */

public interface IPushConfig {

    /**
     * 是否在debug模式下
     *
     * @return true debug模式 false release模式
     */
    boolean isDebugEnabled();

    /**
     * 是否是本机推送测试
     *
     * @param context 上下文
     * @param pkgName 包名
     */
    boolean isLocalDevice(Context context, String pkgName);

    /**
     * 转发收到的push消息
     *
     * @param context 上下文
     * @param data   推送消息数据
     */
    void forwardPush(Context context, String data);
}
