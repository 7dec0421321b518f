/*
 * Holds a full moment: its author, content, photos, counts, topic, tag, media settings and local
 * publishing state. Equality uses both the server moment id and the id given while publishing.
 * deepCopy builds an independent copy by converting to JSON and back.
 */
package com.dalvebex.android.moment.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvebex.android.moment.publish.manager.entity.AudioConfig;
import com.dalvebex.android.moment.publish.manager.entity.ShortVideoIssueConfig;
import com.dalvebex.android.moment.recommend_guest.AtUserInfo;
import com.talreren.base.util.ZAArray;

import java.io.Serializable;
import java.util.List;

public class MomentFullEntity extends BaseMomentItemEntity {

    public long momentID;
    public long memberID;
    public String memberSID;
    public String avatarURL;
    public String checkingAvatarURL;
    public String nickname;
    public int age;
    public int gender;
    public String content;
    public int type;
    public List<MomentContentEntity> photos;
    public boolean sameCity;
    //定位城市
    public String provinceName;

    public long publishTime;
    /**
     * The detail model keeps this count current locally, adding or removing one for each comment.
     */
    public int commentCount;
    public int praiseCount;
    public boolean hasPraised;
    public boolean hasDeleted;
    public Tag tag;
    public TopicEntity topic;

    public long anchorId;
    //昵称后是否有会员标记
    public boolean vipFlag;

    // 视频与直播相关
    public AudioConfig audio;
    public ShortVideoIssueConfig shortVideo;
    public int liveType;

    //发布时的动态id
    public long publishingMomentID;

    @Override
    public String[] getEqualityFields() {
        // Both ids matter, e.g. moment 0 with publishing id 7 is not equal to moment 0 with
        // publishing id 8.
        return new String[]{String.valueOf(momentID), String.valueOf(publishingMomentID)};
    }

    public static class Tag implements Serializable {
        public int tagID;
        public String tagName;
        public String jumpURL;
        public boolean canJump;
    }

    public ZAArray<AtUserInfo> atUsersInfo;//	被@用户信息
    public int publishState = 0;//	发布状态
    public boolean showBtnAnim = false;//btn重新发动态动画
    public int btFlag = 3; //按钮状态

    /**
     * The object is written to JSON and parsed back, so nested objects come back as new instances
     * instead of shared references.
     */
    public MomentFullEntity deepCopy() {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(this);
        return gson.fromJson(jsonStr, new TypeToken<MomentFullEntity>() {
        }.getType());
    }

    public boolean hasTopic() {
        // A topic counts only if it exists and its name is neither null nor zero length.
        return topic != null && !TextUtils.isEmpty(topic.topicName);
    }
}
