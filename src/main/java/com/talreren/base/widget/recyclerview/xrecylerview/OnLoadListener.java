package com.talreren.base.widget.recyclerview.xrecylerview;

/**
 * 列表下拉刷新和上拉加载更多的回调。
 */
public interface OnLoadListener {

    void onRefresh();

    void onLoadMore();
}
