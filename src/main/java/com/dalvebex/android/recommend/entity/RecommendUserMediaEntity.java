/*
 * Media item attached to a recommended user: an int type code and a nullable URL.
 * getEqualityFields returns null.
 */
package com.dalvebex.android.recommend.entity;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.Nullable;

/**
 * 推荐页视频数据
 */
public final class RecommendUserMediaEntity extends BaseEntity {

    public int mediaType;
    @Nullable
    public String mediaURL;

    public final int getMediaType() {
        return mediaType;
    }

    @Nullable
    public final String getMediaURL() {
        return mediaURL;
    }

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
