/*
 * Holds a role, which defaults to 2, and the anchor's user id. getEqualityFields returns an empty
 * array.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 一对一视频副窗信息订阅
 */

public class P2PVideoViceEntity extends BaseEntity {

    public int role = 2;

    /**
     * 主播用户id
     */
    public long anchorId;


    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
