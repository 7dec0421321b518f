/*
 * Dialog fragment base that attaches its presenter to this view in onCreate and detaches it in
 * onDestroy, after the parent's feature start and stop.
 */
package com.dalvebex.android.common.framework.base.mvp.ui;

import android.os.Bundle;

import com.dalvebex.android.common.framework.base.BasicDialogFragment;
import com.dalvebex.android.common.framework.base.mvp.IBasicPresenter;
import com.dalvebex.android.common.framework.base.mvp.IBasicView;

public abstract class BasicMvpDialogFragment<T extends IBasicPresenter> extends BasicDialogFragment
        implements IBasicView {

    protected T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass must assign presenter before this runs, because it is dereferenced here
        // without a null check.
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching only if a presenter exists lets destroy run safely even when none was ever
        // set.
        if (presenter != null)
            presenter.detachView();
    }
}
