/*
 * MVP activity base that adds a white title bar with a back button and an immersive status bar.
 * The immersion feature is registered before the base onCreate so that it is started there. The
 * base onCreate also calls getTitleView, which fills titleBar, and only after that are the bar
 * styled and dark status-bar text applied.
 */
package com.dalvebex.android.common.framework.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.base.feature.ImmersionFeature;
import com.dalvebex.android.common.framework.base.mvp.IBasicPresenter;
import com.dalvebex.android.common.framework.base.mvp.ui.BasicMvpActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.BaseTitleBar;

/**
 * 有标题的mvp activity基类
 */

public abstract class BasicMvpTitleActivity<T extends IBasicPresenter> extends BasicMvpActivity<T> {
    public ImmersionFeature immersionFeature;
    public BaseTitleBar titleBar;

    public void initTitleBar() {
        titleBar.setTitleBarBackgroundColor(R.color.white);
        titleBar.setTitleTextColor(R.color.color_333333);
        titleBar.setLeftBtn(R.drawable.icon_back_black, v -> {
            finish();
        });

        titleBar.getTitleTv().getPaint().setFakeBoldText(true);
        titleBar.applyStyle();
    }

    @Override
    public View getTitleView() {
        // Each call builds a new bar and overwrites titleBar. The root layout asks for the title
        // view twice, so the field ends on the second bar, which is the one added to the layout.
        titleBar = new BaseTitleBar(getHostActivity());
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        immersionFeature = new ImmersionFeature(this);
        addFeature(immersionFeature);

        super.onCreate(savedInstanceState);

        initTitleBar();

        // Applies statusBarDarkFont(true) to the same cached bar after the content view is in place.
        immersionFeature.setupImmersion();
    }

    /*显示titlebar底部下划线*/
    public void showTitleBarBottomLine() {
        View view = new View(this);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_cccccc));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.min(DensityUtils.dp2px(this, 1.0f), 2));
        layoutParams.gravity = Gravity.BOTTOM;

        titleBar.addView(view, layoutParams);
    }
}
