/*
 * Describes a room's mic layout: its type, a timestamp, the seat array, the anchor's sid and id,
 * an aspect ratio and an encoding profile.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.live.live_views.entity.Seat;
import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

public class MicLayoutEntity extends BaseEntity {
    /**
     * 直播类型，
     * 1:普通直播，
     * 2:好友房，
     * 3:共鸣房(铁粉房)
     */
    public int liveType;
    public long systemTimestamp;
    /**
     * Starts as null, so readers must check it before walking the seats.
     */
    public ZAArray<Seat> micSeats = null;
    public String anchorSid;
    public long anchorId;
    public float aspectRatio;
    public LiveAgoraConfig agoraProfile;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
