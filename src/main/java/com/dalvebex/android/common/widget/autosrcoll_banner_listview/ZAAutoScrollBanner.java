/*
 * A ready-made AutoScrollBanner for BannerEntity items. Each page is an image loaded from the
 * entity's URL, converted to webp, with a configurable corner radius and placeholder. The
 * constructors build and install the adapter right after the base constructor. setBannerDataAt
 * swaps in a fresh adapter when looping is on before applying the pending position.
 * setBannerDataByFlag turns a flag value into that position.
 */
package com.dalvebex.android.common.widget.autosrcoll_banner_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.entity.BannerEntity;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用banner，通过setBannerData加载数据
 * Activity或者Fragment执行onResume或者getLifecycle().addObserver(this)
 * @see  #setBannerData(List)
 * @see AutoScrollBanner
 */
public class ZAAutoScrollBanner extends AutoScrollBanner<BannerEntity> {
    public int bannerRadius;
    public boolean usePlaceholder = true;

    public ZAAutoScrollBanner(Context context) {
        super(context);
        // Runs after the base constructor, whose own setup never calls refresh() because no
        // adapter exists yet.
        initAdapter();
    }

    public ZAAutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public final void initAdapter() {
        bannerAdapter = createAdapter();
        // setBannerAdapter attaches the adapter to the pager and runs refresh(), which needs
        // bannerAdapter to be non-null.
        setBannerAdapter(bannerAdapter);

    }

    public BannerAdapter createAdapter() {
        return new BannerAdapter<BannerEntity>() {
            @Override
            public View createItemView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycled views keep their ViewHolder in the tag, so the image view is looked up
                // only once per inflated page.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.recommend_banner_item, null);
                    holder = new ViewHolder();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The page position indexes the item list directly.
                BannerEntity item = items.get(position);
                String imgUrl = PhotoUrlUtils.toWebpUrl(item.bannerImgURL);
                // Uses the radius and placeholder values current at bind time, so setter changes
                // affect only pages bound afterwards.
                ImageLoaderUtil.loadBanner(holder.imageView, imgUrl, bannerRadius, usePlaceholder);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The banner's listener is read at click time, so a listener set after
                        // binding still receives clicks.
                        AutoScrollBanner.OnItemClickListener listener = ZAAutoScrollBanner.this.onItemClickListener;
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
                return convertView;
            }
        };
    }

    @Override
    public void setBannerData(List<BannerEntity> bannerEntityList) {
        super.setBannerData(bannerEntityList);
        // A null list returns here, after super has hidden the banner.
        if (bannerEntityList == null) return;
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < bannerEntityList.size(); i++) {
            stringList.add(bannerEntityList.get(i).bannerTitle);
        }
    }

    /**
     * @param bannerRadius 单位dp
     */
    public void setBannerRadius(int bannerRadius) {
        // The argument is in dp and is converted to pixels with the application context.
        this.bannerRadius = DensityUtils.dpToPx(BaseApplication.getAppContext(), bannerRadius);
    }

    /**
     * 是否使用占位图，默认true
     * @param usePlaceholder
     */
    public void setUsePlaceholder(boolean usePlaceholder) {
        this.usePlaceholder = usePlaceholder;
    }

    @Override
    public void setBannerDataAt(List<BannerEntity> bannerEntityList, int position) {
        // A null list goes through setBannerData, which hides the banner, and no pending position
        // is stored.
        if (bannerEntityList == null) {
            super.setBannerData(bannerEntityList);
            return;
        }
        // In loop mode, a new adapter replaces the current one, and looping is switched on again
        // for it before the data and position are applied.
        if (bannerAdapter != null && bannerAdapter.isInfiniteLoop()) {
            initAdapter();
            bannerAdapter.setInfiniteLoop(true);
        }
        super.setBannerDataAt(bannerEntityList, position);
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < bannerEntityList.size(); i++) {
            stringList.add(bannerEntityList.get(i).bannerTitle);
        }
    }


    public void setBannerDataByFlag(List<BannerEntity> list, int flag) {
        int position = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The first item whose flag matches wins; for flags [3, 7, 7] and flag 7, position
                // is 1. No match, or a null list, keeps 0.
                if (flag == list.get(i).bannerFlag) {
                    position = i;
                    break;
                }
            }
        }
        setBannerDataAt(list, position);
    }

    public static class ViewHolder {
        public ImageView imageView;

        private ViewHolder() {
        }
    }
}
