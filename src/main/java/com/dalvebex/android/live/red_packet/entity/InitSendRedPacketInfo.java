/*
 * Carries the setup data a sender gets before sending a red packet: the balance, tip texts for an
 * invalid amount and for the count, two tag lists, and a list of intro entries with a title and
 * detail each.
 */
package com.dalvebex.android.live.red_packet.entity;

import com.dalvebex.android.common.entity.TagEntity;
import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

/**
 * Description : 直播间红包初始化信息
 */
public class InitSendRedPacketInfo extends BaseEntity {

    /**
     * 余额
     */
    public int balance;
    /**
     * 金额无效时的提示
     */
    public String invalidTip;
    /**
     * 数量相关的提示
     */
    public String roseNumTip;
    /**
     * 标签
     */
    public ZAArray<TagEntity> allMemberLabel;
    /**
     * A second tag list of the same TagEntity type, kept apart from allMemberLabel.
     */
    public ZAArray<TagEntity> guestLabel;
    /**
     * 红包玩法介绍
     */
    public ZAArray<RedPacketIntro> introduces;

    @Override
    public String[] getEqualityFields() {
        // Names no equality fields. The record types here instead key on an id.
        return new String[0];
    }

    /**
     * One entry of the play intro. Like its outer class, it names no equality fields.
     */
    public static class RedPacketIntro extends BaseEntity {

        /**
         * 标题
         */
        public String title;
        /**
         * 详情
         */
        public String detail;

        @Override
        public String[] getEqualityFields() {
            return new String[0];
        }
    }
}
