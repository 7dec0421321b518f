/*
 * Holds the header block of a red packet detail. It has the sender profile, type, amount, claimed
 * and total counts, and the share the current user received in roseNum.
 */
package com.dalvebex.android.live.red_packet.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * Description : 红包-领取记录详情
 */
public class RedPacketTopInfoResult extends BaseEntity {

    /**
     * The sender is identified both by a numeric senderId and by a string senderSid.
     */
    public long senderId;
    public String senderSid;
    public String senderAvatarURL;
    public String senderNickname;
    /**
     * 红包类型
     */
    public int luckyPacketType;
    /**
     * 红包金额
     */
    public int amount;
    /**
     * 当前领取总数
     */
    public int luckyPacketViedNum;
    /**
     * 红包总数量
     */
    public int luckyPacketTotalNum;
    /**
     * 当前用户领取到的红包金额
     */
    public int roseNum;
    /**
     * 红包内容
     */
    public String content;
    /**
     * 红包内容
     */
    public String luckyPacketStr;

    @Override
    public String[] getEqualityFields() {
        // Returns null. For example, luckyPacketViedNum 3 with luckyPacketTotalNum 10 reads as 3
        // of 10 packets claimed.
        return null;
    }
}
