/*
 * Holds an extra effect that can accompany a sent gift: a sign-file resource plus SVGA animation
 * data with image keys, image values and dynamic texts. getEffectUrl picks the SVGA URL or the
 * sign file by the caller's flag, and clone returns a copy that is null if cloning throws.
 */
package com.dalvebex.android.gift_impl.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * 礼物额外特效
 */
public class GiftExtraEffect extends BaseEntity implements Cloneable {
    //运营签名档资源
    public String extraSignFile;

    public long effectDuration;

    public long playDuration;

    public boolean svgaPImgIsAvatar;

    public String svgaEffectUrl;

    public List<String> svgaPImgKey;

    public List<String> svgaPImgValue;

    public List<QYSvgaDynamicText> svgaPStrDynamicText;

    public String getEffectUrl(boolean needSvga){
        // With needSvga false the sign file is returned even when svgaEffectUrl is set.
        return needSvga ? svgaEffectUrl : extraSignFile;
    }

    @Override
    public String[] getEqualityFields() {
        return null;
    }

    @Override
    public GiftExtraEffect clone() {
        GiftExtraEffect giftExtraEffect = null;
        try {
            giftExtraEffect =(GiftExtraEffect) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftExtraEffect;
    }
}
