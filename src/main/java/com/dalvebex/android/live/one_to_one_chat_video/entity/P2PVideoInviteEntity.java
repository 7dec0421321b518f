/*
 * Carries the channel and channel key for a one-to-one video invite, with empty equality fields.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 一对一视频邀请
 */
public class P2PVideoInviteEntity extends BaseEntity {


    public String channelKey;
    public String channel;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
