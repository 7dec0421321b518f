package com.dalvebex.android.common.interfaces.iprovider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider for shared features: the config refresh and the handling of push data.
 */
public interface ICommonProvider extends IProvider {

    /**
     * 拉取配置
     */
    void refreshConfig();

    /**
     * 处理推送消息
     */
    void handlePush(Context context, String data);
}
