/*
 * Shares one media player and one video surface among short-video item views, tracking playback in
 * a small integer state machine. A caller passes an IShortVideoView to play. That stops the
 * previous view, resets the player with the view's URL routed through the HTTP proxy cache,
 * prepares it asynchronously and moves the surface into the new view's layout. Player callbacks
 * (prepared, info, completion, error) update the state, call back into the current view and the
 * optional OnPlayListener, and start or loop playback. The fields view, state and config tie these
 * steps together, and several entry points act only when the passed view is the current one.
 */
package com.dalvebex.android.mine.shortvideo;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheManager;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.meida_player.MediaPlayerProxy;
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer;
import com.talreren.lib.media.player.setting.MediaPlayerSetting;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registered on its own player for completion, info, prepared and error events in createPlayer, so
 * every player event lands in the methods below.
 */
public class VideoPlayerManager implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener {

    /**
     * onError also stores -1, which matches none of these constants, so startPlayback refuses to
     * start until prepare, onPrepared, replay or rewind sets a new state.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    /**
     * 当前状态
     */
    public int state = STATE_IDLE;
    /**
     * 播放配置
     */
    public Config config;
    /**
     * Created in the constructor and recreated lazily by getPlayer once destroy has set it to
     * null.
     */
    public ZAMediaPlayer player;
    /**
     * The item view that owns playback; null before the first play and after reset or release.
     */
    public IShortVideoView view;
    /**
     * Single surface that attachVideoView moves into whichever item view is playing.
     */
    public SmartSimpleVideoView videoView;
    public MediaPlayerSetting playerSetting;
    /**
     * Starts at -1, so the first setAspectRatio call with any other value is forwarded to the
     * surface.
     */
    public int aspectRatio = -1;

