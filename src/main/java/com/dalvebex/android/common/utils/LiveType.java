package com.dalvebex.android.common.utils;

/**
 * 直播类型与当前直播间状态。
 * <p>
 * 直播类型：1 公开相亲房，2 专属视频房，3/4 群聊视频房（4 天使相亲），5 群聊语音房，
 * 7/8 口令（培训/天使）房，9 专属语音房。
 * 其余静态字段是直播间页面写入、其他页面读取的当前房间状态。
 */
public final class LiveType {

    /** 不在直播间 */
    public static final int DEFAULT = -1;
    public static final int NORMAL = 0;
    /** 公开相亲房 */
    public static final int LIVE = 1;
    public static final int LIVE_NOR = 1;
    public static final int HN_MATCH = 1;
    /** 专属视频房 */
    public static final int LIVE_TYPE_TWO = 2;
    /** 群聊视频房 */
    public static final int VIDEO_CHAT = 3;
    /** 群聊语音房（同乡交友） */
    public static final int HOMETOWN_NETWORKING = 5;
    /** 专属语音房 */
    public static final String VOICE_LIVE = "9";

    public static int currentType;
    public static int recentLiveType;
    public static int liveType;
    public static int sLiveType;
    public static int subType;
    public static int roomType;
    public static int viewType;
    public static int chatType;
    public static int mediaType;
    public static int liveMode;
    /** 当前用户在直播间的身份：1 主播，2 麦上嘉宾，3 观众，0 不在直播间 */
    public static int userRole;
    public static int state;
    public static int micStatus;
    public static int linkState;

    private LiveType() {
    }

    /**
     * 直播间页面的路由；没有对应页面的类型返回 null。
     */
    public static String getRoutePath(int liveType, boolean isAnchor) {
        switch (liveType) {
            case 1:
                return isAnchor ? "/module_live/HnAnchorActivity" : "/module_live/HnAudienceActivity";
            case 2:
                return isAnchor ? "/module_live/HnAnchorPrivateActivity" : "/module_live/HnAudiencePrivateActivity";
            case 9:
                return isAnchor ? "/module_live/HnVoiceAnchorPrivateActivity" : "/module_live/HnVoiceAudiencePrivateActivity";
            case 7:
                return isAnchor ? "/module_live/TrainingHnAnchorActivity" : "/module_live/TrainingHnAudienceActivity";
            case 8:
                return isAnchor ? "/module_live/TrainingAngleAnchorActivity" : "/module_live/TrainingAngleAudienceActivity";
            case 3:
            case 4:
                return isAnchor ? "/module_live/VideoChatAnchorActivity" : "/module_live/VideoChatAudienceActivity";
            case 5:
                return isAnchor ? "/module_live/VoiceChatAnchorActivity" : "/module_live/VoiceChatAudienceActivity";
            default:
                return null;
        }
    }

    /** 相亲直播中（推荐列表展示直播标识的类型） */
    public static boolean isHnLiveType(int liveType) {
        return liveType == 1 || liveType == 2 || liveType == 3 || liveType == 4 || liveType == 5
                || liveType == 9;
    }

    /** 红娘主持的相亲房 */
    public static boolean isMatchmakerRoom(int liveType) {
        return liveType == 1 || liveType == 2 || liveType == 9;
    }

    /** 群聊视频房（多人麦位宫格） */
    public static boolean isVideoType(int liveType) {
        return liveType == 3 || liveType == 4 || liveType == 7 || liveType == 8;
    }

    /** 天使相亲房 */
    public static boolean isVideoChatType(int liveType) {
        return liveType == 4 || liveType == 8;
    }

    /** 有麦位背景的群聊房 */
    public static boolean isMicEnabledType(int liveType) {
        return liveType == 3 || liveType == 4 || liveType == 5;
    }
}
