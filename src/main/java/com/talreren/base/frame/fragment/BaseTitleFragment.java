/*
 * Wraps the subclass layout in the shared activity_za_base layout so it sits under a title bar.
 * onCreateView inflates the base layout as rootView and the subclass layout as contentView, once
 * each. onViewCreated then places contentView into base_root_layout and finds the title bar. Only
 * after that does it let BaseFragment run the init hooks, so initViews can already use titleBar.
 */
package com.talreren.base.frame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.talreren.base.R;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.BaseTitleBar;

/**
 * Fragment基类
 * <p>
 * <p/>
 * 封装了标题，如需修改标题栏文字，请在<see cref="initViews"/>里调用<see cref="setTitle"/>相关方法
 */
public abstract class BaseTitleFragment extends BaseFragment {

    // 标题栏
    public BaseTitleBar titleBar;

    public BaseTitleBar getTitleBar() {
        return titleBar;
    }

    public final void initTitleBar() {
        titleBar = (BaseTitleBar) rootView.findViewById(R.id.title_bar);
    }

    @Override
    public void showInRootView(View view) {
        // Views that already have a parent stay where they are, so a cached contentView is not
        // re-added when the view is recreated.
        if (view.getParent() == null) {
            ViewGroup contentLayout = (ViewGroup) rootView.findViewById(R.id.base_root_layout);

            //动态设置内容视图高度及与标题的间隙
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // On the first call titleBar is still null, since onViewCreated finds it afterwards,
            // so the content gets the full title bar margin.
            layoutParams.topMargin = DensityUtils.getTitleBarHeight(getContext());

            //标题栏不可见时去掉内容视图与他的间隙高度
            if (titleBar != null && titleBar.getVisibility() == View.GONE) {
                layoutParams.topMargin = 0;
            }

            contentLayout.removeView(view);
            // Index 0 places the view before every existing child of base_root_layout, so those
            // children draw on top of it.
            contentLayout.addView(view, 0, layoutParams);
        }
    }

    /**
     * 设置标题栏是否显示
     *
     * @param visible 是否显示
     */
    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Needs onViewCreated to have placed contentView in base_root_layout, which gave it
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = visible ? DensityUtils.getTitleBarHeight(getContext()) : 0;
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * @param resId 设置标题栏文字
     */
    public void setTitle(int resId) {
        titleBar.setTitleText(resId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseFragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once; the base layout must contain title_bar and base_root_layout, which
            // later lookups cast and use without null checks.
            rootView = inflater.inflate(R.layout.activity_za_base, null);

            contentView = inflater.inflate(getLayoutId(), null);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        showInRootView(contentView);
        //禁止点击穿透
        contentView.setClickable(true);
        initTitleBar();
        super.onViewCreated(view, savedInstanceState);
    }
}
