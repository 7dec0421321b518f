/*
 * Describes one live room as listed by RoomList: ids and type, mic states, channel credentials and
 * SDK type, extra data, users, guard ids, seats, play URL, and display flags. Equality is keyed on
 * anchorId rather than on the room id.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.live.live_views.entity.Seat;
import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

public class Room extends BaseEntity {
    public long id;
    /**
     * 直播间类型
     * 1：普通直播间，
     * 2：共鸣房，
     * 3：铁粉房
     */
    public int liveType;
    public long anchorId;
    public String title;
    /**
     * 0：未上麦，
     * 1：已上麦
     */
    public int micAppStatus;
    /**
     * 0：未上麦，
     * 1：已上麦
     */
    public int anchorAppStatus;
    /**
     * 音视频类型，
     * 1：声网，
     * 2：智为
     */
    public int channelType;
    public long chatRoomId;
    public String channel;
    public String channelKey;
    public boolean showAnchorMail;
    public Ext ext;
    public boolean needPassword;
    public ArrayList<LiveUser> liveUserInfos;
    public ArrayList<String> guardIDs;
    public ZAArray<Seat> micSeats;
    public int userTag;
    public String playURL;
    public int grade;
    /**
     * 是否任务场
     */
    public String mission;

    public int matchStatus;
    /**
     * Defaults to -1 rather than 0 when nothing assigns it.
     */
    public int sdkType = -1;
    public String matchHostChannel;
    public String matchHostChannelKey;
    public float aspectRatio;

    //是否显示 撩ta
    public boolean showCharmingTag;
    public boolean enableCDNPlay;
    public boolean hasGuardImpression;


    @Override
    public String[] getEqualityFields() {
        // For example, anchorId 5 gives {"5"}, so two rooms with the same anchor supply the same
        // equality fields.
        return new String[]{String.valueOf(anchorId)};
    }

    /**
     * Extra room data, holding the lucky-packet status, audience total and background URL, with an
     * empty equality-field array.
     */
    public static class Ext extends BaseEntity {
        public int luckyPacketStatus;
        /**
         * 观众数量
         */
        public int audienceTotal;
        /**
         * 房间背景
         */
        public String backgroundURL;

        @Override public String[] getEqualityFields() {
            return new String[0];
        }
    }
}
