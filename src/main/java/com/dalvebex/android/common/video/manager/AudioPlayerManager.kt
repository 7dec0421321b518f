/*
 * Plays one audio URL at a time through a single shared ZAMediaPlayer and tracks its lifecycle in
 * an integer state machine. playUrl stores the URL and optional config, then initDataSource resets
 * the player, points it at the proxy-cache URL and calls prepareAsync. Player callbacks then move
 * the state through prepared, playing, paused and completed. The ByTag methods address the current
 * stream by URL and do nothing when the tag differs from currentUrl. All fields are singleton
 * state, so a new playUrl replaces whatever was loaded before.
 */
package com.dalvebex.android.common.video.manager

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.video.widget.AutoPlayVideoView
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheManager
import com.talreren.lib.media.player.meida_player.IMediaPlayer
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer
import com.talreren.lib.media.player.setting.MediaPlayerSetting
import com.talreren.log.LogUtils

object AudioPlayerManager : IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener {
    /**
     * Bound to the main looper, so progress polling runs on the UI thread whichever thread
     * schedules it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var currentUrl: String? = null
    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 playback completed
    private var playerState = 0
    /**
     * Stays null until playUrl passes a config or getConfig lazily creates a default one.
     */
    private var config: VideoPlayerManager.Config? = null
    private var mediaPlayer: ZAMediaPlayer? = null
    /**
     * One-shot flag. pauseByTag sets it and playUrl and resumeByTag clear it; startOrResume
     * consumes it by pausing instead of starting.
     */
    var paused = false
    private val playerSetting: MediaPlayerSetting =
        MediaPlayerSetting.Builder().build()

    var playListener: AutoPlayVideoView.OnPlayListener? = null

    /**
     * Builds the player eagerly the first time the object is accessed.
     */
    init {
        initPlayer()
    }


