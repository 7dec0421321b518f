/*
 * Holds one red packet as shown in a popup or card: its id, type, status, title and text, and the
 * sender's profile. It also keeps client-side flags for whether the entry was shown, read state,
 * big or small size and IM origin, plus the countdown fields.
 */
package com.dalvebex.android.live.red_packet.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 红包弹窗实体
 */
public class RedPacketEntity extends BaseEntity {
    public long beginTime;
    /**
     * The id is an int, the same type the presenter passes to grab requests.
     */
    public int luckyPacketId;
    /**
     * 红包状态
     */
    public int luckyPacketStatus = 0;

    public int luckyPacketType;

    // -----红包卡片----
    /**
     * 红包标题
     */
    public String luckyPacketTitle;
    /**
     * 内容
     */
    public String content;
    /**
     * IM消息内容
     */
    public String imContent;

    /**
     * Sender profile shown on the card. fromUserId is numeric, and the others are display values.
     */
    public String fromAvatar;
    public long fromUserId;
    public int fromGender;
    public String fromNickname;
    //----------

    /// 是否已显示红包入口
    public boolean isShowedEnter = false;

    // 是否已经阅读过 - true:不需要显示红点 false:需要显示红点
    public boolean read;

    /**
     * 是否为大红包 true:大红包，false小红包
     */
    public boolean isBigLuckyPacket;

    /**
     * 是否来自IM消息
     */
    public boolean isFromIm;

    /**
     * 红包倒计时开始时间
     */
    public long countDownStartTime;
    /**
     * 倒数总的时间
     */
    public int totalTime;
    /**
     * 还剩下的时间
     */
    public int leftTime;

    @Override
    public String[] getEqualityFields() {
        // Returns null rather than an empty array.
        return null;
    }
}
