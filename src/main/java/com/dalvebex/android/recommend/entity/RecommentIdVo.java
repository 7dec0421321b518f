/*
 * Response of recommendSids.do: the recommended ID strings and the refresh interval, the two
 * values the recommend model's saveRecommendIds receives.
 */
package com.dalvebex.android.recommend.entity;

import com.dalvebex.android.common.entity.NearByEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 热门推荐数据
 */
public class RecommentIdVo extends NearByEntity {
    @Nullable
    public List<String> list;
    public long refreshInterval;

    @Nullable
    public final List<String> getList() {
        return this.list;
    }

    public final long getRefreshInterval() {
        return this.refreshInterval;
    }
}
