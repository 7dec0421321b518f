/*
 * Chooses which visible rows of a LinearLayoutManager list join auto-play, for
 * VideoAutoPlayManager, which calls updateVisibleLayouts when scrolling stops and then plays
 * playingLayouts in order.
 */
package com.dalvebex.android.moment.short_video.manager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.dalvebex.android.moment.widget.IAutoPlayVideoLayout;
import com.talreren.base.util.CollectionUtils;

/**
 * Linear RecyclerView视频自动播放，从上到下。
 */
public class LinearVideoAutoPlayManager extends VideoAutoPlayManager<LinearLayoutManager> {

    public LinearVideoAutoPlayManager(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this(recyclerView, layoutManager, false);
    }

    public LinearVideoAutoPlayManager(RecyclerView recyclerView, LinearLayoutManager layoutManager, boolean isLoopPlayback) {
        // Progress updates are off, autoStart is on and fullscreen is off; the base class moves
        // isLoopPlayback into its own field and clears it in this config.
        super(recyclerView, layoutManager, new VideoPlayerManager.Config(false, isLoopPlayback, true, false));
    }

    @Override
    protected boolean updateVisibleLayouts() {
        if (layoutManager == null) {
            return false;
        }
        int firstVisLine = layoutManager.findFirstVisibleItemPosition();
        int lastVisLine = layoutManager.findLastVisibleItemPosition();

        // A negative position means no item is laid out, so there is nothing to choose.
        if (firstVisLine < 0 || lastVisLine < 0) {
            return false;
        }

        candidateLayouts.clear();

        IAutoPlayVideoLayout playLayout;
        for (int i = firstVisLine; i <= lastVisLine; i++) {
            View child = layoutManager.findViewByPosition(i);
            if (child instanceof IAutoPlayVideoLayout) {
                playLayout = (IAutoPlayVideoLayout) child;
                // Only rows whose layout reports both isPlaying and isMuted become candidates.
                if (playLayout.isPlaying() && playLayout.isMuted()) {
                    candidateLayouts.add(playLayout);
                }
            }
        }

        // An unchanged set keeps the current index and returns true, so the caller restarts
        // playback from the first layout.
        if (CollectionUtils.isEqual(playingLayouts, candidateLayouts)) {
            return true;
        }
        // Pausing must come before the clear, because pauseCurrent reads the old list at
        // currentPosition.
        pauseCurrent();
        playingLayouts.clear();
        playingLayouts.addAll(candidateLayouts);

        return !playingLayouts.isEmpty();
    }
}
