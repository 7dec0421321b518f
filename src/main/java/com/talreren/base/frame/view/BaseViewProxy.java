package com.talreren.base.frame.view;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * 把上下文和生命周期交给另一个页面的 view，用于不是页面本身的组件（如升级管理、动态关注回调）。
 */
public abstract class BaseViewProxy implements BaseView {

    public BaseView view;

    public BaseViewProxy(BaseView view) {
        this.view = view;
    }

    /**
     * Null when the proxy was built without a view.
     */
    @Override
    public Context getContext() {
        return view == null ? null : view.getContext();
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return view == null ? null : view.getLifecycleProvider();
    }
}
