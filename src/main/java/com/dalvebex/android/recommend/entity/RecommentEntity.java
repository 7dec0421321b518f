package com.dalvebex.android.recommend.entity;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 推荐用户
 */
public class RecommentEntity extends RecommentBaseEntity {
    public long userId;
    @Nullable
    public String nickname;
    @Nullable
    public String avatar;
    public int gender;
    public int age;
    public int height;
    public int workCity;
    public int education;
    public int marriage;
    public int salary;
    public int occupation;
    @Nullable
    public String location;
    @Nullable
    public String secondaryInfo;
    @Nullable
    public String introduce;
    public boolean isVip;
    public boolean isNewUser;
    public boolean isIdCardIdentified;
    public boolean isFriend;
    /**
     * 1 在线，2 刚刚在线
     */
    public int onlineStatus;
    /**
     * 相亲状态：1 公开房，2 专属视频，3-5 群聊房，9 专属语音
     */
    public int blindStatus;
    public int liveType;
    public long liveUserId;
    @Nullable
    public String source;
    @Nullable
    public List<RecommendUserMediaEntity> mediaList;
    public boolean liked;
    public boolean greeted;

    public transient boolean playOperationAnim;
    public transient boolean isLast;
    public transient boolean played;
    public transient boolean bannerFollowing;

    public long getUserId() {
        return userId;
    }

    @Nullable
    public String getNickname() {
        return nickname;
    }

    @Nullable
    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getAvatarPlaceholder() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getWorkCity() {
        return workCity;
    }

    public int getEducation() {
        return education;
    }

    public int getMarriage() {
        return marriage;
    }

    public int getSalary() {
        return salary;
    }

    public int getOccupation() {
        return occupation;
    }

    @Nullable
    public String getLocation() {
        return location;
    }

    @Nullable
    public String getSecondaryInfo() {
        return secondaryInfo;
    }

    @Nullable
    public String getIntroduce() {
        return introduce;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isIdCardIdentified() {
        return isIdCardIdentified;
    }

    public boolean isVerified() {
        return isIdCardIdentified;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public boolean isOnline() {
        return onlineStatus == 1 || onlineStatus == 2;
    }

    public int getBlindStatus() {
        return blindStatus;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public long getLiveUserId() {
        return liveUserId;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    @Nullable
    public List<RecommendUserMediaEntity> getMediaList() {
        return mediaList;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setGreeted(boolean greeted) {
        this.greeted = greeted;
    }

    /**
     * 已点赞或已打招呼
     */
    public boolean isOperated() {
        return liked || greeted;
    }

    public boolean getPlayOperationAnim() {
        return playOperationAnim;
    }

    public void setPlayOperationAnim(boolean playOperationAnim) {
        this.playOperationAnim = playOperationAnim;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /**
     * 招呼已成功但动画还未播放
     */
    public boolean getShouldPlayAnimation() {
        return greeted && !played;
    }

    public void setBannerFollowing(boolean bannerFollowing) {
        this.bannerFollowing = bannerFollowing;
    }
}