    /**
     * Synchronized on the object so two threads cannot build players at once. It registers this
     * object for all four callbacks and puts the state back to idle.
     */
    @Synchronized
    fun initPlayer() {
        mediaPlayer = ZAMediaPlayer()
        mediaPlayer?.configure(playerSetting)
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer?.setOnCompletionListener(this)
        mediaPlayer?.setOnInfoListener(this)
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnErrorListener(this)
        setPlayerState(0)
    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
        // Only a completion while playing (3) counts; in any other state the callback is ignored.
        // With loop on, the player is rewound and marked prepared (2), so startOrResume's state
        // check lets it start again.
        if (playerState == 3) {
            setPlayerState(5)
            playListener?.onCompletion()
            if (getConfig().loop) {
                try {
                    ensurePlayer().seekTo(0)
                    setPlayerState(2)
                    startOrResume()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * State -1 is not a state that startOrResume starts from, so playback stays stopped until
     * playUrl prepares a new source.
     */
    override fun onError(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {
        LogUtils.error("error what:$what, extra:$extra")
        setPlayerState(-1)
        playListener?.onError(what)
        return false
    }

    override fun onInfo(iMediaPlayer: IMediaPlayer, what: Int, extra: Int): Boolean {

        // For info code 10002, the config's autoResume decides whether playback starts now or is
        // held in the paused state (4).
        if (what == 10002) {
            if (getConfig().autoResume) {
                startOrResume()
            } else {
                ensurePlayer().pause()
                setPlayerState(4)
            }
        }
        return false
    }

    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        // Only marks the player prepared; playback begins when startOrResume runs.
        setPlayerState(2)
    }

    /**
     * State 1 is set only if prepareAsync returned without throwing. A thrown exception goes
     * through onError with code 1 and leaves the state at -1.
     */
    fun prepare() {
        try {
            ensurePlayer().prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            onError(ensurePlayer(), 1, 0)
            return
        }
        setPlayerState(1)
    }

    /**
     * reset comes first so the player accepts a new data source. Player-level looping stays off;
     * onCompletion handles looping from the config's loop flag. Mute is applied from soundEnabled.
     * Any exception is reported through onError with code 1.
     */
    fun initDataSource() {
        try {
            ensurePlayer().reset()
            ensurePlayer().setDataSource(getProxyUrl(currentUrl))
            ensurePlayer().setMuted(false)
            ensurePlayer().setLooping(false)
            ensurePlayer().applyMute(getConfig().soundEnabled)
            prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            onError(ensurePlayer(), 1, 0)
        }

    }

    fun playUrl(url: String?, customConfig: VideoPlayerManager.Config?) {

        // A null customConfig keeps the previous config, so settings carry over between calls.
        customConfig?.apply { this@AudioPlayerManager.config = this }

        currentUrl = url
        paused = false
        initDataSource()
    }

    /**
     * The paused flag is set on a tag match even when nothing is playing, so a later startOrResume
     * pauses instead of starting.
     */
    fun pauseByTag(currentUrlTag: String?) {
        if (currentUrl == currentUrlTag) {
            paused = true
            if (playerState == 3 && ensurePlayer().isPlaying) {
                ensurePlayer().pause()
                setPlayerState(4)
                cancelProgress()
            }
        }
    }

    fun stopByTag(currentUrlTag: String?) {
        if (currentUrl == currentUrlTag) {
            stop()
        }
    }


    /**
     * Rebuilds the player through initPlayer whenever the field is null, so callers always get a
     * non-null instance.
     */
    fun ensurePlayer(): ZAMediaPlayer {
        if (mediaPlayer == null) {
            initPlayer()
        }
        return mediaPlayer!!
    }

    fun stop() {
        // Idle is set before stop, so a completion callback arriving afterwards fails
        // onCompletion's playing check and is ignored.
        setPlayerState(0)
        ensurePlayer().stop()
    }

    /**
     * Only prepared (2) and paused (4) start playback. Completed (5) is rewound, set to 2 and
     * recursed into once; idle, preparing, playing and error do nothing.
     */
    fun startOrResume() {
        if (paused) {
            ensurePlayer().pause()
            setPlayerState(4)
            paused = false
            return
        }
        if (playerState == 4 || playerState == 2) {
            ensurePlayer().start()
            if (getConfig().progressEnabled) {
                scheduleProgress()
            }
            setPlayerState(3)
        } else if (playerState == 5) {
            ensurePlayer().seekTo(0)
            setPlayerState(2)
            startOrResume()
        }
    }

    fun resumeByTag(currentUrlTag: String?) {
        if (currentUrl == currentUrlTag) {
            paused = false
            startOrResume()
        }
    }

    fun setPlayerState(state: Int) {
        playerState = state
    }

    /**
     * The default Config is stored on first use, so later reads share the same instance.
     */
    private fun getConfig(): VideoPlayerManager.Config {
        var tempConfig = config
        if (tempConfig == null) {
            tempConfig = VideoPlayerManager.Config()
            this.config = tempConfig
        }
        return tempConfig
    }

    fun cancelProgress() {
        handler.removeCallbacks(progressUpdater)
    }

    /**
     * Each run reads the position and reposts itself after 9 ms while the player reports playing.
     * The first run comes 80 ms after scheduleProgress, and cancelProgress removes pending runs.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            getPlayerPosition(mediaPlayer)
            if (mediaPlayer?.isPlaying() == true) {
                handler.postDelayed(this, 9)
            }
        }
    }


    private fun getPlayerPosition(mediaPlayer: ZAMediaPlayer?): Int {
        if (mediaPlayer == null) {
            return 0
        }
        val position = mediaPlayer.getCurrentPosition().toInt()
        mediaPlayer.getDuration()
        return position
    }

    fun scheduleProgress() {
        if (getConfig().progressEnabled) {
            handler.postDelayed(progressUpdater, 80)
        }
    }

    /**
     * If the proxy cache throws, the original URL is returned and the player fetches it directly.
     */
    private fun getProxyUrl(originalUrl: String?): String? {
        return try {
            HttpProxyCacheManager.getInstance(BaseApplication.getAppContext())
                .getProxyUrl(originalUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            originalUrl
        }
    }
}
