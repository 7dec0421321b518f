package com.dalvebex.android.common.interfaces.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 解耦升级模块
 */
public interface IUpdateProvider extends IProvider {

}
