package com.dalvebex.android.common.widget.autosrcoll_banner_listview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * 在列表的头部加入自动滚动的广告位
 */
public abstract class AutoScrollBannerRecyclerViewAdapter<T> extends RecyclerView.Adapter {

	/**
	 * Read by the scroll listener in this package; banner.onResume() is called there only while this is true.
	 */
	private static final String TAG = AutoScrollBannerRecyclerViewAdapter.class.getSimpleName();
	/**
	 * 数据列表
	 */
	private List<T> data;
	/**
	 * 最后一条(用于显示“没有更多的了”)的位置
	 */
	private int position = -1;
	boolean scrollEnabled = true;
	/**
	 * 加载更多是否被启用
	 */
	private boolean loadMoreEnabled = true;

	/**
	 * 是否显示广告
	 */
	private boolean showHeader = false;

	/**
	 * 是否自动滑动
	 */
	private boolean autoScrollEnabled = true;
	/**
	 * 是否可用，如果是false，什么都不干
	 */
	protected boolean enabled = true;

	/**
	 * False for null or empty data. The scroll listener uses this to pick its position threshold.
	 */
	public boolean hasData() {
		return data != null && data.size() != 0;
	}

	private static class NoMoreDataViewHolder extends RecyclerView.ViewHolder {

		protected NoMoreDataViewHolder() {
			super(null);
		}
	}


	/**
	 *
	 * 显示在列表最上方的广告位
	 */
	private class HeaderBannerViewHolder extends RecyclerView.ViewHolder {
		protected HeaderBannerViewHolder() {
			super(null);
		}
	}

	/**
	 * May be null; the scroll listener checks it before every call.
	 */
	protected AutoScrollBanner banner;

	/**
	 * With data, banner.onPause() is called once firstPosition reaches 2; without data, once it reaches 1. Below
	 * that, banner.onResume() is called, and only if scrollEnabled.
	 */
	static class BannerPauseOnScrollListener extends RecyclerView.OnScrollListener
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
				firstPosition = ((StaggeredGridLayoutManager)layoutManager).findFirstCompletelyVisibleItemPositions(null)[0];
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
}
