/*
 * Negative layout types; 0, which getContentLayoutType returns for no layout, has no constant.
 */
package com.dalvebex.android.moment.widget;

public interface MomentsContentShowType {

    int PUBLISH_LAYOUT_TYPE_SINGLE_PHOTO = -2;
    //多图
    int PUBLISH_LAYOUT_TYPE_MULTI_PHOTO = -3;
    //小视频
    int PUBLISH_LAYOUT_TYPE_SHORT_VIDEO = -4;
    //语音
    int PUBLISH_LAYOUT_TYPE_AUDIO = -5;
}
