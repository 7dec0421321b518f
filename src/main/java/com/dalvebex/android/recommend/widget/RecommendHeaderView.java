/*
 * Header holding three entry labels, each opening a sub-tab of the live section through
 * ActivitySwitchUtils. The views found as tv_video, tv_zhuanshu and tv_group_chat open sub-tabs 0,
 * 1 and 2, each with a second argument of 0.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.recommend.R;

/**
 * 直播大厅 - 视频、专属、群聊入口
 */
public class RecommendHeaderView extends FrameLayout {

    public TextView videoEntry, zhuanshuEntry, groupChatEntry;

    public RecommendHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context)
    {
        // Inflated with this view as parent so the root gets FrameLayout params, but not attached
        // yet; the addView call at the end attaches it as this frame's only child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_recommend_header_entrance, this, false);
        videoEntry = rootView.findViewById(R.id.tv_video);
        zhuanshuEntry = rootView.findViewById(R.id.tv_zhuanshu);
        groupChatEntry = rootView.findViewById(R.id.tv_group_chat);
        videoEntry.setOnClickListener(v -> {
                ActivitySwitchUtils.openLiveSubTab(0,0);
        });
        zhuanshuEntry.setOnClickListener(v -> {
                ActivitySwitchUtils.openLiveSubTab(1,0);
        });
        groupChatEntry.setOnClickListener(v -> {
                ActivitySwitchUtils.openLiveSubTab(2,0);
        });

        addView(rootView);
    }
}
