/*
 * Views implement this so presenters can bind Rx streams to the view's lifecycle events.
 */
package com.dalvebex.android.common.framework.base.mvp;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * 提供rxlifecycle的LifecycleProvider
 */
public interface IBasicView {

    LifecycleProvider getLifecycleProvider();
}
