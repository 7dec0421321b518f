/*
 * Holds the full detail of one red packet: its status, the header block in RedPacketTopInfoResult,
 * and the list of people who grabbed it.
 */
package com.dalvebex.android.live.red_packet.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * Description : 红包详情
 */
public class RedEnvelopeDetail extends BaseEntity {

    /**
     * 红包status
     */
    public int luckyPacketStatus;
    /**
     * 顶部消息的详情
     */
    public RedPacketTopInfoResult topInfoResult;
    /**
     * 领取红包的人员信息详情
     */
    public List<GrabRedEnvelopeRecord> detailList;

    @Override
    public String[] getEqualityFields() {
        // Returns null, not the empty array that some sibling entities return.
        return null;
    }
}
