/*
 * Turns live tags and consultation tags into FlowLayout.TagBean entries with a filled shape
 * background and a text color resolved from a color resource through the application context.
 */
package com.dalvebex.android.live.utils;

import android.graphics.Color;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.widget.FlowLayout;
import com.dalvebex.android.live.entity.ConsultationList;
import com.dalvebex.android.live.entity.LiveTagEntity;

import java.util.ArrayList;
import java.util.List;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

public class LiveTagTransferHelper {
    /**
     * The resource passed as backgroundColor becomes the text color, while each tag's own
     * backgroundColor string fills the shape. Null or empty input gives an empty list, never null.
     */
    public static List<FlowLayout.TagBean> toTagBeans(List<LiveTagEntity> liveTags, @ColorRes int backgroundColor) {
        List<FlowLayout.TagBean> beans = new ArrayList<>();
        if (liveTags != null && liveTags.size() > 0) {
            for (LiveTagEntity tag : liveTags) {
                FlowLayout.TagBean tagBean = new FlowLayout.TagBean();
                tagBean.text = tag.name;
                // Color.parseColor throws IllegalArgumentException for an unrecognized string,
                // which stops the whole conversion.
                tagBean.background = UniversalDrawableFactory.createStateless().shape(2).colorFill(Color.parseColor(tag.backgroundColor));
                tagBean.textColor = ContextCompat.getColor(BaseApplication.getAppContext(), backgroundColor);
                beans.add(tagBean);
            }
        }
        return beans;
    }

    public static List<FlowLayout.TagBean> consultationTagsToBeans(List<ConsultationList.ConsultationTag> consultationTags, @ColorRes int resId) {
        List<FlowLayout.TagBean> beans = new ArrayList<>();
        if (consultationTags != null && consultationTags.size() > 0) {
            for (ConsultationList.ConsultationTag tag : consultationTags) {
                FlowLayout.TagBean tagBean = new FlowLayout.TagBean();
                tagBean.text = tag.labelName;
                // Every consultation tag gets the same fixed fill; only labelName and nothing else
                // varies from tag to tag.
                tagBean.background = UniversalDrawableFactory.createStateless().shape(2).colorFill(Color.parseColor("#4C000000"));
                tagBean.textColor = ContextCompat.getColor(BaseApplication.getAppContext(), resId);
                beans.add(tagBean);
            }
        }
        return beans;
    }
}
