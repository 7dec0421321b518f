package com.dalvebex.android.live.one_to_one_chat_video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BannerEntity;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.BannerAdapter;
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner;
import com.dalvebex.android.live.R;
import com.talreren.base.util.DensityUtils;

/**
 * Fills an auto-scrolling banner with BannerEntity images. Each image is drawn with rounded
 * corners of radius pixels, and clicking it reports its position to onItemClickListener.
 * createAdapter builds the item views and reuses them through a ViewHolder stored in the view tag.
 * setBannerRadius sets the corner size that later item loads use.
 */
public class MatchMakerConsultBanner extends ZAAutoScrollBanner {


	/**
	 * Corner radius in pixels; it stays 0 until setBannerRadius is called.
	 */
	private int radius;

	public MatchMakerConsultBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchMakerConsultBanner(Context context) {
		super(context);
	}

	@Override
	public BannerAdapter createAdapter() {
		return new BannerAdapter<BannerEntity>() {
			@Override
			public View createItemView(int position, View view, ViewGroup parent) {
				final ViewHolder viewHolder;
				// A null view means there is nothing to reuse, so the item layout is inflated and
				// its ImageView is cached in the tag. Otherwise the cached holder is reused.
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.match_maker_consult_banner_item, null);
					viewHolder = new ViewHolder();
					viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}

				BannerEntity bannerEntity = items.get(position);

				ImageLoaderUtil.loadBanner(viewHolder.imageView, bannerEntity.bannerImgURL, radius, true);

				// The click listener is set again on every bind, so a reused view reports its
				// current position.
				viewHolder.imageView.setOnClickListener(v -> {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				});
				return view;
			}
		};
	}

	/**
	 * Converts the size from dp to pixels with the application context; for example, 8 dp gives 16
	 * px at density 2. The radius is read when an item binds, so only items bound afterwards
	 * change.
	 */
	@Override
	public void setBannerRadius(int size) {
		// 圆角从dp转换为像素
		radius = DensityUtils.dp2px(BaseApplication.getAppContext(), size);
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
