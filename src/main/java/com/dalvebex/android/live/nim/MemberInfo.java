/*
 * Holds a chat-room member's profile and converts it to and from the string-keyed map carried with
 * IM messages. parseUserInfo reads each known key through IMUtils converters into the inherited
 * and local fields. toCommonMap writes a map back under the same keys. The two directions are not
 * mirror images for the guard, couple and guard-angel values: parsing fills the plain string and
 * level fields, while serialising reads those values from the attached info entities.
 */
package com.dalvebex.android.live.nim;

import com.dalvebex.android.common.decoration.UserDecoration;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.live.entity.CoupleInfoEntity;
import com.dalvebex.android.live.entity.GuardAngelInfoEntity;
import com.dalvebex.android.live.entity.GuardInfoEntity;
import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.nim.base.entity.CommonMap;

import java.util.List;
import java.util.Map;

/**
 * 描述：云信用户信息
 */

public class MemberInfo extends BaseUserInfoEntity {
    public boolean isMuted;
    // 是否为新用户
    public boolean isNewUser;
    public boolean isRoomManager;
    public int userTag; //人物标签
    public List<UserDecoration> decorates;//用户装饰
    public String couple; //情侣所在房间昵称
    public String guard; //守护所在房间昵称
    public int maxKingStyle; //守护等级
    public String guardAngel;//守护天使
    public boolean isGuardStar;//守护之星
    public boolean isCharmStar;//魅力之星

    public CoupleInfoEntity coupleInfo;
    public GuardInfoEntity guardInfo;
    public GuardAngelInfoEntity guardAngelInfo;

    public void parseUserInfo(Map<String, Object> userExt) {
        // A null or empty map returns early, so every field keeps its prior value rather than
        // being reset.
        if (userExt == null || userExt.isEmpty()) return;
        // Gender goes through toBinaryInt, unlike the other numeric keys, which are read with
        // toInt.
        gender = IMUtils.toBinaryInt(userExt.get("gender"));
        userId = IMUtils.toLong(userExt.get("userId"));
        userSid = IMUtils.toNonNullString(userExt.get("userSid"));
        nickname = IMUtils.toNonNullString(userExt.get("nickname"));
        avatarURL = IMUtils.toNonNullString(userExt.get("avatar"));
        checkingAvatarURL = IMUtils.toNonNullString(userExt.get("checkAvatar"));
        location = IMUtils.toNonNullString(userExt.get("location"));
        isVip = IMUtils.toBoolean(userExt.get("vip"));
        userTag = IMUtils.toInt(userExt.get("userTag"));
        isMuted = IMUtils.toBoolean(userExt.get("isMuted"));
        age = IMUtils.toInt(userExt.get("age"));
        height = IMUtils.toInt(userExt.get("height"));
        guard = IMUtils.toNonNullString(userExt.get("guard"));
        maxKingStyle = IMUtils.toInt(userExt.get("maxKingStyle"));
        couple = IMUtils.toNonNullString(userExt.get("couple"));
        guardAngel = IMUtils.toNonNullString(userExt.get("guardAngel"));
        isGuardStar = IMUtils.toBoolean(userExt.get("isGuardStar"));
        isCharmStar = IMUtils.toBoolean(userExt.get("isCharmStar"));
        isRoomManager = IMUtils.toBoolean(userExt.get("isRoomManager"));
        isNewUser = IMUtils.toBoolean(userExt.get("isNewUser"));
        // Decorations are parsed with the avatar URL read a few lines above, so avatarURL must be
        // assigned before this line.
        decorates = IMUtils.parseDecorations(userExt.get("decorates"), avatarURL);
        nobleGrade = IMUtils.toInt(userExt.get("nobleGrade"));
    }

    public CommonMap toCommonMap() {
        CommonMap properties = new CommonMap();
        properties.map.put("userId", userId);
        properties.map.put("userSid", userSid);
        properties.map.put("nickname", nickname);
        properties.map.put("avatar", avatarURL);
        properties.map.put("checkAvatar", checkingAvatarURL);
        properties.map.put("gender", gender);
        properties.map.put("vip", isVip);
        properties.map.put("location", location);
        properties.map.put("userTag", userTag);
        properties.map.put("age", age);
        properties.map.put("height", height);
        // Without a guardInfo, the guard nickname is sent as an empty string and maxKingStyle as
        // 0, whatever the guard and maxKingStyle fields hold.
        properties.map.put("guard", guardInfo != null ? guardInfo.maxKingNickname : "");
        properties.map.put("maxKingStyle", guardInfo != null ? guardInfo.maxKingStyle : 0);
        // Couple and guard-angel names likewise fall back to an empty string when their entity is
        // null.
        properties.map.put("couple", coupleInfo != null ? coupleInfo.nickname : "");
        properties.map.put("guardAngel", guardAngelInfo != null ? guardAngelInfo.maxCharmAngelNickname : "");
        properties.map.put("isGuardStar", isGuardStar);
        properties.map.put("isCharmStar", isCharmStar);
        properties.map.put("isRoomManager", isRoomManager);
        properties.map.put("isNewUser", isNewUser);
        // Decorations go out as a JSON value from IMUtils, while parseUserInfo reads the same key
        // back through parseDecorations.
        properties.map.put("decorates", IMUtils.toDecorationJson(decorates));
        properties.map.put("nobleGrade", nobleGrade);
        return properties;
    }
}
