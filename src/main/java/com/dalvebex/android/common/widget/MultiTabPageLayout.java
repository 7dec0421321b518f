package com.dalvebex.android.common.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 多Tab弹窗中的一页：BaseMultiTabDialog 切换页面时先通知旧页隐藏，再通知新页显示
 */
public abstract class MultiTabPageLayout extends FrameLayout {

    public MultiTabPageLayout(Context context) {
        super(context);
    }

    public abstract void onPageShow();

    public abstract void onPageHide();
}
