package com.dalvebex.android.common.framework.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * Activity,Fragment的代理生命周期接口
 */
public interface IComponentLife extends View.OnClickListener {

    /**
     * onCreate中super.onCreate之前调用,传入savedInstanceState
     */
    void initBundle(Bundle bundle);

    /**
     * 返回内容布局id
     */
    @LayoutRes int getLayout();

    /**
     * 构造完view并设置到页面后调用
     */
    void initViewAndData();

    /**
     * 返回标题栏view,为null时不加标题栏
     */
    View getTitleView();

    /**
     * initViewAndData之后调用
     */
    void onViewReady();

}
