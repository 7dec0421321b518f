package com.talreren.live.base.entity;

/**
 * 公用的实体类
 */
public class LiveCommonEntity {

    /**
     * Volume information of the speaker.
     */
    public static class RoomAudioVolumeInfo {

        /**
         * User ID of the speaker.
         */
        public int uid;

        /**
         * The volume of the speaker.
         */
        public int volume;

        @Override
        public String toString() {
            // Log output uses the label LiveRoomAudioVolumeInfo, not the class name.
            return "LiveRoomAudioVolumeInfo{" +
                    "uid=" + uid +
                    ", volume=" + volume +
                    '}';
        }
    }


    /**
     * Has no fields, so callbacks that pass RtcStats carry no data.
     */
    public static class RtcStats {

    }


    public static class RemoteVideoStats {
        /**
         * All fields stay 0 until filled.
         */
        public int width;
        public int height;
        public int uid;
        public int delay;
        public int bitrate;
        public int frameRate;

        public RemoteVideoStats() {
        }
    }

    public static class LocalVideoStats {
        public int bitrate;
        public int frameRate;
    }
}
