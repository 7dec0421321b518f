/*
 * Holds one person's entry in a red packet grab list. Two entries are matched for equality by
 * their receivedId alone, which is passed as text.
 */
package com.dalvebex.android.live.red_packet.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 抢红包记录
 */
public class GrabRedEnvelopeRecord extends BaseEntity {

    public long receivedId;
    public String receivedSid;
    public String receivedAvatar;
    public String receivedNickname;
    public int roseNum;
    public String vieTime;
    public boolean top;

    @Override
    public String[] getEqualityFields() {
        return new String[]{String.valueOf(receivedId)};
    }
}
