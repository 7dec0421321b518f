/*
 * Moments response for a profile: a nullable boxed total count and a nullable list of moment
 * photos.
 */
package com.dalvebex.android.recommend.entity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 用户动态数据
 */
public final class GetObjectMomentsVo extends ProfileEntity {
    @Nullable
    public Long count;
    @Nullable
    public List<MomentPhoto> photos;

    @Nullable
    public final Long getCount() {
        return count;
    }


    @Nullable
    public final List<MomentPhoto> getPhotos() {
        return photos;
    }

}
