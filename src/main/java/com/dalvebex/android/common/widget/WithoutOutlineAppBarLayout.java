package com.dalvebex.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 没有阴影的 AppBarLayout：去掉轮廓，抬高后也不投影。
 */
public class WithoutOutlineAppBarLayout extends AppBarLayout {

    public WithoutOutlineAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(null);
    }
}
