/*
 * Contract for moment content views: each binds a MomentFullEntity, exposes its View, and accepts
 * a content click listener and a source value.
 */
package com.dalvebex.android.moment.widget;

import android.view.View;

import com.dalvebex.android.moment.entity.MomentContentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;

public interface IMomentsContentLayout {

    void bindContent(MomentFullEntity entity);

    View getLayoutView();

    void setOnClickListener(OnContentClickListener listener);

    void setSource(int source);

    //接口
    interface OnContentClickListener {
        // 内容区域
        void onContentClick(MomentContentEntity contentData, int contentIndex);

        // 其他区域,如布局空白区域
        void onContentAction();
    }

}
