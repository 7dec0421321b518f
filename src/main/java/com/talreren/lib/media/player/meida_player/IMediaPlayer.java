/*
 * Player contract of this library, shaped like ijkplayer's IMediaPlayer but passing this library's
 * IMediaPlayer and TimedText to callbacks. MediaPlayerProxy adapts ijk callbacks to the nested
 * listener interfaces. Only the video-size listener has a setter declared here; the other listener
 * setters exist only on MediaPlayerProxy.
 */
package com.talreren.lib.media.player.meida_player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.talreren.lib.media.player.timed_text.TimedText;

public interface IMediaPlayer {
    /**
     * Called when preparation finishes; MediaPlayerProxy passes itself here, not the ijk player.
     */
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        /**
         * percent is forwarded unchanged from the underlying player.
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sarNum and sarDen give the sample aspect ratio as a fraction; for example, 1 and 1 mean
         * square pixels.
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                int sarNum, int sarDen);
    }

    interface OnErrorListener {
        /**
         * The boolean returned here is handed back to the underlying player as its own onError
         * result.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        /**
         * The boolean returned here becomes the result of the underlying player's onInfo.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnTimedTextListener {
        /**
         * text is a new TimedText wrapped around the ijk timed text for each event.
         */
        void onTimedText(IMediaPlayer mp, TimedText text);
    }

    // -----------------------------------------
    // Property: display
    // -----------------------------------------
    void setDisplay(SurfaceHolder sh);

    // -----------------------------------------
    // Property: surface
    // -----------------------------------------
    void setSurface(Surface surface);

    // -----------------------------------------
    // Property: Volume
    // -----------------------------------------
    void setVolume(float leftVolume, float rightVolume);

    // -----------------------------------------
    // Property: Duration
    // -----------------------------------------
    long getDuration();

    // -----------------------------------------
    // Listener: video size changed
    // -----------------------------------------
    void setOnVideoSizeChangedListener(
            OnVideoSizeChangedListener listener);

    // -----------------------------------------
    // Property: videoWidth
    // -----------------------------------------
    int getVideoWidth();

    // -----------------------------------------
    // Property: videoHeight
    // -----------------------------------------
    int getVideoHeight();

    //----------------------------------------
    // Property: videoSarNum
    //----------------------------------------
    int getVideoSarNum();

    //----------------------------------------
    // Property: videoSarDen
    //----------------------------------------
    int getVideoSarDen();

    // -----------------------------------------
    // Method: start
    // -----------------------------------------
    void start() throws IllegalStateException;
}
