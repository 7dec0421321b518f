package com.talreren.base.frame.view;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * 页面（Activity、Fragment、弹窗）对 Presenter 暴露的基础能力：上下文、请求绑定的生命周期，以及网络错误页。
 */
public interface BaseView {

    Context getContext();

    /**
     * Requests are bound to this provider, so they stop when the page goes away.
     */
    LifecycleProvider getLifecycleProvider();

    /**
     * 显示网络错误界面。Views without an error page (dialogs, proxies) show nothing.
     */
    default void showNetErrorView() {
    }
}
