/*
 * Wraps a nullable, final list of banners that is set once in the constructor and returned as is
 * by the getter.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.common.entity.BannerEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class LiveListBannerEntity extends BaseEntity {

    @Nullable
    public final List<BannerEntity> banners;

    public LiveListBannerEntity(@Nullable List<? extends BannerEntity> banners) {
        // The cast widens List<? extends BannerEntity> to List<BannerEntity>; no copy is made, so
        // the caller's list is shared with this object.
        this.banners = (List<BannerEntity>) banners;
    }

    @Nullable
    public final List<BannerEntity> getBanners() {
        return this.banners;
    }

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
