/*
 * Keeps one media player and one player view for the whole process and moves them between
 * short-video items. tryPlay hands off to switchVideoView, which stops the previous item, resets
 * the player with the item's url (routed through the HTTP proxy cache), prepares it asynchronously
 * and moves the player view into the item's layout at index 0. The player's callbacks drive the
 * int state field. onPrepared only records readiness. The rendering-start info either starts
 * playback through BEFORE_PAUSED and resumePlayback or pauses on the first frame. onCompletion
 * rewinds and restarts when looping is configured. Items and the optional play listener are told
 * of each step, and a main-looper handler polls progress while playing.
 */
package com.dalvebex.android.common.video.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.video.widget.AutoPlayVideoView;
import com.dalvebex.android.common.video.widget.IShortVideoView;
import com.dalvebex.android.common.voice.MediaManager;
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheManager;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer;
import com.talreren.lib.media.player.render.TextureRenderView;
import com.talreren.lib.media.player.setting.MediaPlayerSetting;
import com.talreren.lib.media.player.widget.SimpleVideoView;
import com.talreren.log.LogUtils;

/**
 * Registered as completion, info, prepared and error listener on every player initMediaPlayer
 * creates, so all player callbacks land on this single object.
 */
public class VideoPlayerManager implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener {

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance after a
     * release builds a new manager with a new view and player.
     */
    public static VideoPlayerManager instance;

    /** 播放器 */
    public ZAMediaPlayer mediaPlayer;
    public SimpleVideoView playerView;

    /** 全局参数 */
    public Config config;
    /** 当前播放的小视频 */
    public IShortVideoView videoView;
    /** 视频旋转角度 */
    public int rotation;

    /**
     * Holds one of the STATE_ constants below and is written only through setState; isPlayingView
     * and tryPlay compare it with STATE_PLAYING.
     */
    public int state = STATE_IDLE;
    /**
     * Set by pauseView even before playback has started, and cleared by switchVideoView and
     * resumeView; resumePlayback consumes it by pausing instead of starting.
     */
    public boolean paused = false;
    /**
     * The -1 start value differs from any ratio a caller would pass, so the first setAspectRatio
     * call reaches the view.
     */
    public int aspectRatio = -1;
    public AutoPlayVideoView.OnPlayListener playListener;

