/*
 * Holds broadcast start data: the room id and type, anchor users, mic layout, jump and exam
 * settings, channel key and channel, the SDK choice, extra counts, and a streaming profile with
 * its URL.
 */
package com.dalvebex.android.live.entity;

import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

public class LiveStartEntity extends BaseEntity {
    public int liveType;
    public long chatRoomId;
    public ZAArray<LiveUser> liveUserInfos;
    public MicLayoutEntity micLayout;
    public int jumpType;
    public int examType;
    public String matchmakerTestURL;
    /**
     * 声网　appKey
     */
    public String channelKey;
    /**
     * 声网　channel
     */
    public String channel;

    public int sdkType;
    /**
     * sdkExtraInfo and cdnCustomTarget default to empty strings, whereas the other string fields
     * start as null.
     */
    public String sdkExtraInfo = "";
    public String cdnCustomTarget = "";
    public Ext ext;
    public LiveAgoraConfig agoraRTMPProfile;

    /**
     * 重要提示
     */
    public String examTips;
    public String agoraRTMPUrl;

    @Override public String[] getEqualityFields() {
        return new String[0];
    }

    /**
     * Counts people in the room and applicants, split by male and female, plus an angleDuration
     * value; its equality fields are empty.
     */
    public static class Ext extends BaseEntity {
        public int inRoomNumMale;
        public int inRoomNumFemale;
        public int applyNumMale;
        public int applyNumFemale;
        public int angleDuration;
        @Override public String[] getEqualityFields() {
            return new String[0];
        }
    }
}
