package com.dalvebex.android.common.interfaces.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider for shared features; it only exposes the config refresh.
 */
public interface ICommonProvider extends IProvider {

    /**
     * 拉取配置
     */
    void refreshConfig();
}
