/*
 * Public fields for an anchor starting a live room: room and chat room ids, token and channel
 * keys, the Agora RTMP profile and URL, users, mic layout, aspect ratio and male and female
 * counts. LiveFragment.showStartLive builds it with DataTransformUtils.toAnchorParam and routes it
 * under the key "param".
 */
package com.dalvebex.android.live;

import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * 主持人启动直播参数
 *
 */
public class AnchorParamEntity extends BaseEntity {
    /**
     * String fields start as empty strings rather than null, while the object and list fields
     * start null.
     */
    public String roomName = "";
    public long anchorId; //主持人id
    public int liveType; //直播类型
    /**
     * 聊天室id
     */
    public long chatRoomId = 0;
    public long roomId = 0;
    public String roomToken = "";
    public String enterChannelKey = "";
    public LiveAgoraConfig agoraRTMPProfile;
    public String inChannelPermissionKey = "";
    public String agoraRTMPUrl = "";
    public List<LiveUser> liveUsers;
    public float aspectRatio;
    /**
     * 麦位信息
     */
    public MicLayoutEntity micLayoutEntity = null;

    public int angleDuration;
    /**
     * 直播间内男性人数
     */
    public int inRoomNumMale;
    /**
     * 直播间内女性人数
     */
    public int inRoomNumFemale;
    /**
     * 是否平滑过渡
     */
    public boolean isSmoothTransition;

    public int userTag;

    public int applyNumMale;

    public int applyNumFemale;

    public String cdnCustom;
    /**
     * 额外的扩展信息
     */
    public String extraInfo;

    /**
     * Returns an empty array, so unlike AudienceParamEntity it lists no equality field.
     */
    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
