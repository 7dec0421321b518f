package com.dalvebex.android.common.video.manager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性列表的视频自动播放，从上到下。
 */
public class LinearVideoAutoPlayManager extends VideoAutoPlayManager<LinearLayoutManager> {

    public LinearVideoAutoPlayManager(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        super(recyclerView, layoutManager, new VideoPlayerManager.Config(false, false, true, false));
    }

    @Override
    protected boolean updateVisibleLayouts() {
        return layoutManager != null && collectLayouts(layoutManager.findFirstVisibleItemPosition(),
                layoutManager.findLastVisibleItemPosition());
    }
}
