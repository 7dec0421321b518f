package com.talreren.base.frame.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 网络错误时盖在内容上的布局，带重新加载的入口
 */
public abstract class BaseFailLayout extends FrameLayout {

    public BaseFailLayout(Context context) {
        super(context);
    }

    /**
     * The whole clickable area that reloads the page.
     */
    public abstract View getReloadLayout();

    public abstract View getRefreshBtn();

    public abstract void setFailText(String text);

    public abstract void setFailImgRes(int imgRes);
}