    /**
     * Order matters: createPlayer reads playerSetting, so the settings are built first, and the
     * player must exist before it is handed to the surface.
     */
    public VideoPlayerManager() {
        videoView = new SmartSimpleVideoView(BaseApplication.getAppContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        videoView.setLayoutParams(lp);
        MediaPlayerSetting.Builder setting = new MediaPlayerSetting.Builder();
        // 842225234 为 "RV32" 像素格式
        playerSetting = setting.a(false).c(false)
                .e(false).f(false)
                .setPixelFormat(842225234).g(false)
                .build();
        createPlayer();
        videoView.setMediaPlayer(getPlayer());
    }

    /**
     * Bound to the main looper so progress callbacks reach views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports the position to the current view and reposts itself every 9 ms while the player is
     * playing; once playback stops it reports one last time and does not reschedule, so
     * startProgressUpdates must run again to resume.
     */
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            reportProgress(player);
            if (player.isPlaying()) {
                handler.postDelayed(progressTask, 9);
            }
        }
    };

    /**
     * Lazily supplies a default Config (progress off, no loop, autoplay on) so code that never
     * received one still reads valid flags.
     */
    public Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * destroy clears this, so the next getInstance builds a fresh manager with a new surface and
     * player.
     */
    public static VideoPlayerManager instance;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * Optional external observer, notified after the current view on completion and on error.
     */
    public interface OnPlayListener {

        void onCompletion();

        void onError(int what);
    }

    /**
     * Per-play options; switchView replaces the stored config only when a non-null one is passed,
     * so play with a null config keeps the previous flags.
     */
    public static class Config {
        /**
         * 是否更新播放进度
         */
        public boolean progressEnabled = false;
        /**
         * 是否连续播放（用于循环播放同一个视频）
         */
        public boolean loop = false;
        /**
         * Passed to the ijk player as its start-on-prepared option in openVideo.
         */
        public boolean autoPlay = true;

        public Config(boolean progressEnabled, boolean loop, boolean autoPlay, boolean isFullscreen) {
            this.progressEnabled = progressEnabled;
            this.loop = loop;
            this.autoPlay = autoPlay;
        }

        public Config() {
        }
    }


    public OnPlayListener listener;


    /**
     * get player, create it if needed
     */
    public ZAMediaPlayer getPlayer() {
        if (player == null) {
            this.createPlayer();
        }
        return player;
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Pauses without checking the view or the state; progressTask stops rescheduling itself
        // once isPlaying turns false.
        getPlayer().pause();
        state = STATE_PAUSED;
    }


    /**
     * Only detaches the view and marks idle; the player is neither stopped nor reset here.
     */
    public void reset() {
        view = null;
        state = STATE_IDLE;
    }

    /**
     * 销毁播放器实例
     */
    public void destroy() {
        // After this, playInternal on this object returns early because videoView is null, and
        // getInstance hands out a new manager.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        listener = null;
        instance = null;

    }


    /**
     * 释放
     *
     * @param view 释放的视图
     */
    public void release(IShortVideoView view) {
        // Acts only for the current view; the state becomes idle, so a later completion callback,
        // which requires STATE_PLAYING, is ignored.
        if (videoView != null && view != null && this.view == view) {
            state = STATE_IDLE;
            stop();
            this.view = null;
        }
    }

    /**
     * 恢复播放
     *
     * @param view 视图
     */
    public void resume(IShortVideoView view) {
        // Resumes only a paused player owned by this view; from prepared or completed it does
        // nothing.
        if (this.view != view) {
            return;
        }

        if (state == STATE_PAUSED) {
            this.startPlayback();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completions outside playing are dropped, so callbacks that arrive after release (idle)
        // or an error (-1) do nothing.
        if (state != STATE_PLAYING) {
            return;
        }
        if (view != null) {
            view.onCompletion();
        }
        // The state is completed while the listener runs, so isCompleted returns true inside its
        // callback.
        state = STATE_COMPLETED;
        if (listener != null) {
            listener.onCompletion();
        }
        // Looping is done here because openVideo turns the player's own looping off; the state is
        // forced to prepared because startPlayback accepts only paused or prepared.
        if (this.getConfig().loop) {
            try {
                getPlayer().seekTo(0);
                state = STATE_PREPARED;
                this.startPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Marks the error state; the view and listener get the same what code.
        state = -1;
        if (view != null) {
            view.onError(what);
        }
        if (listener != null) {
            listener.onError(what);
        }
        return false;

    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Maps info codes with the platform MediaPlayer constants; other codes are ignored, and
        // false is always returned.
        switch (what) {
            // 开始缓冲
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                IShortVideoView iShortVideoView = view;
                if (iShortVideoView != null) {
                    iShortVideoView.onBufferingStart();
                }
                break;
            // 缓冲结束
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (view != null) {
                    view.onBufferingEnd();
                }
                break;
            // 开始渲染
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (view != null) {
                    // The view is started only when the first frame renders, not in onPrepared;
                    // startPlayback calls view.start only when resuming from pause.
                    view.start();
                }
                break;
        }

        return false;

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

        // The state must be prepared first, because startPlayback refuses every other state.
        state = STATE_PREPARED;
        this.startPlayback();
    }

    /**
     * 切换播放视图并播放
     *
     * @param view   播放视图
     * @param config 配置
     */
    public final void switchView(IShortVideoView view, Config config) {
        // The old view is stopped before the field is replaced, since it can't be reached
        // afterwards.
        if (this.view != null) {
            this.view.stop();
        }

        if (config != null) {
            this.config = config;
        }

        // Must be set before openVideo reads its URL and before attachVideoView adds the surface
        // to its layout.
        this.view = view;
        this.openVideo();
        this.attachVideoView();
    }

    /**
     * 播放新视频
     */
    public final void openVideo() {
        // Any failure here is printed and reported through onError.
        try {
            // Resetting first lets a player that holds an earlier source accept a new one; any
            // exception in these steps, such as a null player or view, goes to the catch and on to
            // onError.
            player.reset();
            // A null URL stays null through toProxyUrl.
            player.setDataSource(this.toProxyUrl(view.getVideoUrl()));
            player.initLogging();
            // The player's looping stays off because onCompletion handles looping; the option on
            // the next line sets start-on-prepared from config.autoPlay before preparing.
            player.setLooping(false);
            ((IjkMediaPlayer) player.getPlayer()).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", this.getConfig().autoPlay ? 1 : 0);
            // Prepared last, so every option above is set before loading starts.
            this.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            this.onError(player, 1, 0);
        }
    }

    /**
     * Returns the cache proxy's URL for the source; if the cache manager throws, the original URL
     * is returned so playback can fall back to the direct source.
     */
    public final String toProxyUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return HttpProxyCacheManager.getInstance(BaseApplication.getAppContext()).getProxyUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Stops the player only; the state and the view are left unchanged.
        this.getPlayer().stop();
    }

    /**
     * Restarts from the beginning from any state by forcing prepared before startPlayback;
     * failures are printed and ignored.
     */
    public void replay() {
        try {

            getPlayer().seekTo(0);
            this.state = STATE_PREPARED;
            this.startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加缓冲视图至容器
     */
    public final void attachVideoView() {
        // Detaches the surface by removing its old parent's child at index 0, which matches the
        // index it is added at below.
        if (videoView.getParent() != null) {
            (((ViewGroup) videoView.getParent())).removeViewAt(0);
        }

        // Index 0 puts the video beneath the layout's other children.
        view.getVideoLayout().addView(videoView, 0);
    }

    /**
     * 回到开头
     */
    public void rewind() {
        // Unlike replay, this seeks to the start and marks prepared without starting, so a later
        // startPlayback plays from the beginning.
        try {
            getPlayer().seekTo(0);
            state = STATE_PREPARED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备播放
     */
    public final void prepare() {
        // Asynchronous; the result arrives through onPrepared or onError.
        try {
            getPlayer().prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            this.onError(player, 1, 0);
            return;
        }

        // Preparing is set only after prepareAsync returns normally; on failure onError has
        // already stored -1.
        state = STATE_PREPARING;
        if (view != null) {
            view.onPreparing();
        }
    }

    /**
     * The first tick runs after 80 ms; later ticks come every 9 ms from progressTask while
     * playing.
     */
    public final void startProgressUpdates() {
        if (this.getConfig().progressEnabled) {
            handler.postDelayed(progressTask, 80);
        }
    }

    public final void stopProgressUpdates() {
        handler.removeCallbacks(progressTask);
    }

    /**
     * Returns the truncated current position, or 0 for a null player, and also pushes position and
     * duration to the current view.
     */
    public final int reportProgress(ZAMediaPlayer media) {
        if (media == null) {
            return 0;
        }

        final int progress = (int) media.getCurrentPosition();
        final int duration = (int) media.getDuration();
        if (this.view != null) {
            this.view.onProgress(progress, duration);
        }
        return progress;
    }

    /**
     * 开始播放
     */
    public final void startPlayback() {
        // Only prepared or paused may start; idle, preparing, playing, completed and -1 are
        // ignored.
        if (state != STATE_PAUSED && state != STATE_PREPARED) {
            return;
        }

        getPlayer().start();
        if (this.getConfig().progressEnabled) {
            this.startProgressUpdates();
        }

        // For a fresh start, the view is started by the rendering-start info instead.
        if (state == STATE_PAUSED && view != null) {
            view.start();
        }

        // Set last, because the checks above read the old state.
        state = STATE_PLAYING;
    }

    /**
     * 暂停
     */
    public void pause(IShortVideoView view) {
        // The given view is always told to pause, even when it doesn't own playback; the player is
        // paused only for the current view while it is actually playing.
        view.pause();
        if (this.view != view) {
            return;
        }

        // Pausing also removes the pending progress task, so the handler chain stops.
        if (state == STATE_PLAYING) {
            MediaPlayerProxy mp = getPlayer();
            if (mp.isPlaying()) {
                mp.pause();
                this.view.pause();
                state = STATE_PAUSED;
                this.stopProgressUpdates();
            }
        }
    }

    /**
     * 播放 视图
     *
     * @param view 视图
     */
    public final void playInternal(IShortVideoView view, Config config) {
        // Does nothing after destroy (null surface), for a null view, or when this view is already
        // playing; any other case, including the same view paused or completed, reopens the video
        // from the start through switchView.
        if (videoView == null || view == null) {
            return;
        }
        if (this.view == view && state == STATE_PLAYING) {
            return;
        }
        switchView(view, config);

    }


    /**
     * 播放
     *
     * @param view     视图
     * @param config   配置
     */
    public void play(IShortVideoView view, Config config) {
        playInternal(view, config);
    }

    /**
     * 暂停
     *
     * @param view 视图
     */
    public void requestPause(IShortVideoView view) {
        // Same as pause, except that the view is first notified through onPauseRequested.
        view.onPauseRequested();
        if (this.view != view) {
            return;
        }

        if (state == STATE_PLAYING) {
            MediaPlayerProxy mp = getPlayer();
            if (mp.isPlaying()) {
                mp.pause();
                this.view.pause();
                state = STATE_PAUSED;
                this.stopProgressUpdates();
            }
        }
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    /**
     * 是否为当前视图
     *
     * @param view 视图
     * @return 是否是这个
     */
    public boolean isCurrentView(IShortVideoView view) {
        return view == this.view;
    }

    /**
     * 停止播放视图
     *
     * @param view 视图
     */
    public void stopPlaying(IShortVideoView view) {
        // For the current view, the view is stopped and then released, which stops the player and
        // clears the view; any other view only stops the player, and when both are null nothing
        // happens.
        if (this.view == view) {
            if (this.view != null) {
                this.view.stop();
                // getInstance returns this object unless destroy has cleared the singleton, in
                // which case a new manager is built.
                getInstance().release(this.view);
            }
        } else {
            stop();
        }
    }

    /**
     * Forwards only on change, so repeated calls with the same ratio leave the surface alone.
     */
    public void setAspectRatio(int aspectRatio) {
        if (aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            videoView.setAspectRatio(aspectRatio);
        }
    }

    /**
     * 创建播放器并设置监听
     */
    public final synchronized void createPlayer() {
        // Called from the constructor and from getPlayer when player is null; it assigns a new
        // instance without releasing the old one.
        player = new ZAMediaPlayer();
        player.configure(playerSetting);
        player.setAudioStreamType(3);
        // Each new player routes all four callbacks back to this manager.
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        // A fresh player has no source yet, so the state returns to idle.
        setState(STATE_IDLE);
    }

    public final void setState(int state) {
        this.state = state;
    }
}
