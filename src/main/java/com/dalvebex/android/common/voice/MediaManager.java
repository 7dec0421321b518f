/*
 * Plays one local audio file at a time through a MediaPlayer held in static fields, so all callers
 * share the player, current path and audio-focus flag. startPlayback checks the path, creates or
 * resets the player, may request transient focus, then prepares synchronously and starts it;
 * completion, error and a failed start each end by abandoning focus. stop halts playback but keeps
 * the player for reuse, while release frees it and clears currentPath.
 */
package com.dalvebex.android.common.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.log.LogUtils;

import java.io.File;

/**
 * 单例语音播放类
 */
public class MediaManager {

    /**
     * Created lazily by the first startPlayback and nulled only by release, so getPlayer returns
     * null before any playback.
     */
    public static MediaPlayer player;
    // 当前播放文件路径
    public static String currentPath;

    public static long playTime;

    /**
     * Written only by setStreamType; startPlayback uses its own parameter and does not update this
     * field.
     */
    public static int streamType;

    /**
     * True only after requestAudioFocus actually asked for focus, so abandonAudioFocus does
     * nothing when no request was made.
     */
    public static boolean audioFocusHeld;

    public static void play(final String path, final MediaPlayer.OnPreparedListener preparedListener, final MediaPlayer.OnCompletionListener completionListener) {
        startPlayback(AudioManager.STREAM_MUSIC, path, preparedListener, completionListener);
    }

    public static MediaPlayer getPlayer() {
        return player;
    }

    public static void onPlaybackFinished() {
        abandonAudioFocus();
    }

    public static int getStreamType() {
        return streamType;
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    public static long getPlayTime() {
        return playTime;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static void release() {
        if (player != null) {
            currentPath = null;
            player.release();
            player = null;
            abandonAudioFocus();
        }
    }

    public static void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            // Focus is requested only while other music is active, so playback over silence leaves
            // audioFocusHeld false.
            if (audioManager.isMusicActive()) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioFocusHeld = true;
            }
        }
    }

    public static void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
            abandonAudioFocus();
        }
    }

    public static void setPlayTime(long playTime) {
        MediaManager.playTime = playTime;
    }

    public static void setStreamType(int streamType) {
        MediaManager.streamType = streamType;
    }

    /**
     * 播放音频
     */
    public static void startPlayback(int streamType, final String path, final MediaPlayer.OnPreparedListener preparedListener, final MediaPlayer.OnCompletionListener completionListener) {
        // An empty path or a missing file returns without calling either listener, so callers get
        // no completion in these cases.
        if (TextUtils.isEmpty(path)) {
            LogUtils.debug("MediaManager", "file path is empty");
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            LogUtils.debug("MediaManager", "voice file not exist");
            return;
        }

        // 已有一个在播放，重置，复用
        if (null == player) {
            player = new MediaPlayer();
            // 如果发生错误，重置状态
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so the wrapper below still abandons focus and notifies the caller.
                    MediaManager.getPlayer().reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }

        requestAudioFocus();

        try {
            player.setAudioStreamType(streamType);
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlaybackFinished();
                    
                    if (null != completionListener) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            player.setDataSource(path);
            player.prepare();
            player.start();
            // currentPath is set only after start succeeds; after a failure it keeps whatever it
            // held before.
            currentPath = path;
        } catch (Exception e) {
            // On any setup failure the caller's completion listener is invoked directly, so it can
            // treat the attempt as finished.
            abandonAudioFocus();
            if (null != completionListener) {
                completionListener.onCompletion(player);
            }
            e.printStackTrace();
        }
    }

    /**
     * Tell the audio manager that we are done with our playback.
     */
    public static void abandonAudioFocus() {
        if (audioFocusHeld) {
            AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }

            audioFocusHeld = false;
        }
    }

}
