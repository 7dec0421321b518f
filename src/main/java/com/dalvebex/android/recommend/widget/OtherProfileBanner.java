/*
 * Auto-scrolling banner whose pages each show one image from a BannerEntity, cropped square to the
 * screen width and loaded with a placeholder drawable. The adapter recycles item views through a
 * ViewHolder kept in the view tag and forwards image clicks to the banner's item click listener
 * with the page position.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvebex.android.common.entity.BannerEntity;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ScreenUtils;
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.BannerAdapter;
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner;
import com.dalvebex.android.recommend.R;

public class OtherProfileBanner extends ZAAutoScrollBanner {
	public OtherProfileBanner(Context context) {
		super(context);
	}

	public OtherProfileBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public BannerAdapter createAdapter() {
		return new BannerAdapter<BannerEntity>() {
			@Override public View createItemView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new view is inflated and tagged with its holder only when none is offered for
				// reuse; reused views take the holder back from their tag.
				if (convertView == null) {
					convertView =
							LayoutInflater.from(OtherProfileBanner.this.getContext()).inflate(R.layout.other_profile_banner_item, null);
					holder = new ViewHolder();
					holder.image = convertView.findViewById(R.id.image);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				BannerEntity bannerEntity = items.get(position);

				ImageLoaderUtil.loadCenterCropImage(holder.image,
						PhotoUrlUtils.cropSquare(bannerEntity.bannerImgURL, ScreenUtils.getScreenWidth()),
						R.drawable.img_pic_defult);

				// A fresh listener is set on every bind so a reused view reports the position it
				// now shows; a click does nothing when no listener is registered.
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position);
						}
					}
				});
				return convertView;
			}
		};
	}

	public static class ViewHolder {
		public ImageView image;

		private ViewHolder() {
		}
	}
}
