/*
 * Recommendation-list entry that wraps a nullable list of banners.
 */
package com.dalvebex.android.recommend.entity;

import com.dalvebex.android.common.entity.BannerEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RecommendBannerEntity extends RecommentBaseEntity {
    public RecommendBannerEntity(@Nullable List<? extends BannerEntity> banners) {
        // The unchecked cast stores the caller's list reference without copying it, so later
        // changes the caller makes to that list show up here.
        this.banners = (List<BannerEntity>) banners;
    }

    @Nullable
    public final List<BannerEntity> banners;

    @Nullable
    public final List<BannerEntity> getBanners() {
        return this.banners;
    }
}
