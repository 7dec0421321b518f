package com.talreren.base.frame.service;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * 由后台服务实现，供其 presenter 结束服务、绑定请求的生命周期。
 */
public interface IService {

    void finish();

    LifecycleProvider getLifecycleProvider();
}
