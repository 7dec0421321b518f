/*
 * Holds a finished broadcast's duration in seconds, its rose count and its start time as text; its
 * equality fields are an empty array.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class EndVideoEntity extends BaseEntity {
    /**
     * 直播时长
     */
    public long durationSecs;

    /**
     * 收获玫瑰
     */
    public int roseCount;

    public String liveStartTime;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
