/*
 * Shared audio player controller that reacts to MediaPlayer callbacks and keeps an integer
 * playback state in playerState. Each event goes first to one primary listener and then to every
 * non-null listener in the list, together with currentUrl. onPrepared starts playback at once,
 * sends onStart and begins a Handler loop that reports progress every 100 ms while the state is 3.
 * Any other state ends the loop at its next tick. A pending seekPosition is applied after start,
 * and onSeekComplete sets the state back to 3 and restarts the loop.
 */
package com.dalvebex.android.mine.shortvideo.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerHelper implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        IAudioPlayer {
    /**
     * Assigned only in onPrepared, so stop() and updateProgress() need a prepare callback to have
     * run first.
     */
    private MediaPlayer player;
    // 播放状态，3 为播放中
    private int playerState = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so the
     * first getInstance() call must come from a Looper thread, and progress ticks run on that
     * thread.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 257：刷新进度
            if (msg.what == 257) {
                updateProgress();
            }
        }
    };

    private OnPlayerStateChangeListener listener;

    private String currentUrl = "";
    private int seekPosition = 0;

    private static AudioPlayerHelper instance;
    private List<OnPlayerStateChangeListener> listeners = new ArrayList<>();

    public static AudioPlayerHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AudioPlayerHelper.class) {
                if (instance == null) {
                    instance = new AudioPlayerHelper();
                }
            }
        }
        return instance;
    }

    public AudioPlayerHelper stop() {
        // Acts only in states 2, 3 or 4; in any other state nothing is stopped and nothing is
        // reported.
        if (playerState == 3 || playerState == 4
                || playerState == 2) {
            // With the state set to 7, a progress tick that is still queued sees a state other
            // than 3 and cancels the loop.
            playerState = 7;
            player.stop();
            if (listener != null) {
                listener.onStop(currentUrl);
            }
            for (OnPlayerStateChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onStop(currentUrl);
                }
            }
        }
        return this;
    }

    private void updateProgress() {
        if (playerState == 3) {
            if (listener != null) {
                listener.onProgress(player.getCurrentPosition(), player.getDuration(), currentUrl);
            }
            for (OnPlayerStateChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onProgress(player.getCurrentPosition(), player.getDuration(), currentUrl);
                }
            }
            // Re-arms itself: if the state stays at 3 for one second, each listener gets about 10
            // onProgress calls.
            progressHandler.sendEmptyMessageDelayed(257, 100);
        } else {
            progressHandler.removeMessages(257);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(percent, currentUrl);
        }
        for (OnPlayerStateChangeListener listener : listeners) {
            if (listener != null) {
                listener.onBufferingUpdate(percent, currentUrl);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playerState = 8;
        if (listener != null) {
            listener.onCompletion(currentUrl);
        }
        for (OnPlayerStateChangeListener listener : listeners) {
            if (listener != null) {
                listener.onCompletion(currentUrl);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playerState = -1;
        if (listener != null) {
            listener.onError("errorCode,what:" + what + ",extra:" + extra, currentUrl);
        }
        for (OnPlayerStateChangeListener listener : listeners) {
            if (listener != null) {
                listener.onError("errorCode,what:" + what + ",extra:" + extra, currentUrl);
            }
        }
        // Returning false makes MediaPlayer also call onCompletion, so listeners get onError and
        // then onCompletion, and the state ends at 8.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player = mp;
        playerState = 2;
        if (listener != null) {
            listener.onPrepared(mp.getDuration(), currentUrl);
        }
        for (OnPlayerStateChangeListener listener : listeners) {
            if (listener != null) {
                listener.onPrepared(mp.getDuration(), currentUrl);
            }
        }

        // Playback starts right after listeners hear onPrepared, so callers never call start()
        // themselves.
        mp.start();
        playerState = 3;
        if (listener != null) {
            listener.onStart(currentUrl);
        }
        for (OnPlayerStateChangeListener listener : listeners) {
            if (listener != null) {
                listener.onStart(currentUrl);
            }
        }
        updateProgress();

        // 跳转到待定的播放位置
        if (seekPosition > 0) {
            // State 1 makes the tick already queued by updateProgress() cancel the loop while the
            // seek runs.
            playerState = 1;
            mp.seekTo(seekPosition);
            seekPosition = 0;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Fires onStart again, once for each finished seek, and restarts the progress loop.
        playerState = 3;
        if (listener != null) {
            listener.onStart(currentUrl);
        }
        for (OnPlayerStateChangeListener listener : listeners) {
            if (listener != null) {
                listener.onStart(currentUrl);
            }
        }
        updateProgress();
    }

    public boolean isPlaying() {
        // Returns false while a seek is pending (state 1), even though audio has already started.
        return playerState == 3;
    }

    public static void stopIfPlaying() {
        // stop() would also act in states 2 and 4, but this helper stops playback only in state 3.
        if (AudioPlayerHelper.getInstance().isPlaying()) {
            AudioPlayerHelper.getInstance().stop();
        }
    }

    public interface OnPlayerStateChangeListener {

        void onProgress(int current, int duration, String url);

        void onPrepared(int duration, String url);

        void onStart(String url);

        void onError(String errorInfo, String url);

        void onBufferingUpdate(int percent, String url);

        void onCompletion(String url);

        void onStop(String url);

    }
}
