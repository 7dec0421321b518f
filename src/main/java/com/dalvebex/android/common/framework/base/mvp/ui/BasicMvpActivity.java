/*
 * Activity base that attaches its presenter only after the whole base onCreate, so initViewAndData
 * and onViewReady run before the presenter has a view. The presenter is detached on destroy.
 */
package com.dalvebex.android.common.framework.base.mvp.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.framework.base.BasicActivity;
import com.dalvebex.android.common.framework.base.mvp.IBasicPresenter;
import com.dalvebex.android.common.framework.base.mvp.IBasicView;

/**
 *  mvp的activity基类
 */
public abstract class BasicMvpActivity <T extends IBasicPresenter> extends BasicActivity  implements IBasicView {

    public T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // There is no null check here, so presenter must be assigned by the time super.onCreate
        // returns.
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(presenter != null){
            presenter.detachView();
        }
    }
}
