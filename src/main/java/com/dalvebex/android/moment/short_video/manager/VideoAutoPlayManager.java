/*
 * Plays a RecyclerView's chosen video layouts one after another through the shared
 * VideoPlayerManager singleton. When scrolling stops, onScrollIdle asks the subclass's
 * updateVisibleLayouts to refill playingLayouts, then either starts at index 0 or pauses the
 * current video. The player's completion callback (onPlayStart) advances to the next video, and
 * its error callback (onPlayProgress) goes to onPlayError, so addPlayListener must be called for
 * the sequence to move on. Looping is done here by wrapping currentPosition, while the config
 * given to the player has looping cleared. Network availability is checked before every play.
 */
package com.dalvebex.android.moment.short_video.manager;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.video.widget.IShortVideoView;
import com.dalvebex.android.moment.short_video.utils.VideoUtils;
import com.dalvebex.android.moment.short_video.widget.AutoPlayVideoView;
import com.dalvebex.android.moment.widget.IAutoPlayVideoLayout;
import com.talreren.base.util.DeviceUtils;

import java.util.ArrayList;

/**
 * 自动播放RecyclerView中可见的视频：滑动停止时选出可播放的视频并依次播放。
 * VideoPlayerManager管理底层视频设置、播放等。
 */
public abstract class VideoAutoPlayManager<LayoutManager extends RecyclerView.LayoutManager> {

    protected RecyclerView recyclerView;

    protected LayoutManager layoutManager;

    /**
     * Index into playingLayouts of the video being played; it is -1 until startPlayback runs.
     */
    protected int currentPosition = -1;

    protected VideoPlayerManager.Config playerConfig;
    /**
     * While true, playCurrent does nothing; startPlayback clears it and pauseCurrent sets it.
     */
    protected boolean isPaused = true;
    /**
     * Whether playNext wraps from the last layout back to the first.
     */
    protected boolean loopPlayback = true;

    protected ArrayList<IAutoPlayVideoLayout> playingLayouts;

    /**
     * Scratch list that subclasses fill and compare with playingLayouts before replacing it.
     */
    protected ArrayList<IAutoPlayVideoLayout> candidateLayouts;

