/*
 * Bundles one live room's parameters with a top-level LiveAgoraConfig. The constructor and
 * create() both fill roomParams and agoraConfig with fresh objects, so they start non-null.
 * toString renders the stream settings as "key:value" lines. It reads the nested agoraRtmpProfile
 * first when that is set, then the room's two video profile numbers, then the top-level config.
 */
package com.dalvebex.android.live.live_views.entity;

import com.dalvebex.android.live.entity.LiveAgoraConfig;

public class LiveParams {
    public RoomParams roomParams;
    public LiveAgoraConfig agoraConfig;

    public LiveParams() {
        roomParams = new RoomParams();
        agoraConfig = new LiveAgoraConfig();
    }

    public static LiveParams create() {
        return new LiveParams();
    }



    /**
     * RoomParams is an inner, non-static class with a private constructor, so instances come only
     * from LiveParams code and each holds a reference to its enclosing LiveParams.
     */
    public class RoomParams {
        public String roomId;
        public String channelName;
        public String pushUrl;
        public int roomType;
        /**
         * Unlike agoraConfig, the constructor does not create this field, so it stays null until
         * assigned and toString skips it while null.
         */
        public LiveAgoraConfig agoraRtmpProfile;
        public String title;
        public float scale;
        public long createTime;
        public long endTime;
        public int agoraVideoProfile;
        public int agoraAudienceVideoProfile;
        public String coverUrl;
        public boolean autoPublish = true;
        public String notice;
        public String extra = "";
        public String extraInfo = "";
        public long userId;
        public long uid;
        public long hostUid;
        public int role;
        public String appId;

        private RoomParams() {}
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("");
        // These checks are needed because the public fields can be set back to null after
        // construction.
        if (roomParams != null) {
            if (roomParams.agoraRtmpProfile != null) {
                stringBuffer.append("agoraRTMPProfile.fps:");stringBuffer.append(roomParams.agoraRtmpProfile.fps);stringBuffer.append("\n");
                stringBuffer.append("agoraRTMPProfile.bitrate:");stringBuffer.append(roomParams.agoraRtmpProfile.bitrate);stringBuffer.append("\n");
                stringBuffer.append("agoraRTMPProfile.width:");stringBuffer.append(roomParams.agoraRtmpProfile.width);stringBuffer.append("\n");
                stringBuffer.append("agoraRTMPProfile.height:");stringBuffer.append(roomParams.agoraRtmpProfile.height);stringBuffer.append("\n");
            }
            stringBuffer.append("agoraVideoProfile:");stringBuffer.append(roomParams.agoraVideoProfile);stringBuffer.append("\n");
            stringBuffer.append("agoraAudienceVideoProfile:");stringBuffer.append(roomParams.agoraAudienceVideoProfile);stringBuffer.append("\n");
        }
        if (agoraConfig != null) {
            stringBuffer.append("fps:");stringBuffer.append(agoraConfig.fps);stringBuffer.append("\n");
            stringBuffer.append("bitrate:");stringBuffer.append(agoraConfig.bitrate);stringBuffer.append("\n");
            stringBuffer.append("width:");stringBuffer.append(agoraConfig.width);stringBuffer.append("\n");
            stringBuffer.append("height:");stringBuffer.append(agoraConfig.height);stringBuffer.append("\n");
        }
        return stringBuffer.toString();
    }
}
