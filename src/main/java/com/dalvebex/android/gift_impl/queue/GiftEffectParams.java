/*
 * Carries everything needed to display one gift effect: the gift, its counts, sender and receiver
 * details, banner data, and dynamic SVGA images and texts. fromSendResult builds an entry after
 * the local user sends a gift, filling the sender from the logged-in account and marking the entry
 * local. fromExtraEffect builds an entry around a synthetic Gift made for an extra effect. equals
 * defers to GiftUtils.isSameEffect, so equals-based lookups match entries by effect rather than by
 * identity. clone copies the gift and marquee objects as well as the fields.
 */
package com.dalvebex.android.gift_impl.queue;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.entity.GiftExtraEffect;
import com.dalvebex.android.gift_impl.entity.SendGiftResult;
import com.dalvebex.android.gift_impl.util.GiftUtils;
import com.talreren.gift.effect.SvgaDynamicImage;
import com.talreren.gift.effect.SvgaDynamicText;

import java.util.List;

public class GiftEffectParams implements Cloneable {

    public Gift gift;
    /**
     * Number of gifts in this entry; SmallGiftQueue.replace adds it to comboCount when the
     * existing entry has no batch id.
     */
    public int count = 1;
    /**
     * Current combo count; when merged entries share a batch id, the larger value is kept.
     */
    public int comboCount = 1;
    public boolean isEffectGift;

    public String orderId;
    /**
     * Batch id taken from the send result; 0 means no batch, which makes SmallGiftQueue.replace
     * add counts instead of keeping the larger combo.
     */
    public long sessionId;

    public String senderSid;
    public long senderId;
    public String senderName;
    public String senderAvatar;
    public int senderGender;
    /**
     * True only for gifts the logged-in user sent. GiftQueueComparator sorts these after gifts
     * from others, and SmallGiftQueue lets them take over a slot when no seat is free.
     */
    public boolean isLocal;

    public long receiverId;
    public String receiverSid;
    public String receiverName;
    public String receiverAvatar;
    public int receiverGender;

    public long anchorId;
    public int showArea;

    /**
     * 飞屏消息推送字段
     */
    public boolean isFtr;
    public int msgType;
    public String groupKey;
    public MarqueeInfo marquee;
    public boolean isOffline;
    /**
     * 是否优先显示SVGA,防止被其他礼物马跑替换掉
     * 注：生成位置 {@link SendGiftResult#isDontReplaceMarquee()}
     *    使用位置 {@link SmallGiftQueue}
     */
    public boolean isSpecial;

    public int source;
    public boolean outsideMarquee;

    /**
     * Set when the entry is created and refreshed each time another entry is merged into this one.
     */
    public long updateTime = System.currentTimeMillis();

    public List<SvgaDynamicImage> svgaImages;
    public List<SvgaDynamicText> svgaTexts;

    public int[] coordinates;

    public static GiftEffectParams fromSendResult(Gift gift, BaseUserInfoEntity receiver, SendGiftResult result, long anchorId, int area) {
        GiftEffectParams params = new GiftEffectParams();

        params.gift = gift;
        params.isEffectGift = GiftUtils.isSupportedEffect(gift);

        params.orderId = result.getGiftTopAnnouncement();
        result.getGiftTopAnnouncementButton();
        params.sessionId = result.getBatchID();
        // The sender fields come from AccountManager rather than from the result, because this
        // path always builds a local entry.
        params.comboCount = result.getCurrentCombo();

        // 登陆账号
        AccountManager account = AccountManager.getInstance();
        params.isLocal = true;
        params.senderId = account.getUserId();
        params.senderSid = account.getUserSid();
        params.senderName = account.getNickName();
        params.senderAvatar = account.getAvatarUrl();
        params.senderGender = account.getGender();

        // 接收者账号名称
        params.receiverId = receiver.userId;
        params.receiverSid = receiver.userSid;
        params.receiverName = receiver.nickname;
        params.receiverAvatar = receiver.avatarURL;
        params.receiverGender = receiver.gender;

        params.anchorId = anchorId;
        params.isFtr = true;
        params.isOffline = false;
        params.source = area;
        params.isSpecial = result.isDontReplaceMarquee();
        // The SVGA images and texts are built from the result's key and value lists.
        params.svgaImages = GiftUtils.buildDynamicImages(result.getSvgaPImgKey(), result.getSvgaPImgValue(), result.isSvgaPImgIsAvatar());
        params.svgaTexts =  GiftUtils.buildQYDynamicTexts(result.getSvgaDynamicTexts());
        return params;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GiftEffectParams) {
            GiftEffectParams another = (GiftEffectParams) obj;
            return GiftUtils.isSameEffect(this, another);
        }
        return false;
    }

    @Override
    public String toString() {
        // When the gift or marquee part is missing, empty text is left between the commas.
        return "send=" + senderId + ",rec=" + receiverId + ",anchor=" + anchorId + ",msgType=" + msgType + ",iFTR=" + isFtr + "," +
                (gift != null ? "gift=" + gift.giftId + ",effect=" + gift.effect : "") + "," +
                (marquee != null ? marquee.content : "");
    }

    /**
     * 原型模式 - 复制对象中的数据
     */
    @Override
    public GiftEffectParams clone() {
        GiftEffectParams giftEffectParams = null;
        try {
            // Object.clone gives a shallow copy, so gift and marquee are cloned separately below
            // to avoid sharing them with the original. If any step throws, the trace is printed;
            // the return is null if super.clone failed, otherwise the copy as far as it got.
            giftEffectParams = (GiftEffectParams) super.clone();//对象类中的基础属性复制
            giftEffectParams.gift = gift.clone();//对象类中对象属性复制
            giftEffectParams.marquee = marquee.clone();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  giftEffectParams;
    }

    public static GiftEffectParams fromExtraEffect(GiftExtraEffect extraEffect, boolean customSound) {
        GiftEffectParams params = new GiftEffectParams();
        //本次发送的礼物接收者头像地址
        GiftUtils.formatPhotoUrls(extraEffect.svgaPImgValue, extraEffect.svgaPImgIsAvatar);
        Gift gift = new Gift();
        gift.androidEffect = extraEffect.getEffectUrl(customSound);
        gift.effect = GiftUtils.getResourceType(gift.androidEffect);
        gift.effectPostion = 1;
        // Durations below 1 are raised to 1; for example, a playDuration of 0 becomes 1.
        gift.playDuration = Math.max(extraEffect.playDuration, 1L);
        gift.effectDuration = Math.max(extraEffect.effectDuration, 1L);
        params.gift = gift;
        params.isEffectGift = GiftUtils.isSupportedEffect(gift);
        params.svgaImages = GiftUtils.buildDynamicImages(extraEffect.svgaPImgKey, extraEffect.svgaPImgValue, extraEffect.svgaPImgIsAvatar);
        params.svgaTexts =  GiftUtils.buildQYDynamicTexts(extraEffect.svgaPStrDynamicText);
        return params;
    }

}
