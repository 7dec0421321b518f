package com.dalvebex.android.common.video.manager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 瀑布流列表的视频自动播放：从各列可见的最上一项到最下一项，按位置依次播放。
 */
public class StaggeredGridVideoAutoPlayManager extends VideoAutoPlayManager<StaggeredGridLayoutManager> {

    public StaggeredGridVideoAutoPlayManager(RecyclerView recyclerView, StaggeredGridLayoutManager layoutManager) {
        super(recyclerView, layoutManager, new VideoPlayerManager.Config(false, false, true, false));
    }

    @Override
    protected boolean updateVisibleLayouts() {
        if (layoutManager == null) {
            return false;
        }
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int position : layoutManager.findFirstVisibleItemPositions(null)) {
            if (position >= 0) {
                first = Math.min(first, position);
            }
        }
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        return first != Integer.MAX_VALUE && collectLayouts(first, last);
    }
}
