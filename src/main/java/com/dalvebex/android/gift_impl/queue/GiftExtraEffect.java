/*
 * Data entity for the effect attached to a gift: svgaP image and string replacement keys and
 * values, durations, an avatar flag and a file to verify, with copy support.
 */
package com.dalvebex.android.gift_impl.queue;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * 礼物关联的效果
 */
public class GiftExtraEffect extends BaseEntity implements Cloneable {

    //svgaP关联内图片的Key
    public List<String> svgaPImgKey;
    //svgaP关联内图片的value
    public List<String> svgaPImgValue;
    //svgaP关联的字符串替换的key
    public List<String> svgaPStrKey;
    //svgaP关联的字符串替换的value
    public List<String> svgaPStrValue;

    //svgaP关联的字符串替换Color的value
    public List<String> svgaPStrColorValue;

    //效果持续的最长时长
    public long effectDuration;

    //这个动画应该播放的时长
    public long playDuration;


    //svgaP关联的图片VALUE是否是头像
    public boolean svgaPImgIsAvatar = false;

    //需要验签的文件
    public String extraSignFile;

    @Override
    public String[] getEqualityFields() {
        return null;
    }

    /**
     * Returns the result of super.clone(), or null after printing the stack trace if that throws,
     * so callers must handle null.
     */
    public GiftExtraEffect copyEffect(){
        try {
            return (GiftExtraEffect) super.clone();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copyEffect, so a failed copy comes back as null rather than a thrown
        // CloneNotSupportedException.
        return copyEffect();
    }
}
