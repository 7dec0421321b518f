/*
 * Frame layout that swaps between a content view and other child views and keeps an integer page
 * status, reporting each change to one listener. The constructor reads an optional content layout
 * id, and onFinishInflate then calls showContent. showContent inflates that layout once and makes
 * visible every child whose id is not in hiddenViewIds. setContentView replaces the content child
 * and shows only it. Status 0 marks content, and -1 means no status has been set yet.
 */
package com.dalvebex.android.common.framework.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvebex.android.common.R;

import java.util.ArrayList;

/**
 * Description: 管理页面状态
 */
public class MultipleStatusView extends FrameLayout {
    /**
     * Shared by all instances; showContent adds the inflated content with these params so it fills
     * the frame.
     */
    public static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 页面状态改变监听
     */
    public OnViewStatusChangeListener statusChangeListener;

    /**
     * layout inflate服务
     */
    public final LayoutInflater layoutInflater;

    /**
     * 当前页面状态
     */
    public int viewStatus = -1;

    /**
     * Of these views, only onDetachedFromWindow uses the four status views, removing whichever are
     * set.
     */
    public View errorView;
    public View emptyView;
    public View loadingView;
    public View noNetworkView;
    /**
     * Current content child, added at index 0; setContentView removes the previous one before
     * storing a new one.
     */
    public View contentView;

    /** 重试点击listener */
    public View.OnClickListener retryClickListener;

    /** 当前需要隐藏掉的view id */
    public final ArrayList<Integer> hiddenViewIds = new ArrayList<>();

    /** 内容区域layout id */
    public int contentLayoutId;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads attributes with defStyleAttr as the default style attribute and no default style
        // resource; the array must be recycled once the reads are done.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView, defStyleAttr, 0);
        ta.getResourceId(R.styleable.MultipleStatusView_emptyView, R.layout.default_empty_layout);
        ta.getResourceId(R.styleable.MultipleStatusView_errorView, R.layout.default_loading_fail_layout);
        ta.getResourceId(R.styleable.MultipleStatusView_loadingView, R.layout.default_loading_fail_layout);
        ta.getResourceId(R.styleable.MultipleStatusView_noNetworkView, R.layout.default_loading_fail_layout);
        // -1 marks that no content layout was given, so showContent then inflates nothing.
        contentLayoutId = ta.getResourceId(R.styleable.MultipleStatusView_contentView, -1);
        ta.recycle();

        layoutInflater = LayoutInflater.from(getContext());
    }

    /**
     * @param layoutId inflate layout的id
     * @return 根据layoutId返回一个view
     */
    public final View inflateLayout(int layoutId) {
        // A null root means the layout's own root params are not applied; callers pass params when
        // adding the view.
        return layoutInflater.inflate(layoutId, null);
    }

    /**
     * @param object  要判空的对象
     * @param message null时抛出的异常信息
     */
    public final void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }

    public final void setContentView(View contentView, ViewGroup.LayoutParams params) {
        checkNotNull(contentView, "Content view is null.");
        checkNotNull(params, "Layout params is null.");
        // Status changes before the swap, so the listener runs while the old content is still
        // attached.
        setViewStatus(0);
        //将旧的内容View从父控件移除
        removeViews(this.contentView);
        this.contentView = contentView;
        // Index 0 places the content first, beneath later children in a FrameLayout's drawing
        // order.
        addView(this.contentView, 0, params);
        // Hides every other child; children sharing the content id stay visible, including all
        // id-less ones when the content itself has no id.
        showOnlyViewById(this.contentView.getId());
    }

    public final void showLayout(int layoutId, ViewGroup.LayoutParams params) {
        setContentView(inflateLayout(layoutId), params);
    }

    public final void showContent() {
        setViewStatus(0);
        // Inflates only once: later calls find contentView set and just refresh visibility.
        if (contentView == null && contentLayoutId != -1) {
            contentView = layoutInflater.inflate(contentLayoutId, null);
            addView(contentView, 0, MATCH_PARENT_PARAMS);
        }
        updateVisibility();
    }

    public final void showOnlyViewById(int viewId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child.getId() == viewId ? View.VISIBLE : View.GONE);
        }
    }

    public int getViewStatus() {
        return viewStatus;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The content view stays attached; only the four status views are removed.
        removeViews(loadingView, errorView, emptyView, noNetworkView);
        if (!hiddenViewIds.isEmpty()) hiddenViewIds.clear();
        if (retryClickListener != null) retryClickListener = null;
        if (statusChangeListener != null) statusChangeListener = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        showContent();
    }

    public void setOnRetryClickListener(View.OnClickListener retryListener) {
        this.retryClickListener = retryListener;
    }

    public void setOnViewStatusChangeListener(OnViewStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public final void updateVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Visibility depends only on hiddenViewIds, not on the status; with an empty list
            // every child is shown.
            child.setVisibility(hiddenViewIds.contains(child.getId()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 移除子view
     *
     * @param views 要移除的view
     */
    public final void removeViews(View... views) {
        if (views == null) return;
        // A removal error is printed and ends the loop, so views after it in the list stay
        // attached.
        try {
            for (View v : views) {
                if (v != null) {
                    removeView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面状态改变监听接口
     */
    public interface OnViewStatusChangeListener {
        /**
         * 页面状态改变
         *
         * @param oldStatus 老的页面状态
         * @param newStatus 新的页面状态
         */
        void onStatusChanged(int oldStatus, int newStatus);
    }

    /**
     * 设置页面状态
     */
    public final void setViewStatus(int viewStatus) {
        // Repeated statuses are ignored: starting from -1, two showContent calls notify once, with
        // (-1, 0).
        if (this.viewStatus == viewStatus) return;
        if (null != statusChangeListener) {
            statusChangeListener.onStatusChanged(this.viewStatus, viewStatus);
        }
        this.viewStatus = viewStatus;
    }
}
