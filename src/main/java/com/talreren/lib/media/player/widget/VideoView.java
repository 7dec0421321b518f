package com.talreren.lib.media.player.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.meida_player.ZAMediaPlayer;
import com.talreren.lib.media.player.render.IRenderView;
import com.talreren.lib.media.player.render.TextureRenderView;
import com.talreren.lib.media.player.setting.MediaPlayerSetting;
import com.talreren.lib.media.player.widget.video_view_with_control_bar.IMediaController;

/**
 * Plays one video into a render view. The player is made when both the video and the surface are
 * there; play state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 */
public class VideoView extends FrameLayout implements IRenderView.IRenderCallback {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public Uri uri;
    public ZAMediaPlayer mediaPlayer;
    public TextureRenderView renderView;
    public IRenderView.ISurfaceHolder surfaceHolder;
    public IMediaController mediaController;
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    public int bufferPercentage;
    public int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    public int renderType;

    public VideoView(Context context) {
        super(context);
        setRender(2);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(2);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRender(2);
    }

    /**
     * Settings of the player made for each video.
     */
    public MediaPlayerSetting getSettings() {
        return new MediaPlayerSetting.Builder().a();
    }

    /**
     * Makes a new render view; the video is drawn into a texture view whatever the type.
     */
    public void setRender(int renderType) {
        this.renderType = renderType;
        if (renderView != null) {
            renderView.removeRenderCallback(this);
            removeView(renderView);
        }
        renderView = new TextureRenderView(getContext());
        renderView.setAspectRatio(aspectRatio);
        addView(renderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        renderView.addRenderCallback(this);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        renderView.setAspectRatio(aspectRatio);
    }

    public void setMediaController(IMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    public final void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        release(false);
        mediaPlayer = new ZAMediaPlayer().configure(getSettings());
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                currentState = STATE_PREPARED;
                renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                renderView.setVideoSize(width, height);
                renderView.setVideoSampleAspectRatio(sarNum, sarDen);
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                currentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        bufferPercentage = 0;
        try {
            mediaPlayer.setDataSource(getContext(), uri, null);
            surfaceHolder.bindToMediaPlayer(mediaPlayer);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    public final boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Plays the same video again from the start.
     */
    public void replay() {
        targetState = STATE_PLAYING;
        openVideo();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Drops the player; clearTargetState also forgets that playback was wanted.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public int getVideoViewPlayState() {
        return currentState;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            holder.bindToMediaPlayer(mediaPlayer);
        } else {
            openVideo();
        }
    }

    @Override
    public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
    }
}
