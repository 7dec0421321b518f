/*
 * Converts gift-related IM data into GiftEffectParams for effect playback. Four builders read a
 * CustomMessage's msgExt map: one for a normal gift, one for a marquee, one for an extra SVGA or
 * neon-sign effect, and one for a standalone effect; parseGiftEffectParams reads a JSON string
 * instead. Each fills sender fields, and all but the marquee builder fill receiver fields. Each
 * sets isFtr by comparing a room id, anchor id or user id, depending on the builder.
 * fillSvgaParams and fillNeonSign are shared helpers that add SVGA images, texts and marquee info
 * to params already built.
 */
package com.dalvebex.android.live.gift;

import android.text.TextUtils;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.entity.GiftExtraEffect;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.queue.MarqueeInfo;
import com.dalvebex.android.gift_impl.util.GiftUtils;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.im.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GiftEffectParamsUtils {

    /**
     * 构建礼物播放参数
     */
    public static GiftEffectParams buildGiftEffectParams(CustomMessage customMessage, String localRoomId) {
        // Expects a non-null msgExt. Numbers go through the IMUtils converters, while several text
        // fields use String.valueOf, which turns a missing entry into the text "null".
        GiftEffectParams params = new GiftEffectParams();
        Map<String, Object> msgExt = customMessage.msgExt;
        params.msgType = customMessage.type;

        //基本属性 >>
        Gift gift = new Gift();
        gift.giftId = IMUtils.toInt(msgExt.get("giftId"));
        gift.name = String.valueOf(msgExt.get("giftName"));
        gift.price = IMUtils.toFloat(msgExt.get("giftUnitPrice"));
        gift.roseNum = IMUtils.toInt(msgExt.get("roseNum"));
        gift.effect = IMUtils.toInt(msgExt.get("effect"));
        gift.iconMiddle = String.valueOf(msgExt.get("iconMiddle"));
        gift.androidEffect = String.valueOf(msgExt.get("androidEffect"));
        gift.androidEffect2 = String.valueOf(msgExt.get("androidEffect2"));
        gift.marquee = IMUtils.toInt(msgExt.get("marquee"));
        gift.canCombo = IMUtils.toInt(msgExt.get("canCombo"));
        gift.effectDuration = IMUtils.toLong(msgExt.get("effectDuration"));
        gift.playDuration = IMUtils.toLong(msgExt.get("playDuration"));
        gift.arEffectScope = IMUtils.toInt(msgExt.get("arEffectScope"));
        gift.arEffectLayer = IMUtils.toInt(msgExt.get("arEffectLayer"));
        gift.effectPostion = IMUtils.toInt(msgExt.get("effectPostion"));
        params.gift = gift;
        // Decided from the filled Gift, so it must follow the gift field assignments.
        params.isEffectGift = GiftUtils.isSupportedEffect(gift);
        //<<

        params.count = Math.max(1, IMUtils.toInt(msgExt.get("giftCount")));
        // count above is clamped to at least 1, e.g. giftCount 0 gives 1. A batchID of 0 means no
        // combo batch, so comboCount copies count (giftCount 10 gives 10); otherwise currentCombo
        // is used, also at least 1, e.g. batchID 77 with currentCombo 3 gives 3.
        params.sessionId = IMUtils.toLong(msgExt.get("batchID"));
        if (params.sessionId == 0) {
            params.comboCount = params.count;
        } else {
            params.comboCount = Math.max(1, IMUtils.toInt(msgExt.get("currentCombo")));
        }
        //跑马灯 >>
        params.orderId = String.valueOf(msgExt.get("giftTopAnnouncement"));
        params.groupKey = String.valueOf(msgExt.get("giftTopAnnouncementButton"));
        //<<

        //赠送人相关信息 >>
        params.senderId = IMUtils.toLong(msgExt.get("fromUserId"));
        params.senderSid = IMUtils.toNonNullString(msgExt.get("fromUserSid"));
        params.senderName = String.valueOf(msgExt.get("fromNickname"));
        params.senderAvatar = IMUtils.toNonNullString(msgExt.get("fromAvatar"));
        params.senderGender = IMUtils.toInt(msgExt.get("fromGender"));
        // The sender counts as local when its id is the current live user according to
        // LiveConfigManager.
        params.isLocal = LiveConfigManager.isCurrentUser(params.senderId);
        //<<

        //接受人相关信息 >>
        params.receiverId = IMUtils.toLong(msgExt.get("receiverId"));
        params.receiverSid = IMUtils.toNonNullString(msgExt.get("receiverSid"));
        params.receiverName = String.valueOf(msgExt.get("receiverNickname"));
        params.receiverAvatar = IMUtils.toNonNullString(msgExt.get("receiverAvatar"));
        params.receiverGender = IMUtils.toInt(msgExt.get("receiverGender"));
        //<<

        params.anchorId = IMUtils.toLong(msgExt.get("anchorId"));
        //通过roomId区分是不是跨房赠送
        params.isFtr = TextUtils.equals(localRoomId, String.valueOf(msgExt.get("fromRoomId")));
        // The room test above is true only when fromRoomId, as text, equals localRoomId; a null
        // localRoomId never matches, since String.valueOf never returns null.
        params.isOffline = false;

        //直播间ar贴图礼物特效 >>
        fillSvgaParams(params, customMessage);
        //<<

        return params;
    }

    /**
     * Shared by buildGiftEffectParams and buildEffectParams; sets svgaImages and svgaTexts on
     * params.
     */
    public static void fillSvgaParams(GiftEffectParams params, CustomMessage customMessage) {
        Map<String, Object> msgExt = customMessage.msgExt;

        //SVGA特效头像和文本字段
        List<String> svgaPImgKEYs = IMUtils.toStringList(msgExt.get("svgaPImgKey"));
        List<String> svgaPImgValues = IMUtils.toStringList(msgExt.get("svgaPImgValue"));
        // Defaults to true when the message omits the flag.
        boolean svgaPImgIsAvatar = IMUtils.toBooleanWithDefault(msgExt.get("svgaPImgIsAvatar"), true);
        params.svgaImages = GiftUtils.buildDynamicImages(svgaPImgKEYs, svgaPImgValues, svgaPImgIsAvatar);

        List texts = (List) msgExt.get("svgaPStrDynamicText");
        params.svgaTexts = GiftUtils.buildDynamicTextsFromMaps(texts);
    }

    /**
     * 构建跑马灯播放参数
     */
    public static GiftEffectParams buildMarqueeParams(CustomMessage customMessage, long localAnchorId) {
        // Builds a bare Gift with effect -2 and zero durations rather than reading gift fields,
        // and sets isEffectGift true unconditionally.
        GiftEffectParams params = new GiftEffectParams();
        Map<String, Object> msgExt = customMessage.msgExt;
        params.msgType = customMessage.type;

        //基本属性 >>
        Gift gift = new Gift();
        gift.effect = -2;
        gift.playDuration = 0;
        gift.effectDuration = 0L;
        params.gift = gift;
        params.isEffectGift = true;
        //<<

        //跑马灯专属 >>
        params.orderId = IMUtils.toNonNullString(customMessage.msgExt.get("marqueeContent"));
        params.anchorId = IMUtils.toLong(msgExt.get("anchorId"));
        params.source = IMUtils.toInt(msgExt.get("liveType"));
        // isFtr is true when the anchor ids match, or whenever LiveType.viewType is 1 or 2. For
        // example, local anchor 5 with message anchor 9 gives true for viewType 2 and false for
        // viewType 3.
        boolean isAnchorId = localAnchorId == params.anchorId;//按主播id是否相同判断跨房
        if (!isAnchorId) {
            int liveType = LiveType.viewType;
            if (liveType == 1 || liveType == 2) {
                isAnchorId = true;
            }
        }
        params.isFtr = isAnchorId;


        //<<

        //赠送人相关信息 >>
        params.senderId = IMUtils.toLong(msgExt.get("fromUserId"));
        // Only sender fields are filled here; receiver fields and isLocal are not set by this
        // builder.
        params.senderSid = IMUtils.toNonNullString(msgExt.get("fromUserSid"));
        params.senderName = String.valueOf(msgExt.get("fromNickname"));
        params.senderAvatar = String.valueOf(msgExt.get("fromAvatar"));
        params.senderGender = IMUtils.toInt(msgExt.get("fromGender"));
        //<<

        return params;
    }

    public static GiftEffectParams buildExtraEffectParams(CustomMessage customMessage, boolean isSvgaEffect, String localRoomId) {
        // The flag picks which msgExt entry holds the effect JSON; a missing or empty entry, or
        // JSON that parses to null, makes the method return null.
        String key = isSvgaEffect ? "extraSvgaEffect" : "extraNeonSign";
        String json = (String) customMessage.msgExt.get(key);
        GiftExtraEffect extraEffect = null;
        if (!TextUtils.isEmpty(json)) {
            extraEffect = (GiftExtraEffect) JsonUtils.fromJson(json, GiftExtraEffect.class);
        }
        if (extraEffect != null) {
            // fromExtraEffect builds the base params from the parsed effect; the message type,
            // sender, receiver, anchor and room check are then laid over it.
            GiftEffectParams params = GiftEffectParams.fromExtraEffect(extraEffect, isSvgaEffect);
            Map<String, Object> msgExt = customMessage.msgExt;
            params.msgType = customMessage.type;

            //赠送人相关信息 >>
            params.senderId = IMUtils.toLong(msgExt.get("fromUserId"));
            params.senderSid = IMUtils.toNonNullString(msgExt.get("fromUserSid"));
            params.senderName = String.valueOf(msgExt.get("fromNickname"));
            params.senderAvatar = IMUtils.toNonNullString(msgExt.get("fromAvatar"));
            params.senderGender = IMUtils.toInt(msgExt.get("fromGender"));
            params.isLocal = LiveConfigManager.isCurrentUser(params.senderId);
            //<<

            //接受人相关信息 >>
            params.receiverId = IMUtils.toLong(msgExt.get("receiverId"));
            params.receiverSid = IMUtils.toNonNullString(msgExt.get("receiverSid"));
            params.receiverName = String.valueOf(msgExt.get("receiverNickname"));
            params.receiverAvatar = IMUtils.toNonNullString(msgExt.get("receiverAvatar"));
            params.receiverGender = IMUtils.toInt(msgExt.get("receiverGender"));
            //<<

            params.anchorId = IMUtils.toLong(msgExt.get("anchorId"));
            //通过roomId区分是不是跨房赠送
            params.isFtr = TextUtils.equals(localRoomId, String.valueOf(msgExt.get("fromRoomId")));

            return params;
        }
        return null;
    }

    /**
     * 构建特效播放参数
     */
    public static GiftEffectParams buildEffectParams(CustomMessage customMessage, long localAnchorId) {
        // Returns null before anything else is read when GiftUtils.isAccountRestricted rejects the
        // message's isWhiteUser flag.
        GiftEffectParams params = new GiftEffectParams();
        Map<String, Object> msgExt = customMessage.msgExt;
        boolean isWhiteUser = IMUtils.toBoolean(msgExt.get("isWhiteUser"));
        if (GiftUtils.isAccountRestricted(isWhiteUser)) {
            return null;
        }
        params.msgType = customMessage.type;

        //基本属性 >>
        Gift gift = new Gift();
        gift.giftId = IMUtils.toInt(msgExt.get("giftId"));
        // Effect -3 and position 1 are fixed; only the id, effect files and durations come from
        // msgExt.
        gift.effect = -3;
        gift.effectPostion = 1;
        gift.androidEffect = String.valueOf(msgExt.get("androidEffect"));
        gift.androidEffect2 = String.valueOf(msgExt.get("androidEffect2"));
        gift.playDuration = IMUtils.toLong(msgExt.get("playDuration"));
        gift.effectDuration = IMUtils.toLong(msgExt.get("effectDuration"));
        params.gift = gift;
        params.isEffectGift = true;
        // The message body text becomes orderId here, not a msgExt entry.
        params.orderId = customMessage.content;
        //<<

        //赠送人相关信息 >>
        params.senderId = IMUtils.toLong(msgExt.get("fromUserId"));
        params.senderSid = IMUtils.toNonNullString(msgExt.get("fromUserSid"));
        params.senderName = String.valueOf(msgExt.get("fromNickname"));
        params.senderAvatar = String.valueOf(msgExt.get("fromAvatar"));
        params.senderGender = IMUtils.toInt(msgExt.get("fromGender"));
        params.isLocal = LiveConfigManager.isCurrentUser(params.senderId);
        //<<

        //接受人相关信息 >>
        params.receiverId = IMUtils.toLong(msgExt.get("receiverId"));
        params.receiverSid = IMUtils.toNonNullString(msgExt.get("receiverSid"));
        params.receiverName = String.valueOf(msgExt.get("receiverNickname"));
        params.receiverAvatar = String.valueOf(msgExt.get("receiverAvatar"));
        params.receiverGender = IMUtils.toInt(msgExt.get("receiverGender"));
        //<<

        //svga头像和文本参数 >>
        fillSvgaParams(params, customMessage);
        //<<

        //霓虹灯样式信息
        fillNeonSign(params, customMessage);

        // Replaces the true set earlier, so the final flag is the message's effectShow value,
        // which also gates the file-type lookup below.
        params.isEffectGift = IMUtils.toBoolean(msgExt.get("effectShow"));

        //配置特效显示位置
        int type = 0;
        if (params.isEffectGift) {
            if (!TextUtils.isEmpty(gift.androidEffect)) {
                type = GiftUtils.getFileType(gift.androidEffect);
            }
        }

        // A non-zero file type from androidEffect is placed ahead of 8, e.g. type 2 gives {2, 8};
        // with effectShow false or no effect file the array is {8}.
        if (type != 0) {
            params.coordinates = new int[]{type, 8};
        } else {
            params.coordinates = new int[]{8};
        }

        //<<

        //按主播id是否相同判断跨房
        if (customMessage.type == 11
                || customMessage.type == 17
                || customMessage.type == 24) {
            // For message types 11, 17 and 24 the msgExt anchorId decides. For other types the
            // neon-sign marquee's anchor decides, so fillNeonSign must run first. With neither,
            // isFtr keeps the value GiftEffectParams gives it.
            params.isFtr = localAnchorId == IMUtils.toLong(msgExt.get("anchorId"));
        } else if (params.marquee != null) {
            params.isFtr = localAnchorId == params.marquee.anchorId;
        }

        return params;

    }

    /**
     * Leaves params.marquee unchanged when neonSign is empty or does not parse; otherwise formats
     * the marquee's photo URLs before storing it.
     */
    public static void fillNeonSign(GiftEffectParams params, CustomMessage customMessage) {
        //霓虹灯样式信息
        String marqueeJson = (String) customMessage.msgExt.get("neonSign");
        if (!TextUtils.isEmpty(marqueeJson)) {
            MarqueeInfo marqueeInfo = (MarqueeInfo) JsonUtils.fromJson(marqueeJson, MarqueeInfo.class);
            if (marqueeInfo != null) {
                GiftUtils.formatPhotoUrls(marqueeInfo.svgaPImgValue, marqueeInfo.svgaPImgIsAvatar);
                params.marquee = marqueeInfo;
            }
        }
    }

    /**
     * 从JSON解析礼物播放参数
     */
    public static GiftEffectParams parseGiftEffectParams(String json, long localUserId) {
        try {
            // The JSON is read twice: once as a Gift for the gift fields, and once as a JSONObject
            // for top-level send details, with opt defaults for missing keys.
            Gift gift = (Gift) JsonUtils.fromJson(json, Gift.class);
            if (gift == null) {
                return null;
            }
            GiftEffectParams params = new GiftEffectParams();

            //基本信息 >>
            params.gift = gift;
            params.isEffectGift = GiftUtils.isSupportedEffect(gift);
            //<<

            JSONObject jsonObject = new JSONObject(json);

            params.count = Math.max(1, jsonObject.optInt("giftCount", 0));
            params.sessionId = jsonObject.optLong("batchID", 0);
            // Unlike buildGiftEffectParams, comboCount does not fall back to count when batchID is
            // 0; a missing currentCombo gives 1.
            params.comboCount = Math.max(1, jsonObject.optInt("currentCombo", 0));

            //跑马灯 >>
            params.orderId = jsonObject.optString("giftTopAnnouncement", "");
            params.groupKey = jsonObject.optString("giftTopAnnouncementButton", "");
            //<<

            //赠送人相关信息 >>
            params.senderId = jsonObject.optLong("fromUserId", 0);
            params.senderSid = jsonObject.optString("fromUserSid", "");
            params.senderName = jsonObject.optString("fromNickname", "");
            params.senderAvatar = jsonObject.optString("fromAvatar", "");
            params.senderGender = jsonObject.optInt("fromGender", 0);
            // isLocal compares against the logged-in account, while isFtr below compares against
            // the localUserId argument.
            params.isLocal = params.senderId == AccountManager.getInstance().getUserId();
            //<<

            //接收人相关信息 >>
            params.receiverId = jsonObject.optLong("receiverId", 0);
            params.receiverSid = jsonObject.optString("receiverSid", "");
            params.receiverName = jsonObject.optString("receiverNickname", "");
            params.receiverAvatar = jsonObject.optString("receiverAvatar", "");
            params.receiverGender = jsonObject.optInt("receiverGender", 0);
            //<<

            params.anchorId = jsonObject.optLong("anchorId", 0);
            params.isFtr = localUserId == params.senderId;//用本地id判断
            params.isOffline = false;

            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when anything in the try throws, e.g. the JSONObject constructor on malformed
        // JSON; the stack trace is printed and the caller gets null.
        return null;
    }

}
