/*
 * RecyclerView that wires pull-to-refresh and load-more gestures to a SwipeRecyclerViewPresenter
 * and redraws its adapter from the presenter's items when the presenter reports a result. The
 * caller sets the presenter and adapter afterwards. Gestures before setPresenter do nothing, but
 * hideLoadingView and showErrorView need the presenter set. The adapter must implement
 * ISwipeAdapter so updateAdapterData can push the item list into it.
 */
package com.dalvebex.android.common.widget.recycler_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.widget.recycler_view.base.ISwipeAdapter;
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseView;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;

public class SwipeRecyclerView extends DragRecyclerView implements ISwipeBaseView {

    public ISwipeBaseView.OnSwipeListener mSwipeListener;
    public SwipeRecyclerViewPresenter mPresenter;
    public boolean isRefreshing;
    public boolean isLoadingMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When no layout manager is given, a FixOOBLinearLayoutManager is used, and a null one passed
     * to the four-argument constructor gets the same default.
     */
    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, new FixOOBLinearLayoutManager(context));
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle, RecyclerView.LayoutManager layoutManager) {
        super(context, attrs, defStyle);
        initLoadListener();
        if (layoutManager == null) {
            layoutManager = new FixOOBLinearLayoutManager(context);
        }
        setLayoutManager(layoutManager);
    }

    @Override
    public void showLoadingView() {
        updateAdapterData();
    }

    /**
     * Called after each load: clears the refresh flag, resets the footer, enables load-more only
     * while the presenter still has more pages, then redraws.
     */
    @Override
    public void hideLoadingView() {
        isRefreshing = false;
        resetFooterState();
        setLoadMoreEnable(mPresenter.hasMore());
        updateAdapterData();
    }

    @Override
    public OnSwipeListener getSwipeListener() {
        return mSwipeListener;
    }

    /**
     * Same as hideLoadingView except that the load-more state is reset rather than the footer
     * state.
     */
    @Override
    public void showErrorView() {
        isRefreshing = false;
        resetLoadMoreState();
        setLoadMoreEnable(mPresenter.hasMore());
        updateAdapterData();
    }

    @Override
    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * 初始化上拉加载更多，下拉刷新事件
     */
    public final void initLoadListener() {
        isRefreshing = false;
        // Each gesture sets its flag before delegating, so isRefreshing is true while the
        // presenter's request is running.
        setOnLoadListener(new OnLoadListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                if (mPresenter != null) {
                    mPresenter.refresh();
                }
            }

            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
            }
        });
    }

    public final void updateAdapterData() {
        RecyclerView.Adapter adapter = getAdapter();
        // Passes the presenter's item list, which is the model's data list, so the adapter shares
        // that list.
        if (adapter instanceof ISwipeAdapter && mPresenter != null) {
            ((ISwipeAdapter) adapter).updateItems(mPresenter.getItems());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // null is allowed so the adapter can be removed.
        if (adapter != null && !(adapter instanceof ISwipeAdapter)) {
            throw new IllegalStateException("adapter must instanceof ISwipeAdapter");
        }
        super.setAdapter(adapter);
    }


    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    public void setPresenter(SwipeRecyclerViewPresenter presenter) {
        mPresenter = presenter;
    }
}
