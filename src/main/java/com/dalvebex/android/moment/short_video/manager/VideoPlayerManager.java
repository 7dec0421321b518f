/*
 * Owns the single media player and one render view shared by all auto-play videos. play() moves
 * that render view into the given IShortVideoView's layout, points the player at a proxy-cache URL
 * and prepares it asynchronously. Player callbacks drive the integer state described at its field
 * and are forwarded to the current view and to a single OnPlayListener. Every prepare ends in
 * handleStateChange, which starts playback, stops MediaManager and, if the config allows, polls
 * progress on the main thread. Starting a new view stops the old one first. The instance is made
 * lazily, and release() clears it so the next getInstance builds a new one.
 */
package com.dalvebex.android.moment.short_video.manager;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.video.widget.IShortVideoView;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.moment.short_video.widget.AutoPlayVideoView;
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheManager;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer;
import com.talreren.lib.media.player.render.TextureRenderView;
import com.talreren.lib.media.player.setting.MediaPlayerSetting;
import com.talreren.lib.media.player.widget.SimpleVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayerManager implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    /**
     * Created by getInstance and set to null by release.
     */
    private static VideoPlayerManager instance;
    /**
     * 统一的渲染View
     */
    private SimpleVideoView videoView;
    /**
     * Rebuilt by getMediaPlayer when null.
     */
    private ZAMediaPlayer mediaPlayer;
    private MediaPlayerSetting playerSetting;

    /**
     * 配置
     */
    private Config config;
    /**
     * 当前自动播放的视频
     */
    private IShortVideoView currentView;
    /**
     * 当前播放状态，默认0：0-空闲; 1-准备中; 2-准备就绪; 3-播放中; 4-暂停; 5-播放完成; -1-播放出错
     */
    private int state = 0;

    /**
     * Set by VideoAutoPlayManager.addPlayListener; only one listener is held.
     */
    private AutoPlayVideoView.OnPlayListener playListener;
    /**
     * Last rotation applied to the texture view; repeated values are skipped.
     */
    private int rotation;
    /**
     * Starts at -1 so the first setAspectRatio call with a real value always reaches the view.
     */
    private int aspectRatio = -1;
    /**
     * Bound to the main looper, so progress is reported on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * After startProgressUpdates posts it with an 80 ms delay, it reports progress and reposts
     * itself every 9 ms while the player is playing.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            updateProgress(mediaPlayer);
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(progressUpdater, 9L);
            }
        }
    };

    /**
     * Private constructor
     */
    private VideoPlayerManager() {
        videoView = new SimpleVideoView(BaseApplication.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        playerSetting = new MediaPlayerSetting.Builder()
                .a(false)
                .c(false)
                .e(false)
                .f(false)
                .setPixelFormat(842225234)
                .g(false)
                .build();

        // The player exists before it is given to the render view; getMediaPlayer returns that
        // same object.
        initMediaPlayer();
        videoView.setMediaPlayer(getMediaPlayer());
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void setGravity(int gravity) {
        if (videoView != null) {
            videoView.setGravity(gravity);
        }
    }

    public ZAMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * 初始化播放器
     */
    private synchronized void initMediaPlayer() {
        mediaPlayer = new ZAMediaPlayer();
        mediaPlayer.configure(playerSetting);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Every new player starts in the idle state 0.
        setState(0);
    }

    /**
     * 给渲染View设置宽高比
     *
     * @param aspectRatio 宽高比类型
     */
    public void setAspectRatio(int aspectRatio) {
        // Only a changed value reaches the render view.
        if (aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            videoView.setAspectRatio(aspectRatio);
        }
    }

    public void setRotation(int rotation) {
        if (rotation != this.rotation) {
            this.rotation = rotation;
            getTextureRenderView().setRotation(rotation);
        }
    }

    private void tryPlay(IShortVideoView videoView, Config config) {
        if (this.videoView == null || videoView == null) {
            return;
        }
        // new view, start playing
        if (currentView != videoView) {
            startPlay(videoView, config);
        } else {
            if (this.state == 3) {
                return;
            }
            startPlay(videoView, config);
        }
    }

    public void play(IShortVideoView view, Config config) {
        tryPlay(view, config);
    }

    public void detach(IShortVideoView view) {
        // Views other than the current one are ignored.
        if (videoView == null || view == null || currentView != view) {
            return;
        }
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // State is reset to 0 before stopping, so a late onCompletion, which needs state 3, is
        // ignored.
        setState(0);
        pausePlayer();
        currentView = null;
    }

    public void release() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        playListener = null;
        // Clearing the singleton makes the next getInstance construct a fresh player and view.
        instance = null;
    }

    private void attachVideoView() {
        // A View can have only one parent, so it is removed from the previous container first.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }

        ViewGroup container = currentView.getVideoLayout();
        // Index 0 places the render view beneath the container's other children.
        container.addView(videoView, 0);
    }

    /**
     * The old view hears stop() before currentView changes. A null config keeps the previous
     * one. The data source is set before the render view is attached.
     */
    private void startPlay(IShortVideoView view, Config config) {
        if (currentView != null) {
            currentView.stop();
        }

        if (config != null) {
            this.config = config;
        }

        currentView = view;

        setDataSource();

        attachVideoView();
    }

    /**
     * Each start resets the player and always sets looping and mute off. Exceptions here are logged
     * and reported through onError.
     */
    private void setDataSource() {
        try {
            mediaPlayer.reset();
            String proxyUrl = getProxyUrl(currentView.getVideoUrl());
            mediaPlayer.setDataSource(proxyUrl);
            mediaPlayer.setLooping(false);
            mediaPlayer.setMuted(false);
            ((IjkMediaPlayer) mediaPlayer.getPlayer()).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", getConfig().autoStart ? 1 : 0);
            startPlayer();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Code 1 is passed on, which VideoAutoPlayManager.onPlayError handles.
            onError(mediaPlayer, 1, 0);
        }
    }

    public void setPlayListener(AutoPlayVideoView.OnPlayListener playListener) {
        this.playListener = playListener;
    }

    public AutoPlayVideoView.OnPlayListener getPlayListener() {
        return playListener;
    }

    /**
     * If prepareAsync throws, onError reports code 1 and the state stays as it was. State 1 and
     * onPreparing follow only a successful call.
     */
    private void startPlayer() {
        try {
            // Returns at once; onPrepared or onError arrives later.
            this.getMediaPlayer().prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            onError(mediaPlayer, 1, 0);
            return;
        }
        setState(1);
        if (currentView != null) {
            currentView.onPreparing();
        }
    }

    /**
     * The view always hears pause(). The player pauses only if this is the current view, the
     * state is 3 and the player reports playing.
     */
    public void pause(IShortVideoView view) {
        view.pause();
        if (currentView != view) {
            return;
        }

        if (state != 3) {
            return;
        }

        ZAMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentView.pause();
            setState(4);
            stopProgressUpdates();
        }
    }

    public void pausePlayer() {
        // Calls stop(), not pause(); startPlay later resets and prepares again through
        // setDataSource.
        this.getMediaPlayer().stop();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Only a completion during playback (state 3) is handled.
        if (state != 3) {
            return;
        }

        if (currentView != null) {
            currentView.onCompletion();
        }
        setState(5);

        // VideoAutoPlayManager moves to the next video here, before any loop restart below.
        if (null != playListener) {
            playListener.onPlayStart();
        }
        boolean isLooping = getConfig().loopPlayback;
        if (isLooping) {
            try {
                // Seeks to the start, then state 2 lets handleStateChange start playback again and
                // set state 3.
                getMediaPlayer().seekTo(0L);
                // start play from beginning
                setState(2);
                handleStateChange();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private TextureRenderView getTextureRenderView() {
        // Only the render view's first child is checked.
        if (videoView.getChildCount() > 0) {
            View child = videoView.getChildAt(0);
            if (child instanceof TextureRenderView) {
                return (TextureRenderView) child;
            }
        }
        return null;
    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        switch (what) {
            // 开始缓冲
            case 701:
                if (currentView != null) {
                    currentView.onBufferingStart();
                }
                break;

            // 缓冲结束
            case 702:
                if (currentView != null) {
                    currentView.onBufferingEnd();
                }
                break;
            // 视频开始渲染
            case 3:
                if (currentView != null) {
                    currentView.start();
                }
                break;

        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback starts right after every successful prepare.
        setState(2);
        handleStateChange();
    }

    private void setState(int state) {
        this.state = state;
    }

    private void handleStateChange() {
        // Acts only in states 2 and 4. For example, state 3 or 5 leaves the player untouched.
        if (state == 4 || state == 2) {
            getMediaPlayer().start();

            // Called each time playback starts.
            MediaManager.stop();
            // monitor playback progress
            if (getConfig().progressEnabled) {
                startProgressUpdates();
            }
            // State still holds its value from before the start; it is set to 3 only after this
            // check.
            if (state == 4) {
                // just for paused case
                // when it comes back from pause, there is no video start callback,
                // but the progress indicator visibility status should be changed
                if (currentView != null) {
                    currentView.start();
                }
            }
            setState(3);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        // The listener gets the error code through onPlayProgress; returning false leaves the
        // callback unhandled.
        setState(-1);
        if (currentView != null) {
            currentView.onError(what);
        }
        if (playListener != null) {
            playListener.onPlayProgress(what);
        }
        return false;
    }

    private void startProgressUpdates() {
        if (getConfig().progressEnabled) {
            handler.postDelayed(progressUpdater, 80L);
        }
    }

    private void stopProgressUpdates() {
        // Removes any pending progress run so reposting stops.
        handler.removeCallbacks(progressUpdater);
    }

    private int updateProgress(ZAMediaPlayer player) {
        if (player == null) {
            return 0;
        }
        final int position = (int) player.getCurrentPosition();
        final int duration = (int) player.getDuration();

        if (currentView != null) {
            currentView.onProgress(position, duration);
        }
        return position;
    }

    private String getProxyUrl(String url) {
        // A null URL gives a null data source; if the proxy lookup throws, the original URL is
        // used.
        if (url == null) {
            return null;
        }
        try {
            return HttpProxyCacheManager.getInstance(BaseApplication.getContext()).getProxyUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public Config getConfig() {
        // Built lazily when no config has been passed yet: progress off, loop off, autoStart on.
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * Playback options for the shared player; only loopPlayback is public, so VideoAutoPlayManager
     * can clear it.
     */
    public static class Config {

        boolean progressEnabled;
        boolean fullscreen;
        public boolean loopPlayback;
        boolean autoStart;

        public Config() {
            progressEnabled = false;
            loopPlayback = false;
            autoStart = true;
        }

        public Config(boolean progressEnabled, boolean loopPlayback, boolean autoStart, boolean fullscreen) {
            this.progressEnabled = progressEnabled;
            this.loopPlayback = loopPlayback;
            this.autoStart = autoStart;
            this.fullscreen = fullscreen;
        }
    }
}
