/*
 * Presenter base holding the attached view. getLifecycleProvider returns that view only when it
 * implements LifecycleProvider; otherwise, and before attach or after detach, it returns null.
 */
package com.dalvebex.android.common.framework.base.mvp;

import com.trello.rxlifecycle3.LifecycleProvider;

public class  BindPresenter<T extends IBasicView> implements IBasicPresenter<T> {

    public T view;


    public LifecycleProvider getLifecycleProvider() {
        if (this.view instanceof LifecycleProvider) {
            return (LifecycleProvider) view;
        }
        return null;
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
