/*
 * Converts server and IM payloads into live-room entities. toAnchorParam copies a start-live
 * response into the anchor's parameters and, as a side effect, sets the live mode in
 * LiveConfigManager. The other methods read fields from a CustomMessage's msgExt map or parse JSON
 * strings with Gson. Most parsers swallow errors and return null, so callers must handle null
 * results. parseLiveUser has no catch, so a malformed liveUserInfo string throws to the caller.
 */
package com.dalvebex.android.live.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.live.AnchorParamEntity;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.entity.GuardAngelInfoEntity;
import com.dalvebex.android.live.entity.GuardInfoEntity;
import com.dalvebex.android.live.entity.InviteMirEntity;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.LoyalAudience;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.entity.MicRoseInfo;
import com.dalvebex.android.live.entity.WishGift;
import com.dalvebex.android.live.nim.CustomMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataTransformUtils {
    /**
     * Requires liveStartEntity.micLayout to be non-null, since its anchorId is read without a
     * check; that anchorId becomes both anchorId and roomId.
     */
    public static AnchorParamEntity toAnchorParam(LiveStartEntity liveStartEntity) {
        AnchorParamEntity anchorParamEntity = new AnchorParamEntity();
        // 麦位布局信息
        MicLayoutEntity micLayoutEntity = liveStartEntity.micLayout;
        long anchorId = micLayoutEntity.anchorId;
        anchorParamEntity.anchorId = anchorId;
        // 频道id
        anchorParamEntity.roomName = liveStartEntity.channel;
        // 聊天室id
        anchorParamEntity.chatRoomId = liveStartEntity.chatRoomId;
        anchorParamEntity.roomId = anchorId;
        // sdk动态key
        anchorParamEntity.enterChannelKey = liveStartEntity.channelKey;
        // sdk推流地址
        anchorParamEntity.agoraRTMPUrl = liveStartEntity.agoraRTMPUrl;
        anchorParamEntity.agoraRTMPProfile = liveStartEntity.agoraRTMPProfile;

        anchorParamEntity.micLayoutEntity = micLayoutEntity;
        anchorParamEntity.aspectRatio = micLayoutEntity.aspectRatio;

        anchorParamEntity.liveUsers = liveStartEntity.liveUserInfos;
        anchorParamEntity.extraInfo = liveStartEntity.sdkExtraInfo;
        anchorParamEntity.cdnCustom = liveStartEntity.cdnCustomTarget;

        // ext is optional: when it is absent, the applicant, in-room and angleDuration fields keep
        // their initial values.
        LiveStartEntity.Ext ext = liveStartEntity.ext;
        if (ext != null) {
            anchorParamEntity.applyNumFemale = ext.applyNumFemale;
            anchorParamEntity.applyNumMale = ext.applyNumMale;
            anchorParamEntity.inRoomNumFemale = ext.inRoomNumFemale;
            anchorParamEntity.inRoomNumMale = ext.inRoomNumMale;
            anchorParamEntity.angleDuration = ext.angleDuration;
        }

        anchorParamEntity.liveType = liveStartEntity.liveType;

        // Global side effect: every conversion switches LiveConfigManager's live mode to the
        // response's sdkType.
        LiveConfigManager.setLiveMode(liveStartEntity.sdkType);

        return anchorParamEntity;
    }

    /**
     * Returns null for unparsable JSON and, as Gson does, for null or empty input; the exception
     * is dropped without logging.
     */
    public static GuardInfoEntity parseGuardInfo(String guardInfo) {
        GuardInfoEntity guardInfoEntity = null;
        try {
            guardInfoEntity = new Gson().fromJson(guardInfo, GuardInfoEntity.class);
        } catch (Exception e) {}
        return guardInfoEntity;
    }

    public static MicLayoutEntity parseMicLayout(CustomMessage customMessage) {
        Map<String, Object> msgExt = customMessage.msgExt;
        // A missing micLayout key becomes the text "null", which Gson parses to null, so an absent
        // layout yields null rather than an error; msgExt itself must be non-null.
        String micLayoutStr = String.valueOf(msgExt.get("micLayout"));
        MicLayoutEntity micLayoutEntity = null;
        try {
            micLayoutEntity = new Gson().fromJson(micLayoutStr, MicLayoutEntity.class);
        } catch (Exception e) {}
        return micLayoutEntity;
    }

    public static InviteMirEntity buildInviteMirEntity(CustomMessage customMessage) {
        Map<String, Object> msgExt = customMessage.msgExt;
        InviteMirEntity inviteMirEntity = new InviteMirEntity();
        // IDs go through String.valueOf, so an absent key reaches parseLongSafe as the text
        // "null".
        inviteMirEntity.anchorId = ZAUtils.parseLongSafe(String.valueOf(msgExt.get("anchorId")));
        inviteMirEntity.receiverId = ZAUtils.parseLongSafe(String.valueOf(msgExt.get("receiverId")));
        inviteMirEntity.micLayout = parseMicLayout(customMessage);
        return inviteMirEntity;
    }

    public static LiveUser parseLiveUser(CustomMessage customMessage) {
        Map<String, Object> msgExt = customMessage.msgExt;
        // toNonNullString turns both a missing key and the text "null" into an empty string, which
        // sends such messages to the fallback branch.
        String liveUserInfo = IMUtils.toNonNullString(msgExt.get("liveUserInfo"));
        if (!TextUtils.isEmpty(liveUserInfo)) {
            return new Gson().fromJson(liveUserInfo, LiveUser.class);
        } else {
            // 没有liveUserInfo时，从扩展字段中解析用户信息
            LiveUser liveUser = new LiveUser();
            liveUser.userId = ZAUtils.parseLongSafe(String.valueOf(msgExt.get("fromUserId")));
            // Unlike checkingAvatarURL, which uses toNonNullString, these String.valueOf fields
            // hold the literal text "null" when their key is absent.
            liveUser.nickname = String.valueOf(msgExt.get("fromNickname"));
            liveUser.avatarURL = String.valueOf(msgExt.get("fromAvatar"));
            liveUser.checkingAvatarURL = IMUtils.toNonNullString(msgExt.get("fromCheckingAvatar"));
            liveUser.gender = ZAUtils.parseIntSafe(String.valueOf(msgExt.get("fromGender")));
            liveUser.location = String.valueOf(msgExt.get("fromWorkCity"));
            liveUser.userTag = ZAUtils.parseIntSafe(String.valueOf(msgExt.get("userTag")));
            return liveUser;
        }
    }

    public static List<LoyalAudience> parseLoyalAudienceList(CustomMessage customMessage) {
        try {
            Object o = customMessage.msgExt.get("loyalAudienceList");
            if (o != null) {
                String json = o.toString();
                // The value is turned back into text with toString and parsed as a JSON array; if
                // it is not an array, or Gson cannot map any one element, the whole method prints
                // the stack trace and returns null.
                JsonArray array = new JsonParser().parse(json).getAsJsonArray();
                Gson gson = new Gson();
                List<LoyalAudience> loyalAudienceList = new ArrayList<>(array.size());
                for (JsonElement bean : array) {
                    LoyalAudience loyalAudience = gson.fromJson(bean, LoyalAudience.class);
                    loyalAudienceList.add(loyalAudience);
                }
                return loyalAudienceList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the key is absent, so null means the list is either missing or
        // unparsable.
        return null;
    }

    public static GuardAngelInfoEntity parseGuardAngelInfo(String angelInfo) {
        GuardAngelInfoEntity guardAngelInfo = null;
        try {
            guardAngelInfo = new Gson().fromJson(angelInfo, GuardAngelInfoEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guardAngelInfo;
    }

    public static List<WishGift.WishGiftInfo> parseWishGiftList(String wishGiftList) {
        try {
            // Null or empty input and parse failures both return null; an empty list comes only
            // from the JSON text "[]".
            if (!TextUtils.isEmpty(wishGiftList)) {
                return new Gson().fromJson(wishGiftList, new TypeToken<List<WishGift.WishGiftInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<MicRoseInfo> parseMicRoseList(String micRoseList) {
        try {
            // Same contract as parseWishGiftList: null for empty input or on failure.
            if (!TextUtils.isEmpty(micRoseList)) {
                return new Gson().fromJson(micRoseList, new TypeToken<List<MicRoseInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
