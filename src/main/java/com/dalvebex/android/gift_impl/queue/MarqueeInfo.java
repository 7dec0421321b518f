/*
 * Holds the banner data for a gift and is copied with Object.clone. The copy keeps the scalar
 * fields and shares its lists with the original; a failed clone prints the trace and returns null.
 */
package com.dalvebex.android.gift_impl.queue;

import com.dalvebex.android.gift_impl.entity.QYSvgaDynamicText;
import com.talreren.network.entity.BaseEntity;

import java.util.List;

/**
 * 礼物飞屏对象
 *
 */
public class MarqueeInfo extends BaseEntity implements Cloneable {
    public String content;
    public int signType;//飞屏标签类型：1黄色框 2紫色框
    public int mmTagShow;//0 否 1 是是否显示月老徽章
    public int triggerType;//-1插队，0排队
    public long anchorId;//场id
    public String outsetStatus;//on:显示 off:不显示
    public String lowSignFile;//低级资源文件url
    public String topIcon;
    public String topSignFile;//单个标插打包文件的url
    public long playDuration;
    public List<String> svgaPImgKey;
    public List<String> svgaPImgValue;
    public boolean svgaPImgIsAvatar;
    public List<QYSvgaDynamicText> svgaPStrDynamicText;
    public boolean _isOutsideMarquee = false;

    @Override
    public MarqueeInfo clone() {
        try {
            // Shallow copy: svgaPImgKey, svgaPImgValue and svgaPStrDynamicText stay shared with
            // the source object.
            return (MarqueeInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
