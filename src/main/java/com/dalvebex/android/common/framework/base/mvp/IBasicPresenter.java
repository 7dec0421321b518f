/*
 * Presenter contract: attachView binds a view, and detachView releases it.
 */
package com.dalvebex.android.common.framework.base.mvp;

public interface IBasicPresenter<T extends IBasicView> {
    void attachView(T view);

    void detachView();
}
