package com.talreren.base.frame.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 页面无数据时盖在内容上的布局
 */
public abstract class BaseEmptyLayout extends FrameLayout {

    public BaseEmptyLayout(Context context) {
        super(context);
    }

    public abstract void setEmptyImgRes(int imgRes);

    public abstract void setEmptyTips(String tips);
}
