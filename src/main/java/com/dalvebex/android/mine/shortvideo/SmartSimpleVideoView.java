/*
 * Plays a video into a ResizeTextureView that this view creates and owns. setMediaPlayer stores
 * the player, binds any IRenderView holder, rebuilds the texture view and registers for size
 * changes. Once the new texture becomes available, its SurfaceTexture is wrapped in a Surface and
 * handed to the player. Surface size from the texture callbacks and video size from the player are
 * kept in shared fields, and a change to either re-runs the crop in adjustAspectRatio. release and
 * releasePlayer detach the player from its outputs and listener.
 */
package com.dalvebex.android.mine.shortvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.render.IRenderView;
import com.talreren.log.LogUtils;

/**
 * 短视频播放
 */
public class SmartSimpleVideoView extends FrameLayout
        implements IRenderView.IRenderCallback,
        IMediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = SmartSimpleVideoView.class.getSimpleName();

    /**
     * Set by setVideoURI and setVideoPath and returned by getVideoURI.
     */
    public Uri videoUri;

    /**
     * Current player: null until setMediaPlayer and again after release or releasePlayer; the
     * surface callbacks check it before use.
     */
    public IMediaPlayer mediaPlayer = null;

    //视频源
    public SurfaceTexture surfaceTexture;
    /**
     * surfaceTexture above is released by this class because the destroyed callback returns false;
     * videoSurface wraps it for the player and is released before it is replaced.
     */
    private Surface videoSurface;
    public ResizeTextureView textureView;
    /**
     * Holder from the IRenderView callbacks: null until onSurfaceCreated and again after a
     * matching onSurfaceDestroyed.
     */
    public IRenderView.ISurfaceHolder surfaceHolder = null;
    /**
     * Last size reported by the texture callbacks; stays 0 until the texture is available.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Last size from onVideoSizeChanged; while it is 0, adjustAspectRatio returns without changing
     * anything.
     */
    public int videoWidth;
    public int videoHeight;
    //显示比例
    public int aspectRatio = 1;
    // 缩放比例
    public int scaleMode = 0;

    public SmartSimpleVideoView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public Uri getVideoURI() {
        return videoUri;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Rebuilds the texture view, so a new texture, Surface and crop are set up once it becomes
     * available.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        createTextureView();
    }

    /**
     * player must be non-null, because the listener registration below dereferences it without a
     * check. The texture view is recreated so that the fresh texture's available callback gives
     * this player a Surface even if a texture already existed.
     */
    public void setMediaPlayer(IMediaPlayer player) {
        mediaPlayer = player;
        attachSurface(mediaPlayer, surfaceHolder);
        createTextureView();
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
    }

    /** Detaches the player from this view; the player itself is released by its owner. */
    public void release() {
        // Display, surface and listener are all cleared before the reference is dropped, so the
        // player neither draws into this view nor calls back into it.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.setSurface(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer = null;
        }
    }

    /**
     * Clears only the display output; the player reference and any texture Surface stay in place.
     */
    public void clearDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * 创建视频渲染view
     */
    public final void createTextureView() {
        // Removing the old view detaches it, so when it held a texture its destroyed callback
        // clears the player's surface and releases the stored surfaces.
        if (textureView != null) {
            removeView(textureView);
        }

        textureView = new ResizeTextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            /**
             * view可用
             */
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtils.info(TAG, "onSurfaceTextureAvailable width =" + width + ",height =" + height);
                surfaceWidth = width;
                surfaceHeight = height;
                // Release texture if we have before.
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                // Save the new texture.
                surfaceTexture = surface;
                // A Surface is made only when a player is present; otherwise the texture is just
                // stored, and setMediaPlayer later builds a fresh texture view.
                if (mediaPlayer != null) {
                    // Any earlier Surface is released before the new texture is wrapped, so only
                    // one Surface is held at a time.
                    if (videoSurface != null) {
                        videoSurface.release();
                    }
                    videoSurface = new Surface(surface);
                    mediaPlayer.setSurface(videoSurface);
                }
                textureView.setScreenScale(scaleMode);
                // This returns early while the video size is still 0; onVideoSizeChanged applies
                // the crop later.
                textureView.adjustAspectRatio(surfaceWidth, surfaceHeight, videoWidth, videoHeight);
            }

            /**
             * view大小变化
             */
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogUtils.info(TAG, "onSurfaceTextureSizeChanged width =" + width + ",height =" + height);
                surfaceWidth = width;
                surfaceHeight = height;

                // Recomputes the crop for the new view size using the stored video size.
                textureView.adjustAspectRatio(surfaceWidth, surfaceHeight, videoWidth, videoHeight);
            }

            /**
             * view销毁
             */
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtils.info(TAG, "onSurfaceTextureDestroyed ");
                // The player's surface is cleared before the Surface is released, so the player is
                // not left writing into a released Surface.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (videoSurface != null) {
                    videoSurface.release();
                    videoSurface = null;
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                /**
                 * 返回false表明需要自行调用SurfaceTexture#release进行释放；
                 * 返回true则由android framework自动释放。
                 */
                return false;
            }

            /**
             * 有新的帧数据被提交(每一帧画面变化都会触发此回调)
             */
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // The view fills this layout and is centered; the crop itself comes from the texture
        // transform, not from the layout size.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureView.setLayoutParams(lp);
        addView(textureView);
    }


    public final void initView(Context context, AttributeSet attrs) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
        // The holder is kept even without a player, so setMediaPlayer can bind it later.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            attachSurface(mediaPlayer, holder);
        }
    }

    @Override
    public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
        // State is cleared only for a holder whose render view is the current texture view; any
        // other holder is logged and ignored.
        if (holder.getRenderView() != textureView) {
            LogUtils.error(TAG, "onSurfaceDestroyed: unmatched render callback\n");
        } else {
            surfaceHolder = null;
            clearDisplay();
        }
    }

    /**
     * A null player does nothing. A null holder clears the player's display; otherwise the holder
     * binds itself to the player.
     */
    public final void attachSurface(IMediaPlayer player, IRenderView.ISurfaceHolder surfaceHolder) {
        if (player == null) {
            return;
        }

        if (surfaceHolder == null) {
            player.setDisplay(null);
        } else {
            surfaceHolder.bindToMediaPlayer(player);
        }
    }


    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Stores the new size and re-runs the crop once a texture view exists. If the surface size
        // is still 0, nothing changes until the texture's available callback applies it.
        videoWidth = width;
        videoHeight = height;

        /**
         * 适配视频大小
         */
        if (textureView != null) {
            textureView.setScreenScale(scaleMode);
            textureView.adjustAspectRatio(surfaceWidth, surfaceHeight, videoWidth, videoHeight);
        }
    }


    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Only detaches the player, clearing its display, surface and listener before dropping the
        // reference; the player object itself is not released by this method.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.setSurface(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer = null;
        }
    }
}
