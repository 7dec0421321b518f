/*
 * Holds the sender details parsed from a chat message's extra JSON: a main userBase plus couple,
 * guard and angel UserBaseInfo slots, star flags, display flags and the group owner id. Both
 * constructors fill all four slots, so the nickname and avatar setters write straight into them.
 * The getters fall back to fixed values when userBase is null.
 */
package com.dalvebex.android.message.ui.chat.entity;

import com.google.gson.annotations.Expose;
import com.dalvebex.android.common.entity.ConfigFlagEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatExtraEntity;
import com.dalvebex.android.message.user.UserBaseInfo;

import java.io.Serializable;
import java.util.List;

public class ChatUserInfoEntity implements Serializable {
    public boolean isCharmStar;
    @Expose
    public long __groupOwnerId;//群主的用户id
    public boolean isGuardStar;
    public String clientExta;
    public UserBaseInfo coupleBase;
    public UserBaseInfo guardBase;
    public UserBaseInfo angelBase;
    public UserBaseInfo userBase;
    public List<ConfigFlagEntity> flags;
    public ChatExtraEntity chatExtraEntity;

    public ChatUserInfoEntity(long userId, String userSid, String avatarURL, int gender) {
        this.coupleBase = new UserBaseInfo();
        this.guardBase = new UserBaseInfo();
        this.angelBase = new UserBaseInfo();
        this.userBase = new UserBaseInfo(userId,userSid,avatarURL,gender);
    }

    public void setUserBase(long userId, String userSid, String avatarURL, int gender){
        this.userBase = new UserBaseInfo(userId,userSid,avatarURL,gender);
    }

    public ChatUserInfoEntity() {
        this.coupleBase = new UserBaseInfo();
        this.guardBase = new UserBaseInfo();
        this.angelBase = new UserBaseInfo();
        this.userBase = new UserBaseInfo();
    }
    /**
     * With a null userBase these getters return -1, 0, null and null respectively.
     */
    public int getGender() {
        return userBase == null ? -1 : userBase.gender;
    }

    public long getUserId() {
        return userBase == null ? 0 : userBase.userId;
    }

    public String getUserSid() {
        return userBase == null ? null : userBase.userSid;
    }

    public String getAvatarURL() {
        return userBase == null ? null : userBase.avatarURL;
    }

    public void setCoupleNickname(String coupleNickname) {
        this.coupleBase.nickname = coupleNickname;
    }

    public void setAngelInfo(String nickname, boolean isCharmStar, boolean isGuardStar){
        this.angelBase.nickname = nickname;
        this.isCharmStar = isCharmStar;
        this.isGuardStar = isGuardStar;
    }

    public void setGuardNickname(String nickname) {
        this.guardBase.nickname = nickname;
    }

    public void setUserSidAvatarGender(String userSid, String avatarURL, int gender) {
        this.userBase.userSid = userSid;
        this.userBase.avatarURL = avatarURL;
        this.userBase.gender = gender;
    }

    public void setAvatarAndGender(String avatar, int gender) {
        this.userBase.avatarURL = avatar;
        this.userBase.gender = gender;
    }

    /**
     * Copies references, so both objects then share the same UserBaseInfo instances and the same
     * flags list. __groupOwnerId, clientExta and chatExtraEntity are left unchanged, and a null
     * argument changes nothing.
     */
    public void copyFrom(ChatUserInfoEntity chatUserInfoEntity) {
        if (chatUserInfoEntity != null) {
            this.flags = chatUserInfoEntity.flags;
            this.coupleBase = chatUserInfoEntity.coupleBase;
            this.guardBase = chatUserInfoEntity.guardBase;
            this.angelBase = chatUserInfoEntity.angelBase;
            this.userBase = chatUserInfoEntity.userBase;
            this.isGuardStar = chatUserInfoEntity.isGuardStar;
            this.isCharmStar = chatUserInfoEntity.isCharmStar;
        }
    }

    public void setGroupOwnerId(long groupOwnerId){
        __groupOwnerId = groupOwnerId;
    }

    //判断是否是群主
    public boolean isGroupOwner(){
        // A userId of 0 never counts as owner, so an unset user does not match an unset owner id
        // of 0. For example, userId 42 with owner 42 gives true.
        if(userBase!=null && userBase.userId!=0){
            if (userBase.userId ==__groupOwnerId){
                return true;
            }
        }
        return false;
    }
}
