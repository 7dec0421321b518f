package com.dalvebex.android.common.push;

import android.content.Context;

public interface IPushManager {

    /**
     * 初始化推送服务
     * @param context
     */
    void initialize(Context context);

    /**
     * 对设备进行别名绑定，user id
     *
     * @param context
     * @param userId
     */
    void bindAlias(Context context, String userId);

    /**
     * 获取推送服务器返回的设备id
     *
     * @param context
     * @return device id
     */
    String getClientId(Context context);
}
