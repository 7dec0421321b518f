/*
 * Plain activity base with the same title bar and immersion setup as the MVP title base. The
 * feature is added before super.onCreate so it starts there, and super.onCreate builds the title
 * bar through getTitleView. The bar is then styled and dark status text applied.
 */
package com.dalvebex.android.common.framework.base;

import android.os.Bundle;
import android.view.View;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.base.feature.ImmersionFeature;
import com.talreren.base.widget.BaseTitleBar;

/**
 * activity代理,带有标题栏的
 */
public abstract class BasicTitleActivity extends BasicActivity {

    public BaseTitleBar titleBar;
    public ImmersionFeature immersionFeature;

    public void initTitleBar() {
        titleBar.setTitleBarBackgroundColor(R.color.white);
        titleBar.setTitleTextColor(R.color.color_333333);
        titleBar.setLeftBtn(R.drawable.icon_back_black, v -> {
            // The back button simply finishes the activity.
            finish();
        });

        titleBar.getTitleTv().getPaint().setFakeBoldText(true);
        titleBar.applyStyle();
    }

    @Override
    public View getTitleView() {
        titleBar = new BaseTitleBar(getHostActivity());
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        immersionFeature = new ImmersionFeature(this);
        addFeature(immersionFeature);

        super.onCreate(savedInstanceState);

        initTitleBar();

        immersionFeature.setupImmersion();
    }
}
