package com.talreren.lib.media.player.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TextureView the player draws into. It sizes itself to the video by the aspect ratio mode and
 * tells its callbacks when its surface comes and goes.
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {

    public final CopyOnWriteArrayList<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    public int videoWidth, videoHeight, videoSarNum, videoSarDen;
    public int aspectRatio = AR_ASPECT_FIT_PARENT;
    public SurfaceTexture surfaceTexture;
    public int surfaceWidth, surfaceHeight;

    public TextureRenderView(Context context) {
        super(context);
        // Not opaque: until a frame is drawn the view shows what lies under it, not a hole of nothing.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            this.videoSarNum = videoSarNum;
            this.videoSarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == AR_MATCH_PARENT || videoWidth <= 0 || videoHeight <= 0) {
            setMeasuredDimension(width, height);
            return;
        }
        float videoRatio = (float) videoWidth / videoHeight;
        if (videoSarNum > 0 && videoSarDen > 0) {
            videoRatio = videoRatio * videoSarNum / videoSarDen;
        }
        if (aspectRatio == AR_ASPECT_WRAP_CONTENT) {
            width = Math.min(width, videoWidth);
            height = Math.min(height, videoHeight);
        }
        boolean wider = videoRatio > (float) width / height;
        // Fit keeps the whole video inside; fill covers the view and lets the video overflow.
        if (wider == (aspectRatio != AR_ASPECT_FILL_PARENT)) {
            height = (int) (width / videoRatio);
        } else {
            width = (int) (height * videoRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.add(callback);
        if (surfaceTexture != null) {
            callback.onSurfaceCreated(new SurfaceHolder(), surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceCreated(new SurfaceHolder(), width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceChanged(new SurfaceHolder(), 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(new SurfaceHolder());
        }
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    /**
     * The current surface of this view.
     */
    public class SurfaceHolder implements ISurfaceHolder {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null && surfaceTexture != null) {
                mp.setSurface(new Surface(surfaceTexture));
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }
    }
}
