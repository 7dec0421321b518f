/*
 * Holds one page of red packet records. hasNext says whether another page can be asked for, using
 * the page and pageSize fields of the record services. Each record is matched for equality by its
 * luckyPacketId.
 */
package com.dalvebex.android.live.red_packet.entity;

import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

/**
 * Description : 红包记录列表
 */
public class RedPacketRecordList extends BaseEntity {

    /**
     * 是否还有下一页
     */
    public boolean hasNext;
    /**
     * 红包记录
     */
    public ZAArray<RedPacketRecord> list;

    @Override
    public String[] getEqualityFields() {
        // The page wrapper itself names no equality fields.
        return new String[0];
    }

    /**
     * One sent or received record. Its luckyPacketId is the int id that the details request takes.
     */
    public static class RedPacketRecord extends BaseEntity {

        /**
         * 红包id
         */
        public int luckyPacketId;
        /**
         * 红包类型
         */
        public int luckyPacketType;
        /**
         * 发送时间
         */
        public String sendTime;
        /**
         * 红包内容
         */
        public String luckyPacketStr;
        /**
         * 红包领取时间
         */
        public String vieTime;
        /**
         * 红包领取金额
         */
        public int roseNum;
        /**
         * 头像
         */
        public String avatarURL;
        /**
         * 发送方id
         */
        public long senderId;

        @Override
        public String[] getEqualityFields() {
            // Only the id, as text, is named here. So two records with the same luckyPacketId
            // count as one entry even if their other fields differ.
            return new String[]{String.valueOf(luckyPacketId)};
        }
    }
}
