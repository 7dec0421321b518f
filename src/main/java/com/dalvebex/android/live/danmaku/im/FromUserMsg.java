/*
 * Holds the sender's profile for a danmaku message and fills it from one of two sources.
 * parseFromMessage prefers a JSON "liveUserInfo" entry in the extension map, decoding it as
 * LiveUser and passing it to parseFromMemberInfo; without that entry it reads each field from its
 * own flat key. parseFromMemberInfo copies a MemberInfo field by field. Both return early on null
 * input, leaving the fields at their defaults.
 */
package com.dalvebex.android.live.danmaku.im;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvebex.android.common.decoration.UserDecoration;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.nim.MemberInfo;
import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.network.entity.BaseEntity;
import com.talreren.nim.base.BaseMessage;

import java.util.List;
import java.util.Map;

public class FromUserMsg extends BaseEntity {
    public long fromUserId;
    public String fromUserSid;
    public String fromNickname;
    public String fromAvatar;
    public String fromCheckingAvatar;
    public int fromGender;
    public String fromWorkCity;
    /**
     * Defaults to true, so a sender that was never parsed (null extension map or null member info)
     * reads as VIP; either parse path overwrites it.
     */
    public boolean vip = true;
    public String guard;
    public String couple;
    public String guardAngel;
    public boolean isGuardStar;
    public boolean isCharmStar;
    public boolean isRoomManager;
    public boolean isNewUser;
    public int maxKingStyle;
    public List<UserDecoration> decorates;
    public int nobleGrade;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    /**
     * Reads the sender from an IM message's extension map; a null map leaves every field
     * untouched.
     */
    public void parseFromMessage(BaseMessage message) {
        Map<String, Object> msgExt = message.msgExt;
        if (msgExt == null) {
            return;
        }
        String liveUser = IMUtils.toNonNullString(msgExt.get("liveUserInfo"));
        // A non-empty liveUserInfo takes priority: Gson decodes it into LiveUser, which the call
        // below requires to be a MemberInfo, and the flat keys are then ignored entirely.
        if (!TextUtils.isEmpty(liveUser)) {
            parseFromMemberInfo(new Gson().fromJson(liveUser, LiveUser.class));
        } else {
            fromNickname = IMUtils.toNonNullString(message.msgExt.get("fromNickname"));
            fromUserId = IMUtils.toLong(message.msgExt.get("fromUserId"));
            fromUserSid = IMUtils.toNonNullString(message.msgExt.get("fromUserSid"));
            fromAvatar = IMUtils.toNonNullString(message.msgExt.get("fromAvatar"));
            fromCheckingAvatar = IMUtils.toNonNullString(message.msgExt.get("fromCheckingAvatar"));
            // Gender goes through toBinaryInt rather than toInt, unlike the other numeric fields.
            fromGender = IMUtils.toBinaryInt(message.msgExt.get("fromGender"));
            fromWorkCity = IMUtils.toNonNullString(message.msgExt.get("fromWorkCity"));
            vip = IMUtils.toBoolean(message.msgExt.get("vip"));
            guard = IMUtils.toNonNullString(message.msgExt.get("guard"));
            couple = IMUtils.toNonNullString(message.msgExt.get("couple"));
            guardAngel = IMUtils.toNonNullString(message.msgExt.get("guardAngel"));
            isGuardStar = IMUtils.toBoolean(message.msgExt.get("isGuardStar"));
            isCharmStar = IMUtils.toBoolean(message.msgExt.get("isCharmStar"));
            isRoomManager = IMUtils.toBoolean(message.msgExt.get("isRoomManager"));
            isNewUser = IMUtils.toBoolean(message.msgExt.get("isNewUser"));
            maxKingStyle = IMUtils.toInt(message.msgExt.get("maxKingStyle"));
            // Must stay after the fromAvatar assignment, because the avatar just read is passed
            // into decoration parsing.
            decorates = IMUtils.parseDecorations(message.msgExt.get("decorates"), fromAvatar);
            nobleGrade = IMUtils.toInt(message.msgExt.get("nobleGrade"));
        }
    }

    /**
     * Overwrites every sender field from the member info; location becomes fromWorkCity and
     * avatarURL becomes fromAvatar.
     */
    public void parseFromMemberInfo(MemberInfo memberInfo) {
        if (memberInfo == null) {
            return;
        }
        fromNickname = memberInfo.nickname;
        fromUserId = memberInfo.userId;
        fromUserSid = memberInfo.userSid;
        fromAvatar = memberInfo.avatarURL;
        fromCheckingAvatar = memberInfo.checkingAvatarURL;
        fromGender = memberInfo.gender;
        fromWorkCity = memberInfo.location;
        vip = memberInfo.isVip;
        guard = memberInfo.guard;
        couple = memberInfo.couple;
        guardAngel = memberInfo.guardAngel;
        isGuardStar = memberInfo.isGuardStar;
        isCharmStar = memberInfo.isCharmStar;
        isRoomManager = memberInfo.isRoomManager;
        isNewUser = memberInfo.isNewUser;
        maxKingStyle = memberInfo.maxKingStyle;
        // The list is assigned by reference, so this message and the member info share the same
        // decorations list.
        decorates = memberInfo.decorates;
        nobleGrade = memberInfo.nobleGrade;
    }
}