    public MediaPlayerSetting playerSetting;
    /** 每隔9毫秒回调一次进度 */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports the position to the current item and re-posts itself while the player says it is
     * playing; once playback stops the chain ends and startProgressUpdates must post it again.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            updateProgress(mediaPlayer);
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(progressRunnable, 9);
            }
        }
    };

    /** 等待准备状态 **/
    public static final int STATE_IDLE = 0;
    /** 准备状态 **/
    public static final int STATE_PREPARING = 1;
    /** 准备完毕状态 **/
    public static final int STATE_PREPARED = 2;
    /** 暂停前的状态 **/
    public static final int STATE_BEFORE_PAUSED = 3;
    /** 播放状态 **/
    public static final int STATE_PLAYING = 4;
    /** 暂停状态 **/
    public static final int STATE_PAUSED = 5;
    /** 播放完成状态 **/
    public static final int STATE_COMPLETION = 6;
    /** 错误状态 **/
    public static final int STATE_ERROR = -1;

    /**
     * Synchronized so two threads asking at once cannot each build a manager, view and player.
     */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * Per-play options; getConfig falls back to the no-argument form when none has been set or a
     * null was stored.
     */
    public static class Config {
        /** 播放时是否通知进度 */
        public boolean progressEnabled;
        /** 是否循环播放 */
        public boolean loop;
        /** 是否有声音 */
        public boolean soundEnabled;
        /** 是否自动 */
        public boolean autoResume;

        /**
         * autoResume is left false here, while the three-argument constructor passes true, so the
         * default config pauses on the first frame instead of playing.
         */
        public Config() {
            progressEnabled = false;
            loop = false;
            soundEnabled = true;
        }

        public Config(boolean progressEnabled, boolean loop, boolean soundEnabled) {
            this(progressEnabled, loop, soundEnabled, true);
        }

        public Config(boolean progressEnabled, boolean loop, boolean soundEnabled,
                      boolean autoResume) {
            this.progressEnabled = progressEnabled;
            this.loop = loop;
            this.soundEnabled = soundEnabled;
            this.autoResume = autoResume;
        }
    }

    /**
     * The view is built on the application context so it can be moved between any item's layout.
     * The player setting must be built before initMediaPlayer, which configures the player with
     * it.
     */
    public VideoPlayerManager() {
        playerView = new SimpleVideoView(BaseApplication.getAppContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(layoutParams);
        playerSetting = new MediaPlayerSetting.Builder()
                .setReconnect(false)
                .setAccurateSeek(false)
                .e(false)
                .setPixelFormat(842225234)
                .build();
        initMediaPlayer();
        playerView.setMediaPlayer(ensurePlayer());
    }

    public void setAspectRatio(int aspectRatio) {
        if (aspectRatio == this.aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        playerView.setAspectRatio(aspectRatio);
    }

    public void setGravity(int gravity) {
        if (playerView != null) {
            playerView.setGravity(gravity);
        }
    }

    /**
     * Returns the texture render view only when it is the player view's first child, otherwise
     * null.
     */
    public final TextureRenderView getRenderView() {
        if (playerView.getChildCount() <= 0 || !(playerView.getChildAt(0) instanceof TextureRenderView)) {
            return null;
        }
        return (TextureRenderView) playerView.getChildAt(0);
    }

    /**
     * Builds a fresh player, applies the shared setting and registers this manager for every
     * callback, then returns state to IDLE. Runs from the constructor and from ensurePlayer after
     * release dropped the player.
     */
    public final synchronized void initMediaPlayer() {
        mediaPlayer = new ZAMediaPlayer();
        mediaPlayer.configure(playerSetting);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        setState(STATE_IDLE);
    }

    public void playView(IShortVideoView videoView, Config config) {
        tryPlay(videoView, config);
    }

    public void playViewDefault(IShortVideoView videoView) {
        tryPlay(videoView, this.getConfig());
    }

    /**
     * The switch is skipped only when the same item object is already PLAYING the same url. Any
     * other state, such as preparing, paused or error, restarts from the data source, so calling
     * this twice while an item prepares prepares it twice.
     */
    public final void tryPlay(IShortVideoView videoView, Config config) {
        if (playerView == null || videoView == null) {
            return;
        }

        if (this.videoView == videoView && state == STATE_PLAYING
                && TextUtils.equals(this.videoView.getVideoUrl(), videoView.getVideoUrl())) {
            return;
        }
        switchVideoView(videoView, config);
    }

    /**
     * Order matters: the old item is told to stop before videoView is replaced, paused is cleared
     * so the new item's first frame is not paused, and prepareDataSource reads videoView, so it
     * must follow the assignment. A null config keeps the previous one.
     */
    public final void switchVideoView(IShortVideoView videoView, Config config) {
        if (this.videoView != null) {
            this.videoView.stop();
        }
        if (config != null) this.config = config;

        this.videoView = videoView;
        this.paused = false;
        prepareDataSource();
        attachPlayerView();
    }

    /**
     * set video source
     */
    public final void prepareDataSource() {
        // Looping is always off on the player; config.loop is handled in onCompletion by seeking
        // to 0. Exceptions from reset or setDataSource are printed and reported through onError.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getProxyUrl(videoView.getVideoUrl()));
            mediaPlayer.setMuted(false);
            mediaPlayer.setLooping(false);
            mediaPlayer.applyMute(getConfig().soundEnabled);
            startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, 1, 0);
        }
    }

    /**
     * State becomes PREPARING and the item hears onPreparing only if prepareAsync did not throw;
     * on failure onError has already set ERROR.
     */
    public final void startPlayback() {
        try {
            ensurePlayer().prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, 1, 0);
            return;
        }
        setState(STATE_PREPARING);
        if (videoView != null) videoView.onPreparing();
    }

    /**
     * A view has only one parent, so it is removed from the previous item first. Index 0 draws it
     * beneath the cover or icon children the items add at construction.
     */
    public final void attachPlayerView() {
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        videoView.getVideoLayout().addView(playerView, 0);
    }

    /**
     * Acts only on the current item: it removes the view, stops the player and clears videoView,
     * after which stopView calls for other items reach resetPlayer.
     */
    public void detachVideoView(IShortVideoView videoView) {
        if (playerView == null || videoView == null) {
            return;
        }

        if (this.videoView == videoView) {
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            resetPlayer();
            this.videoView = null;
        }
    }

    /**
     * paused is cleared before resumePlayback, so this path never takes the pause branch.
     */
    public void resumeView(IShortVideoView videoView) {
        if (this.videoView != videoView) { // 不是当前的，不用处理
            return;
        }
        this.paused = false;
        resumePlayback();
    }

    /**
     * IDLE, PREPARING, PREPARED and PLAYING do nothing here, so resuming before rendering starts
     * leaves the start to onInfo.
     */
    public final void resumePlayback() {
        // Reached with paused set only from onInfo or onCompletion, since resumeView clears it
        // first. An item paused while it was still preparing is therefore paused on its first
        // frame, and the flag is used up.
        if (paused) {
            ensurePlayer().pause();
            setState(STATE_PAUSED);
            paused = false;
            return;
        }

        // BEFORE_PAUSED is the state set just before asking this method to start playback, from
        // onInfo and onCompletion.
        if (state == STATE_PAUSED || state == STATE_BEFORE_PAUSED) {
            // 继续播放
            ensurePlayer().start();
            // 停止播放音频
            MediaManager.stop();
            if (getConfig().progressEnabled) {
                startProgressUpdates();
            }
            if (videoView != null) videoView.start();
            setState(STATE_PLAYING);
        } else if (state == STATE_COMPLETION) {
            ensurePlayer().seekTo(0);
            setState(STATE_BEFORE_PAUSED);
            resumePlayback();
        } else if (state == STATE_ERROR) {
            // 播放出错，重新播放
            prepareDataSource();
        }
    }

    /**
     * The player is paused now only when state is PLAYING and the player agrees; otherwise only
     * the flag is set, and it takes effect at rendering start.
     */
    public void pauseView(IShortVideoView videoView) {
        if (this.videoView != videoView) { // 不是当前的，不用处理
            return;
        }

        this.paused = true;
        if (state == STATE_PLAYING && ensurePlayer().isPlaying()) {
            ensurePlayer().pause();
            videoView.pause();
            setState(STATE_PAUSED);
            stopProgressUpdates();
        }
    }

    /**
     * The first report comes 80 ms after the call and the runnable then repeats itself. Each call
     * posts another run, and stopProgressUpdates removes every pending run of the runnable.
     */
    public final void startProgressUpdates() {
        if (getConfig().progressEnabled) {
            handler.postDelayed(progressRunnable, 80);
        }
    }

    public final void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    public void stopView(IShortVideoView videoView) {
        // For an item that is not current, the shared player is stopped only when no item is
        // current, so the current item keeps playing.
        if (this.videoView != videoView) {
            if (this.videoView == null) {
                resetPlayer();
            }
            return;
        }

        // detachVideoView then finds this item still current, so it removes the view, resets the
        // player and clears videoView.
        if (this.videoView != null) {
            this.videoView.stop();
            detachVideoView(this.videoView);
        }
    }

    /**
     * Reset Player
     */
    public void resetPlayer() {
        setState(STATE_IDLE);
        ensurePlayer().stop();
    }

    /**
     * After this, playerView stays null on this object, so tryPlay and detachVideoView return
     * early. ensurePlayer would still build a new player.
     */
    public void release() {
        stopProgressUpdates();
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playListener = null;
        instance = null;
    }

    public boolean isCurrentView(IShortVideoView videoView) {
        return videoView == this.videoView;
    }

    public boolean isPlayingView(IShortVideoView videoView) {
        return videoView == this.videoView && STATE_PLAYING == this.state;
    }

    /**
     * Position and duration come from the player as longs and are narrowed to int before they
     * reach the current item.
     */
    public final int updateProgress(ZAMediaPlayer mp) {
        if (mp == null) {
            return 0;
        }
        int progress = (int) mp.getCurrentPosition();
        int duration = (int) mp.getDuration();
        if (videoView != null) videoView.onProgress(progress, duration);
        return progress;
    }

    /**
     * Handled only from PLAYING, so a completion while paused or after an error is ignored. With
     * loop set, the item and listener hear completion first, then state goes from COMPLETION to
     * BEFORE_PAUSED and resumePlayback starts again from 0.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (state == STATE_PLAYING) {
            if (videoView != null) {
                videoView.onCompletion();
            }
            setState(STATE_COMPLETION);
            if (playListener != null) {
                playListener.onCompletion();
            }
            if (getConfig().loop) {
                try {
                    ensurePlayer().seekTo(0);
                    setState(STATE_BEFORE_PAUSED);
                    resumePlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Also called directly with what 1 when reset, setDataSource or prepareAsync throws. The ERROR
     * state lets a later resumePlayback prepare the source again.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        LogUtils.error("error what:" + what + ", extra:" + extra);
        setState(STATE_ERROR);
        if (videoView != null) {
            videoView.onError(what);
        }
        if (playListener != null) {
            playListener.onError(what);
        }
        return false;
    }

    /**
     * Rendering start is where playback begins. With autoResume set it goes through BEFORE_PAUSED
     * into resumePlayback; otherwise the player is paused on the first frame. The item's
     * onRenderStart runs after either path.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            // Other codes are ignored.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (getConfig().autoResume) {
                    setState(STATE_BEFORE_PAUSED);
                    resumePlayback();
                } else {
                    ensurePlayer().pause();
                    setState(STATE_PAUSED);
                }
                if (videoView != null) { videoView.onRenderStart(); }
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (videoView != null) videoView.onBufferingStart();
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (videoView != null) { videoView.onBufferingEnd(); }
                break;
        }

        return false;
    }

    /**
     * Only records PREPARED and tells the item; this method does not start playback.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        setState(STATE_PREPARED);
        if (videoView != null) { videoView.onPrepared(mp); }
    }

    public void setRotation(int rotation) {
        if (rotation != this.rotation) {
            this.rotation = rotation;
            getRenderView().setRotation(rotation);
        }
    }

    /**
     * seekTo Player
     *
     * @param seekTo
     */
    public void seekTo(int seekTo) {
        ensurePlayer().seekTo(seekTo);
    }

    /**
     * Falls back to the given url when the proxy cache throws; a null url returns null, which
     * prepareDataSource then passes to setDataSource.
     */
    public final String getProxyUrl(String url) {
        if (null == url) {
            return null;
        }
        try {
            return HttpProxyCacheManager.getInstance(BaseApplication.getAppContext()).getProxyUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Rebuilds the player when release dropped it, which also resets state to IDLE.
     */
    public ZAMediaPlayer ensurePlayer() {
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        return mediaPlayer;
    }

    public AutoPlayVideoView.OnPlayListener getPlayListener() {
        return playListener;
    }

    public void setPlayListener(AutoPlayVideoView.OnPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Installs the default Config lazily, so autoResume is false unless a config was supplied.
     */
    public Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
