package com.talreren.base.widget.recyclerview.xrecylerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * 支持下拉刷新和上拉加载更多的 RecyclerView。
 *
 * <p>The adapter is wrapped: position 0 is the refresh header, the data follows, and the last
 * position is the load-more footer. A pull past the header's height calls
 * {@link OnLoadListener#onRefresh()}; scrolling to the footer calls {@link OnLoadListener#onLoadMore()}.
 * Callers end each with {@link #refreshComplete()} / {@link #loadMoreComplete()}.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * The pull moves the header by a third of the finger's travel.
     */
    public static final float DRAG_RATE = 3f;
    public static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public BaseRefreshHeader refreshHeader;
    public LoadingMoreFooter footerView;
    public OnLoadListener loadListener;
    /**
     * The caller's adapter; RecyclerView itself holds the wrapper.
     */
    public Adapter dataAdapter;
    public WrapAdapter wrapAdapter;
    public boolean pullRefreshEnabled = true;
    public boolean loadingMoreEnabled = true;
    public boolean isLoadingData;
    public boolean isNoMore;
    public float lastY = -1;
    /**
     * Bumped by setRefreshHeader so the header item gets a new view holder for the new view.
     */
    public int headerVersion;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new ArrowRefreshHeader(context);
        footerView = new LoadingMoreFooter(context);
    }

    /*--------------------设置----------------*/

    public void setOnLoadingListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /**
     * Replaces the refresh header; a refresh in progress stays shown on the new one.
     */
    public void setRefreshHeader(BaseRefreshHeader header) {
        if (refreshHeader.getState() == BaseRefreshHeader.STATE_REFRESHING) {
            header.showRefreshing();
        }
        refreshHeader = header;
        headerVersion++;
        if (wrapAdapter != null) {
            wrapAdapter.notifyItemChanged(0);
        }
    }

    /**
     * The refresh header is the only header this list holds; no extra header views are added.
     */
    public int getHeaderViewCount() {
        return 0;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (dataAdapter != null && wrapAdapter != null) {
            dataAdapter.unregisterAdapterDataObserver(wrapAdapter.observer);
        }
        dataAdapter = adapter;
        wrapAdapter = adapter == null ? null : new WrapAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(wrapAdapter.observer);
        }
        super.setAdapter(wrapAdapter);
    }

    /**
     * A grid's span lookup is written for the caller's adapter: it is asked at the item's own
     * position, and the header and footer span the whole row.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.isData(position) ? lookup.getSpanSize(position - 1) : grid.getSpanCount();
                }
            });
        }
        super.setLayoutManager(layout);
    }

    /**
     * Returns the caller's adapter, not the wrapper.
     */
    @Override
    public Adapter getAdapter() {
        return dataAdapter;
    }

    /*--------------------刷新----------------*/

    /**
     * Starts a refresh from code.
     *
     * @param showHeader   show the header in its refreshing state
     * @param notifyLoader call the listener's onRefresh
     */
    public void refresh(boolean showHeader, boolean notifyLoader) {
        if (showHeader) {
            refreshHeader.showRefreshing();
        }
        if (notifyLoader && loadListener != null) {
            loadListener.onRefresh();
        }
    }

    public void forceRefreshData(boolean showHeader, boolean notifyLoader) {
        refresh(showHeader, notifyLoader);
    }

    public void autoRefresh(boolean showHeader, boolean notifyLoader) {
        refresh(showHeader, notifyLoader);
    }

    public boolean isRefreshing() {
        return refreshHeader.getState() == BaseRefreshHeader.STATE_REFRESHING;
    }

    /**
     * Whether a new refresh may start: pulling is on and neither a refresh nor a load runs.
     */
    public boolean canRefresh() {
        return pullRefreshEnabled && !isRefreshing() && !isLoadingData;
    }

    /**
     * The header is the first item, so it is laid out only while the list is at its top.
     */
    public boolean isAtTop() {
        return refreshHeader.getParent() == this;
    }

    /**
     * Ends a refresh. A refreshed list may have more pages again.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        footerView.setState(isNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        footerView.setState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    /*--------------------手势与滚动----------------*/

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && isAtTop() && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // The pull moves the header, not the list.
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && isAtTop() && refreshHeader.releaseAction() && loadListener != null) {
                    loadListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * When the list comes to rest with the footer in view, the next page is asked for, unless a
     * load or refresh runs or there is no more.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadListener == null || !loadingMoreEnabled || isLoadingData
                || isNoMore || isRefreshing() || dataAdapter == null || dataAdapter.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = into[0];
            for (int position : into) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        if (lastVisible >= layoutManager.getItemCount() - 1) {
            isLoadingData = true;
            footerView.setState(LoadingMoreFooter.STATE_LOADING);
            loadListener.onLoadMore();
        }
    }

    /**
     * Adds the refresh header before and the footer after the caller's items.
     */
    public class WrapAdapter extends Adapter<ViewHolder> {

        public final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        };

        public WrapAdapter() {
            setHasStableIds(dataAdapter.hasStableIds());
        }

        public boolean isData(int position) {
            return position > 0 && position <= dataAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return dataAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER + 2 * headerVersion;
            }
            if (!isData(position)) {
                return TYPE_FOOTER;
            }
            return dataAdapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return isData(position) ? dataAdapter.getItemId(position - 1) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footerView) {
                };
            }
            if (viewType == TYPE_REFRESH_HEADER + 2 * headerVersion) {
                return new ViewHolder(refreshHeader) {
                };
            }
            return dataAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isData(position)) {
                dataAdapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isData(position)) {
                dataAdapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            dataAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            dataAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * Header and footer span every column of a staggered grid.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (holder.itemView == refreshHeader || holder.itemView == footerView) {
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                dataAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (holder.itemView != refreshHeader && holder.itemView != footerView) {
                dataAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (holder.itemView != refreshHeader && holder.itemView != footerView) {
                dataAdapter.onViewRecycled(holder);
            }
        }
    }
}
