package com.talreren.base.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.base.widget.recyclerview.xrecylerview.BaseRefreshHeader;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView;

/**
 * 包着一个 XRecyclerView 的下拉刷新、上拉加载列表，供布局直接使用。
 */
public class DragRecyclerView extends FrameLayout {

    public XRecyclerView recyclerView;

    public DragRecyclerView(Context context) {
        this(context, null);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new XRecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The list is an {@link XRecyclerView}.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        recyclerView.setOnLoadingListener(listener);
    }

    public void setRefreshHeaderView(BaseRefreshHeader header) {
        recyclerView.setRefreshHeader(header);
    }

    public void setRefreshEnable(boolean enable) {
        recyclerView.setPullRefreshEnabled(enable);
    }

    public void setCanRefresh(boolean enable) {
        setRefreshEnable(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        recyclerView.setLoadingMoreEnabled(enable);
    }

    public void setShowFooter(boolean show) {
        recyclerView.footerView.setShowFooter(show);
    }

    public void setNoMore(boolean noMore) {
        recyclerView.setNoMore(noMore);
    }

    public void setNoMoreText(String text) {
        recyclerView.footerView.setNoMoreText(text);
    }

    /**
     * Starts a refresh and calls the listener's onRefresh.
     *
     * @param showHeader show the refresh header while it runs
     */
    public void startRefresh(boolean showHeader) {
        recyclerView.refresh(showHeader, true);
    }

    public void autoRefresh(boolean showHeader) {
        startRefresh(showHeader);
    }

    /**
     * true starts a refresh as {@link #startRefresh(boolean)} does; false ends the running one.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startRefresh(true);
        } else {
            stopRefresh();
        }
    }

    public void stopRefresh() {
        recyclerView.refreshComplete();
    }

    public void refreshComplete() {
        stopRefresh();
    }

    public void stopLoadMore() {
        recyclerView.loadMoreComplete();
    }

    public void loadMoreComplete() {
        stopLoadMore();
    }

    /**
     * Ends whichever of refresh and load-more is running.
     */
    public void stopLoading() {
        if (recyclerView.isRefreshing()) {
            stopRefresh();
        }
        stopLoadMore();
    }

    public void loadComplete() {
        stopLoading();
    }

    public void finishLoad() {
        stopLoading();
    }
}
