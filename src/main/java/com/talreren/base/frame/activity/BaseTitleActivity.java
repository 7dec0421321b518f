/*
 * Hosts a subclass layout under a shared title bar. setContentView inflates the subclass layout
 * without a parent and installs activity_za_base in its place. initBaseViews then puts that view
 * into base_root_layout with a top margin equal to the title bar height, and makes the back button
 * hide the keyboard and finish. The visibility helpers later change only that margin, so they need
 * initBaseViews to have run first.
 */
package com.talreren.base.frame.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreren.base.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.widget.BaseTitleBar;

public abstract class BaseTitleActivity extends BaseActivity {

    //标题视图
    public BaseTitleBar baseTitleBar;

    @Override
    public void addViewToRootLayout(View view) {
        // A view that already has a parent is skipped, since adding it again would throw.
        if (view.getParent() == null) {
            ViewGroup contentLayout = (ViewGroup) find(R.id.base_root_layout);

            //动态设置内容视图高度及与标题的间隙
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = DensityUtils.getTitleBarHeight(getContext());

            //标题栏不可见时去掉内容视图与他的间隙高度
            if (baseTitleBar != null && baseTitleBar.getVisibility() == View.GONE) {
                layoutParams.topMargin = 0;
            }

            // Index 0 puts the content before the other children of the FrameLayout, so they draw
            // over it wherever the margin is zero.
            contentLayout.addView(view, 0, layoutParams);
        }
    }

    public BaseTitleBar getBaseTitleBar() {
        return baseTitleBar;
    }

    @Override
    public void initBaseViews() {
        // Runs before baseTitleBar is looked up, so on this call the GONE check cannot apply and
        // the content gets the full title bar margin.
        addViewToRootLayout(mContentLayout);
        baseTitleBar = (BaseTitleBar) find(R.id.title_bar);
        mBaseView = find(R.id.base_root_layout);

        //左上角返回：收起软键盘并关闭页面
        getBaseTitleBar().setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputManager.hideSoftInput(BaseTitleActivity.this);
                finish();
            }
        });

    }

    @Override
    public void setContentView(int layoutResID) {
        mContentLayout = LayoutInflater.from(this).inflate(layoutResID, null);
        if (mContentLayout != null) {
            super.setContentView(R.layout.activity_za_base);
        }

    }

    /**
     * 设置左箭头图片
     */
    public void setLeftImage(int resId) {
        // Replaces the back action with one that only finishes, without hiding the soft keyboard.
        baseTitleBar.setLeftImage(resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 通过Id方式给TitleBar设置文字
     */
    @Override
    public void setTitle(int resid) {
        baseTitleBar.setTitleText(resid);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        baseTitleBar.setTitleText(title);
    }

    /**
     * 设置TitleBar是否可见
     */
    public void setTitleBarVisible(boolean visible) {
        baseTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The cast holds only after addViewToRootLayout has given the content FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutParams.topMargin = visible ? DensityUtils.getTitleBarHeight(getContext()) : 0;
        mContentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Keeps the bar shown but drops the content margin to zero, so the bar overlaps the top of the
     * content.
     */
    public void setTitleBarCoverContent() {
        baseTitleBar.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        mContentLayout.setLayoutParams(layoutParams);
    }


}
