/*
 * Fragment base that attaches its presenter in onCreate, before the view is built and
 * initViewAndData runs, and detaches it in onDestroy; a null presenter is skipped in both.
 */
package com.dalvebex.android.common.framework.base.mvp.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.framework.base.BasicFragment;
import com.dalvebex.android.common.framework.base.mvp.IBasicPresenter;
import com.dalvebex.android.common.framework.base.mvp.IBasicView;

public abstract class BasicMvpFragment<T extends IBasicPresenter> extends BasicFragment implements IBasicView{
    public T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be set before super.onCreate finishes, or it is never attached.
        if(presenter != null){
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.detachView();
        }
    }
}