    /**
     * The player reports completion as onPlayStart and errors as onPlayProgress with the error
     * code.
     */
    private AutoPlayVideoView.OnPlayListener playListener = new AutoPlayVideoView.OnPlayListener() {
        @Override
        public void onPlayStart() {
            playNext();
        }

        @Override
        public void onPlayProgress(int i) {
            onPlayError(i);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollIdle();
            }
        }
    };

    /**
     * @param recyclerView 父布局
     * @param manager      布局管理器
     * @param config       播放设置
     */
    public VideoAutoPlayManager(RecyclerView recyclerView, LayoutManager manager, VideoPlayerManager.Config config) {
        // Must run first, because attachRecyclerView clears playingLayouts, which initConfig
        // creates.
        initConfig(config);
        attachRecyclerView(recyclerView, manager);
    }

    private void initConfig(VideoPlayerManager.Config config) {
        playingLayouts = new ArrayList<>();
        candidateLayouts = new ArrayList<>();
        // With a null config, createDefaultConfig also sets loopPlayback to true.
        if (config == null) {
            playerConfig = createDefaultConfig();
        } else {
            // The caller's config object itself is changed below, so its loopPlayback reads false
            // afterward.
            loopPlayback = config.loopPlayback;
            playerConfig = config;
            // in case that loop is true in config, then the video will be replay twice
            playerConfig.loopPlayback = false;
        }
    }

    protected VideoPlayerManager.Config createDefaultConfig() {
        loopPlayback = true;
        return new VideoPlayerManager.Config(false, false, true, false);
    }

    private void attachRecyclerView(RecyclerView recyclerView, LayoutManager manager) {
        // Without a RecyclerView, layoutManager stays null and no scroll listener is added.
        if (recyclerView == null) {
            return;
        }
        // Detaches the listener from any earlier list, so this manager listens to only one
        // RecyclerView.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.layoutManager = manager;
        // Installs the given layout manager on the RecyclerView, replacing any it already had.
        this.recyclerView.setLayoutManager(layoutManager);
        playingLayouts.clear();
        registerScrollListener();
    }

    /**
     * 添加滑动监听
     */
    private void registerScrollListener() {
        // 确保播放器单例已创建
        VideoPlayerManager.getInstance();
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void removePlayListener() {
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();

        AutoPlayVideoView.OnPlayListener playListener = videoPlayerManager.getPlayListener();
        // Clears the singleton's listener only if it belongs to this manager, so another manager's
        // listener stays.
        if (playListener == null || playListener != this.playListener) {
            return;
        }
        videoPlayerManager.setPlayListener(null);
    }

    public void addPlayListener() {
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
        // The singleton holds one listener, so the last manager to call this is the only one that
        // advances.
        videoPlayerManager.setPlayListener(playListener);
    }

    public void onScrollIdle() {
        // Without a network, updateVisibleLayouts is skipped and the old current video is paused.
        if (isNetworkUnavailable() || !updateVisibleLayouts()) {
            pauseCurrent();
        } else {
            startPlayback();
        }
    }

    protected void startPlayback() {
        if (playingLayouts.isEmpty()) {
            return;
        }
        isPaused = false;
        // Each idle start begins again from the first layout.
        currentPosition = 0;
        playCurrent();
    }

    protected void playCurrent() {
        if (playingLayouts.isEmpty()) {
            return;
        }
        // Also rejects -1 before any start and stale indexes after the list has shrunk.
        if (currentPosition < 0 || currentPosition >= playingLayouts.size()) {
            return;
        }
        if (isPaused || isNetworkUnavailable()) {
            return;
        }
        IShortVideoView videoView = playingLayouts.get(currentPosition).getVideoView();
        if (videoView == null) {
            return;
        }
        // Rotation is read only for local files; any other URL plays with rotation 0.
        int rotation = 0;
        if (VideoUtils.isLocalPath(videoView.getVideoUrl())) {
            rotation = VideoUtils.getRotation(videoView.getVideoUrl());
        }
        VideoPlayerManager.getInstance().setRotation(rotation);
        VideoPlayerManager.getInstance().setAspectRatio(1);
        VideoPlayerManager.getInstance().play(videoView,playerConfig);
    }

    public void pauseCurrent() {
        if (playingLayouts.isEmpty()) {
            return;
        }
        if (currentPosition < 0 || currentPosition >= playingLayouts.size()) {
            return;
        }
        // Marks the state as paused even when the layout has no video view.
        isPaused = true;
        IShortVideoView videoView = playingLayouts.get(currentPosition).getVideoView();
        if (videoView != null) {
            videoView.stop();
            VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
            // detach acts only if this view is the player's current one.
            videoPlayerManager.detach(videoView);
        }
    }

    public void playNext() {
        if (playingLayouts.isEmpty()) {
            return;
        }
        // With 3 layouts and loop on, index 2 wraps to 0; with loop off, index 2 pauses instead.
        if (loopPlayback) {
            currentPosition = currentPosition + 1;
            if (currentPosition >= playingLayouts.size()) {
                currentPosition = 0;
            }
            playCurrent();
        } else if (currentPosition + 1 < playingLayouts.size()) {
            currentPosition = currentPosition + 1;
            playCurrent();
        } else {
            pauseCurrent();
        }
    }

    /**
     * 播放出错且无网络时暂停当前视频
     */
    public void onPlayError(int code) {
        // Other codes are ignored; code 1 is what VideoPlayerManager reports for its own
        // exceptions.
        if (code != -10000 && code != 1) {
            return;
        }
        if (isNetworkUnavailable()) {
            pauseCurrent();
        }
    }

    public void release() {
        if (recyclerView != null) {
            // The play listener is removed only when a RecyclerView was attached.
            removePlayListener();
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        if (playingLayouts != null && !playingLayouts.isEmpty()) {
            playingLayouts.clear();
        }
        layoutManager = null;
        currentPosition = 0;
    }

    protected abstract boolean updateVisibleLayouts();

    private boolean isNetworkUnavailable() {
        return !DeviceUtils.isNetworkAvailable(BaseApplication.getContext());
    }
}
