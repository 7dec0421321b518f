/*
 * View contract for receiving a banner list, possibly null, and for returning a banner count.
 */
package com.dalvebex.android.common.banner;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * @desc 获取banner列表View
 */
public interface NewBannerView {
     void showBanners(@Nullable List<NewBannerEntity> entities);

     int getBannerCount();

}
