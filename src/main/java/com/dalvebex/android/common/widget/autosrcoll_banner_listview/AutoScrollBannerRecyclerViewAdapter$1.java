package com.dalvebex.android.common.widget.autosrcoll_banner_listview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * With data, banner.onPause() is called once firstPosition reaches 2; without data, once it reaches 1. Below
 * that, banner.onResume() is called, and only if scrollEnabled.
 */
class AutoScrollBannerRecyclerViewAdapter$1 extends RecyclerView.OnScrollListener
{
    AutoScrollBannerRecyclerViewAdapter adapter;

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Stays 0 for other layout managers, so the onResume() branch is taken.
        int firstPosition = 0;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Only the first span's value is used.
            firstPosition = ((StaggeredGridLayoutManager)layoutManager).findFirstCompletelyVisibleItemPositions((int[]) null)[0];
        }
        if (this.adapter.hasData()) {
            if (firstPosition >= 2) {
                if (this.adapter.banner != null) {
                    this.adapter.banner.onPause();
                }
            }
            else if (this.adapter.banner != null && this.adapter.scrollEnabled) {
                this.adapter.banner.onResume();
            }
        }
        else if (firstPosition >= 1) {
            if (this.adapter.banner != null) {
                this.adapter.banner.onPause();
            }
        }
        else if (this.adapter.banner != null && this.adapter.scrollEnabled) {
            this.adapter.banner.onResume();
        }
    }
}
