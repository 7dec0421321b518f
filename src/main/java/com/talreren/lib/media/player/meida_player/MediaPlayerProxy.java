/*
 * Adapts an ijkplayer IMediaPlayer to this library's IMediaPlayer. Each playback, property and
 * data-source call forwards straight to the wrapped player, so that player's state rules and
 * exceptions apply unchanged. Listener setters install anonymous ijk listeners that call back with
 * this proxy as the player argument, convert IjkTimedText to TimedText and pass error and info
 * results back. A null listener clears the ijk listener. A custom IMediaDataSource is wrapped in
 * MediaDataSourceProxy before it reaches the player.
 */
package com.talreren.lib.media.player.meida_player;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.talreren.lib.media.player.misc.IMediaDataSource;
import com.talreren.lib.media.player.misc.MediaDataSourceProxy;
import com.talreren.lib.media.player.timed_text.TimedText;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkTimedText;

public class MediaPlayerProxy implements IMediaPlayer {
    /**
     * Fixed at construction. Every method calls it, and the constructor does not check for null.
     */
    public final tv.danmaku.ijk.media.player.IMediaPlayer player;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(context, uri, headers);
    }

    public MediaPlayerProxy(tv.danmaku.ijk.media.player.IMediaPlayer player) {
        this.player = player;
    }

    /**
     * Returns the wrapped player, which lets subclasses reach ijk-specific calls such as setting
     * options.
     */
    public tv.danmaku.ijk.media.player.IMediaPlayer getPlayer() {
        return player;
    }

    public void setDataSource(String file)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(file);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void pause() throws IllegalStateException {
        player.pause();
    }

    /**
     * Preparation completes asynchronously and is reported through the listener installed by
     * setOnPreparedListener.
     */
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    /**
     * After release the wrapped player cannot be reused, yet this proxy still holds the reference.
     */
    public void release() {
        player.release();
    }

    public void reset() {
        player.reset();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Positions and seekTo use milliseconds, as the ijk player does.
     */
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoSarDen() {
        return player.getVideoSarDen();
    }

    @Override
    public int getVideoSarNum() {
        return player.getVideoSarNum();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    /**
     * The caller's source is wrapped so that the ijk player receives its own data-source type.
     */
    public void setDataSource(IMediaDataSource mediaDataSource) {
        player.setDataSource(new MediaDataSourceProxy(mediaDataSource));
    }

    public void seekTo(long msec) throws IllegalStateException {
        player.seekTo(msec);
    }

    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    /**
     * Each call replaces the previous ijk listener with a new anonymous adapter.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (listener != null) {
            player.setOnPreparedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                    // MediaPlayerProxy.this is passed instead of mp, so listeners receive this
                    // library's type.
                    listener.onPrepared(MediaPlayerProxy.this);
                }
            });
        } else {
            player.setOnPreparedListener(null);
        }
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (listener != null) {
            player.setOnCompletionListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                    // The ijk onCompletion is routed to this library's onCompletion.
                    listener.onCompletion(MediaPlayerProxy.this);
                }
            });
        } else {
            player.setOnCompletionListener(null);
        }
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        if (listener != null) {
            player.setOnBufferingUpdateListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer mp, int percent) {
                    // The ijk percent value is passed through without change.
                    listener.onBufferingUpdate(MediaPlayerProxy.this, percent);
                }
            });
        } else {
            player.setOnBufferingUpdateListener(null);
        }
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (listener != null) {
            player.setOnSeekCompleteListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
                    listener.onSeekComplete(MediaPlayerProxy.this);
                }
            });
        } else {
            player.setOnSeekCompleteListener(null);
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (listener != null) {
            player.setOnVideoSizeChangedListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                    // Width, height and the sample aspect ratio pass through unchanged; only the
                    // player argument is swapped.
                    listener.onVideoSizeChanged(MediaPlayerProxy.this, width, height, sarNum, sarDen);
                }
            });
        } else {
            player.setOnVideoSizeChangedListener(null);
        }
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        if (listener != null) {
            player.setOnErrorListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                    // The listener's boolean becomes the ijk callback's result, so returning true
                    // still marks the error as handled.
                    return listener.onError(MediaPlayerProxy.this, what, extra);
                }
            });
        } else {
            player.setOnErrorListener(null);
        }
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        if (listener != null) {
            player.setOnInfoListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
                    // As with errors, the listener's boolean is returned to the ijk player.
                    return listener.onInfo(MediaPlayerProxy.this, what, extra);
                }
            });
        } else {
            player.setOnInfoListener(null);
        }
    }

    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        if (listener != null) {
            player.setOnTimedTextListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(tv.danmaku.ijk.media.player.IMediaPlayer mp, IjkTimedText text) {
                    // Each ijk text event is wrapped in a new TimedText.
                    listener.onTimedText(MediaPlayerProxy.this, new TimedText(text));
                }
            });
        } else {
            player.setOnTimedTextListener(null);
        }
    }

    public void setAudioStreamType(int streamType) {
        // The stream type is forwarded as given.
        player.setAudioStreamType(streamType);
    }

    public void setMuted(boolean isMuted) {
    }
}
