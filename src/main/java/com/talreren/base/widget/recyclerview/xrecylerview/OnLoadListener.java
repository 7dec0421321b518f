package com.talreren.base.widget.recyclerview.xrecylerview;

/**
 * 列表下拉刷新和上拉加载更多的回调。
 *
 * <p>The lists call only {@link #onRefresh()} and {@link #onLoadMore()}. Pages name their handlers
 * differently, so each step passes on to the next name until a page overrides one:
 * refresh: onRefresh → onRefreshStart → refreshData → resetAndLoad → loadMembers →
 * onLiveConfigReady → onLoadMore; load more: onLoadMore → onLoadMoreStart → loadMore.
 * A page that handles only onLoadMore therefore gets its first page through it as well.
 */
public interface OnLoadListener {

    default void onRefresh() {
        onRefreshStart();
    }

    default void onLoadMore() {
        onLoadMoreStart();
    }

    default void onRefreshStart() {
        refreshData();
    }

    default void onLoadMoreStart() {
        loadMore();
    }

    default void refreshData() {
        resetAndLoad();
    }

    default void resetAndLoad() {
        loadMembers();
    }

    default void loadMembers() {
        onLiveConfigReady();
    }

    default void onLiveConfigReady() {
        onLoadMore();
    }

    default void loadMore() {
    }

    /**
     * 列表没有数据。Lists do not call it; pages may.
     */
    default void onNoData() {
    }

    default void onDataEmpty() {
    }
}
