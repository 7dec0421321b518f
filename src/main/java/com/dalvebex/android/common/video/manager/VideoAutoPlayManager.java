package com.dalvebex.android.common.video.manager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.video.widget.AutoPlayVideoView;
import com.dalvebex.android.common.video.widget.IAutoPlayVideoLayout;
import com.dalvebex.android.common.video.widget.IShortVideoView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.DeviceUtils;

import java.util.ArrayList;

/**
 * 自动播放RecyclerView中可见的视频：滑动停止时选出完整可见、可自动播放的视频，从上到下依次播放。
 * 底层播放由 VideoPlayerManager 负责。resume 之后才会播放，pause 之后停止自动播放。
 */
public abstract class VideoAutoPlayManager<LayoutManager extends RecyclerView.LayoutManager> {

    protected RecyclerView recyclerView;

    protected LayoutManager layoutManager;

    /**
     * Index into playingLayouts of the video now playing, -1 when none.
     */
    protected int currentPosition = -1;

    protected VideoPlayerManager.Config playerConfig;

    protected boolean isPaused = true;

    /**
     * Looping runs over playingLayouts; the shared player's own loop flag is kept false.
     */
    protected boolean loopPlayback;

    protected ArrayList<IAutoPlayVideoLayout> playingLayouts = new ArrayList<>();

    protected ArrayList<IAutoPlayVideoLayout> candidateLayouts = new ArrayList<>();

    private final AutoPlayVideoView.OnPlayListener playListener = new AutoPlayVideoView.OnPlayListener() {
        @Override
        public void onCompletion() {
            playNext();
        }

        @Override
        public void onError(int what) {
            onPlayError(what);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !isPaused) {
                autoPlay();
            }
        }
    };

    public VideoAutoPlayManager(RecyclerView recyclerView, LayoutManager manager, VideoPlayerManager.Config config) {
        loopPlayback = config.loop;
        config.loop = false;
        playerConfig = config;
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
            this.layoutManager = manager;
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * 允许自动播放，并接收播放完成/出错
     */
    public void resume() {
        isPaused = false;
        VideoPlayerManager.getInstance().setPlayListener(playListener);
    }

    /**
     * 选出可见的视频并从第一个开始播放；暂停中、无网络或没有可播的视频时暂停当前视频
     */
    public void autoPlay() {
        if (isPaused || isNetworkUnavailable() || !updateVisibleLayouts()) {
            pauseCurrent();
            return;
        }
        currentPosition = 0;
        playCurrent();
    }

    public void pause() {
        isPaused = true;
        pauseCurrent();
    }

    /**
     * 停止当前视频并不再接收播放回调
     */
    public void stopAutoPlay() {
        IShortVideoView videoView = currentVideoView();
        if (videoView != null) {
            VideoPlayerManager.getInstance().stopView(videoView);
        }
        currentPosition = -1;
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
        if (videoPlayerManager.getPlayListener() == playListener) {
            videoPlayerManager.setPlayListener(null);
        }
    }

    public void release() {
        stopAutoPlay();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        playingLayouts.clear();
        layoutManager = null;
    }

    protected void playCurrent() {
        IShortVideoView videoView = currentVideoView();
        if (videoView != null && !isPaused && !isNetworkUnavailable()) {
            VideoPlayerManager.getInstance().playView(videoView, playerConfig);
        }
    }

    protected void pauseCurrent() {
        IShortVideoView videoView = currentVideoView();
        if (videoView != null) {
            VideoPlayerManager.getInstance().pauseView(videoView);
        }
    }

    /**
     * With list looping the index wraps (3 layouts: 2 goes to 0); without it the last one stays
     * paused.
     */
    public void playNext() {
        if (playingLayouts.isEmpty()) {
            return;
        }
        if (currentPosition + 1 < playingLayouts.size()) {
            currentPosition++;
            playCurrent();
        } else if (loopPlayback) {
            currentPosition = 0;
            playCurrent();
        } else {
            pauseCurrent();
        }
    }

    /**
     * 播放出错(-10000 或 1)且无网络时暂停当前视频
     */
    public void onPlayError(int code) {
        if ((code == -10000 || code == 1) && isNetworkUnavailable()) {
            pauseCurrent();
        }
    }

    protected IShortVideoView currentVideoView() {
        if (currentPosition < 0 || currentPosition >= playingLayouts.size()) {
            return null;
        }
        return playingLayouts.get(currentPosition).getVideoView();
    }

    /**
     * Collects the layouts between the given adapter positions that may auto play and are fully
     * visible. Returns whether there is anything to play.
     */
    protected boolean collectLayouts(int firstPosition, int lastPosition) {
        if (layoutManager == null || firstPosition < 0 || lastPosition < 0) {
            return false;
        }
        candidateLayouts.clear();
        for (int i = firstPosition; i <= lastPosition; i++) {
            View child = layoutManager.findViewByPosition(i);
            if (child instanceof IAutoPlayVideoLayout) {
                IAutoPlayVideoLayout layout = (IAutoPlayVideoLayout) child;
                if (layout.canAutoPlay() && layout.isFullyVisible()) {
                    candidateLayouts.add(layout);
                }
            }
        }
        if (!CollectionUtils.isEqual(playingLayouts, candidateLayouts)) {
            // Paused before the list is replaced, so the old current layout is the one paused.
            pauseCurrent();
            playingLayouts.clear();
            playingLayouts.addAll(candidateLayouts);
        }
        return !playingLayouts.isEmpty();
    }

    protected abstract boolean updateVisibleLayouts();

    private boolean isNetworkUnavailable() {
        return !DeviceUtils.isNetworkAvailable(BaseApplication.getContext());
    }
}
